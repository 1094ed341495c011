/*
 * Shape of the device list reply: the common public part reused from AuthTokenOutputBean, then a
 * private part holding groups, each with a name and its devices. Each device carries its code,
 * name, dish, price, stock count and state, all kept as strings exactly as sent, so a price such
 * as "1000.00" or a count such as "5" must be parsed before any arithmetic. Gson fills the nested
 * lists.
 */
package com.garletra.yycpxt.bean;

import java.util.List;

/**
 * private_response : {"group_list":[{"groupname":"一楼","devices_list":[{"devicecode":"07","devicename":"7号桌",
 * "dishname":"水杯","dishprice":"1000.00","inventorycount":"5","devicestate":"1"}]}]}
 */
public class DevicesListOutputBean {

    private AuthTokenOutputBean.PublicResponseBean public_response;
    private PrivateResponseBean private_response;

    public AuthTokenOutputBean.PublicResponseBean getPublic_response() {
        return public_response;
    }

    public PrivateResponseBean getPrivate_response() {
        return private_response;
    }

    public static class PrivateResponseBean {
        /**
         * Null, not empty, if the reply omits group_list, so iterate only after a null check.
         */
        private List<GroupListBean> group_list;

        public List<GroupListBean> getGroup_list() {
            return group_list;
        }

        public static class GroupListBean {
            private String groupname;
            /**
             * One entry per device in this group, in reply order; also null when the key is
             * missing.
             */
            private List<DevicesListBean> devices_list;

            public String getGroupname() {
                return groupname;
            }

            public List<DevicesListBean> getDevices_list() {
                return devices_list;
            }

            public static class DevicesListBean {
                private String devicecode;
                private String devicename;
                private String dishname;
                private String dishprice;
                private String inventorycount;
                /**
                 * "0" 为离线
                 */
                private String devicestate;

                public String getDevicecode() {
                    return devicecode;
                }

                public String getDevicename() {
                    return devicename;
                }

                public String getDishname() {
                    return dishname;
                }

                public String getDishprice() {
                    return dishprice;
                }

                public String getInventorycount() {
                    return inventorycount;
                }

                public String getDevicestate() {
                    return devicestate;
                }
            }
        }
    }
}
