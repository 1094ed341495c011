/*
 * Holds a single app_auth_code string, with the field name matching the JSON key in the sample
 * below.
 */
package com.garletra.yycpxt.bean;

public class LoginInputBean {

    /**
     * app_auth_code : <APP_AUTH_CODE>
     */

    private String app_auth_code;

    public String getApp_auth_code() {
        return app_auth_code;
    }

    public void setApp_auth_code(String app_auth_code) {
        this.app_auth_code = app_auth_code;
    }
}
