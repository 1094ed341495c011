/*
 * Constants for local storage: the file name and keys are uppercase MD5 hex of plain words, so
 * each stored name is 32 hex characters, plus fallback values that mark a missing entry.
 */
package com.garletra.yycpxt.utils;

import com.miridex.function.utils.MD5Util;

public class SharedFields {

    //存值的key
    public static final String SAVE_NAME = MD5Util.MD5ToBig32("yycpxt");
    //config
    public static final String CONFIG = MD5Util.MD5ToBig32("Config");
    //User name
    public static final String USERNAME = MD5Util.MD5ToBig32("user_name");

    //sharedError
    public static final String STRING_ERROR = "error";

    //sharedInt默认值
    public static final int INT_ERROR = -1;

    //app 是否已经运行
    public static final String APP_RUNNING = "running";
}
