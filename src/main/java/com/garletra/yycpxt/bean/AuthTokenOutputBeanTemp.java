/*
 * Holds the public and private halves of an auth-token reply, reusing the nested types of
 * AuthTokenOutputBean. The field names match the JSON keys in the sample, so a name-based JSON
 * mapper can fill them.
 */
package com.garletra.yycpxt.bean;

public class AuthTokenOutputBeanTemp {


    /**
     * public_response : {"code":"0","msg":"S0000","dao_response_time":"103","app_id":"<APP_ID>"}
     * private_response : {"expires_time":"3600","app_auth_token":"<APP_AUTH_TOKEN>","ops_ip":"AUTOTI.TASELFOPSGROUP.AUTH.IP","average_response_time":"96"}
     */

    private AuthTokenOutputBean.PublicResponseBean public_response;
    /**
     * Per the sample, this carries the app auth token and an expires_time sent as a string rather
     * than a number.
     */
    private AuthTokenOutputBean.PrivateResponseBean private_response;

    public AuthTokenOutputBean.PublicResponseBean getPublic_response() {
        return public_response;
    }

    public void setPublic_response(AuthTokenOutputBean.PublicResponseBean public_response) {
        this.public_response = public_response;
    }

    public AuthTokenOutputBean.PrivateResponseBean getPrivate_response() {
        return private_response;
    }

    public void setPrivate_response(AuthTokenOutputBean.PrivateResponseBean private_response) {
        this.private_response = private_response;
    }
}
