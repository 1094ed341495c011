/*
 * Shape of the server time reply: the common public part plus a private part holding one time
 * string in the yyyy-MM-dd HH:mm:ss form that TimeUtils parses.
 */
package com.garletra.yycpxt.bean;

/**
 * public_response : {"code":"0","msg":"SUCCESS"}
 * private_response : {"servertime":"2017-08-01 12:00:00"}
 */
public class ServerTimeBean {

    private AuthTokenOutputBean.PublicResponseBean public_response;
    private PrivateResponseBean private_response;

    public AuthTokenOutputBean.PublicResponseBean getPublic_response() {
        return public_response;
    }

    public PrivateResponseBean getPrivate_response() {
        return private_response;
    }

    public static class PrivateResponseBean {
        private String servertime;

        public String getServertime() {
            return servertime;
        }
    }
}
