/*
 * Request payload listing device-to-dish pairs. Each DevicedishBean links one devicecode to one
 * dishcode, both strings, with field names matching the JSON keys in the sample.
 */
package com.garletra.yycpxt.bean;

import java.util.List;

public class DevicedishInputBean {

    private List<DevicedishBean> devicedish;


    public List<DevicedishBean> getDevicedish() {
        return devicedish;
    }

    public void setDevicedish(List<DevicedishBean> devicedish) {
        this.devicedish = devicedish;
    }

    /**
     * Codes stay strings so leading zeros, such as devicecode 07, survive.
     */
    public static class DevicedishBean {
        /**
         * devicecode : 07
         * dishcode : d0100368
         */

        private String devicecode;
        private String dishcode;

        public String getDevicecode() {
            return devicecode;
        }

        public void setDevicecode(String devicecode) {
            this.devicecode = devicecode;
        }

        public String getDishcode() {
            return dishcode;
        }

        public void setDishcode(String dishcode) {
            this.dishcode = dishcode;
        }
    }
}
