/*
 * Shape of the token reply: a common public_response with code and msg, and a private_response
 * holding the app auth token. Gson fills the private fields by reflection, so there are no
 * setters, and getters exist only for the values read.
 */
package com.garletra.yycpxt.bean;

/**
 * Field names equal the JSON keys.
 */
public class AuthTokenOutputBean {

    /**
     * public_response : {"code":"0","msg":"S0000","dao_response_time":"103","app_id":"<APP_ID>"}
     * private_response : {"expires_time":"3600","app_auth_token":"<APP_AUTH_TOKEN>","ops_ip":"AUTOTI.TASELFOPSGROUP.AUTH.IP","average_response_time":"96"}
     */

    private PublicResponseBean public_response;
    /**
     * Null when the reply has no private_response key.
     */
    private PrivateResponseBean private_response;

    public PublicResponseBean getPublic_response() {
        return public_response;
    }

    public PrivateResponseBean getPrivate_response() {
        return private_response;
    }

    /**
     * Reused as the common part of the device list, server time and device dish replies.
     */
    public static class PublicResponseBean {
        private String code;
        private String msg;
        private String dao_response_time;
        private String app_id;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    public static class PrivateResponseBean {
        private String expires_time;
        private String app_auth_token;
        private String ops_ip;
        private String average_response_time;

        public String getApp_auth_token() {
            return app_auth_token;
        }
    }
}
