/*
 * Holds constants shared by request building: the charset and version sent with each request, the
 * mutable base URL and token fields, and the method value that names each gateway operation.
 */
package com.garletra.yycpxt.net;

/**
 * 接口地址及各功能的method字段
 * <p>
 */

public class UrlFields {
    /**
     * 请求接口的字符集
     */
    public static final String CHARSET = "utf-8";
    /**
     * 请求接口的应用版本号
     */
    public static final String VERSION = "1.0";

    /**
     * BASEURL字段
     */
    public static String URL_BASE = "";

    /**
     * 用户的AuthToken期限可能会过期故在第一次获取可在网络
     * 请求返回过期时进行修改此值以做到更新
     */
    public static String Auth_token = "YOUR_AUTH_TOKEN";
    /**
     * 各个功能的method字段
     */
    public static final String LOGIN = "smarttable.auth.token";
    /**
     * Each of these strings is passed to NetInputUtils.getInputMap as the method.
     * DataDisposeService uses ServerTime and Refreshtoken.
     */
    public static final String Refreshtoken = "smarttable.auth.refreshtoken";
    public static final String ServerTime = "smarttable.auth.getservertime";
    public static final String DishsList = "smarttable.dishs.list";
    public static final String DevicesList = "smarttable.devices.list";
    public static final String Setdevicedish = "smarttable.dishs.setdevicedish";
}
