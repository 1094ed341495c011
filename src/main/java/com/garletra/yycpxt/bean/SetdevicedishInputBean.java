/*
 * Shape of the reply to setting dishes on devices: the common public part plus a list of
 * per-device results. DevicedishBean sits beside PrivateResponseBean rather than inside it; Gson
 * still fills it through the list's element type. Only resultmsg is exposed, so each device's
 * outcome is read from that text.
 */
package com.garletra.yycpxt.bean;

import java.util.List;

/**
 * private_response : {"devicedish":[{"devicecode":"07","dishcode":"d0100368","resultmsg":"SUCCESS"}]}
 */
public class SetdevicedishInputBean {

    private AuthTokenOutputBean.PublicResponseBean public_response;
    private PrivateResponseBean private_response;

    public AuthTokenOutputBean.PublicResponseBean getPublic_response() {
        return public_response;
    }

    public PrivateResponseBean getPrivate_response() {
        return private_response;
    }

    public static class PrivateResponseBean {
        private List<DevicedishBean> devicedish;

        public List<DevicedishBean> getDevicedish() {
            return devicedish;
        }
    }

    public static class DevicedishBean {
        private String devicecode;
        private String dishcode;
        private String resultmsg;

        public String getResultmsg() {
            return resultmsg;
        }
    }
}
