package com.miridex.function.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * @return 当前时间的 {yyyy, MM, dd, HH, mm, ss}
     */
    public static String[] getDataForOne() {
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CANADA).format(new Date()).split("-");
    }
}
