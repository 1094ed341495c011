/*
 * Time arithmetic on yyyy-MM-dd HH:mm:ss strings; a parse failure falls back to the input or to 0
 * instead of throwing.
 */
package com.garletra.yycpxt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

    private static SimpleDateFormat getFormat() {
        // A new formatter on each call, since one SimpleDateFormat must not be shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA);
    }

    /**
     * @return time 加上 seconds 秒后的时间，格式 yyyy-MM-dd HH:mm:ss；time 无法解析时原样返回
     */
    public static String getNowTime(String time, int seconds) {
        try {
            // Multiplying by 1000L keeps the sum in long; 90 seconds after 12:00:00 gives
            // 12:01:30.
            return getFormat().format(getFormat().parse(time).getTime() + seconds * 1000L);
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * @return 服务器时间比发送时间快15秒以上时快出的毫秒数，否则为0
     */
    public static long moreThan15(String sentTime, String serverTime) {
        try {
            long ahead = getFormat().parse(serverTime).getTime() - getFormat().parse(sentTime).getTime();
            // Exactly 15000 ms ahead gives 0, 15001 gives 15001, and a server behind the sent time
            // gives 0.
            return ahead > 15000 ? ahead : 0;
        } catch (ParseException e) {
            return 0;
        }
    }
}
