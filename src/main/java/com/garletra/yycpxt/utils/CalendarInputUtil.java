/*
 * Holds a start and an end time, each as an array of six strings (year, month, day, hour, minute,
 * second), and joins them into dash-and-colon strings at several precisions. Null constructor
 * arguments are replaced by arrays from DateUtils.getDataForOne(). The setters write into the
 * existing arrays instead of replacing them. Arrays passed to the constructor or returned by the
 * getters are therefore changed by later setter calls.
 */
package com.garletra.yycpxt.utils;

import com.miridex.function.utils.DateUtils;

public class CalendarInputUtil {

    //年YYYY
    //月MM
    //日DD
    //时HH
    //分mm
    //秒ss
    private String[] startTime;
    private String[] endTime;

    /**
     * Each array must have at least six entries, or the setters and the full formatters throw
     * ArrayIndexOutOfBoundsException.
     */
    public CalendarInputUtil(String[] startTime, String[] endTime) {

        if (startTime!=null){
            this.startTime = startTime;
        }else {
            this.startTime = DateUtils.getDataForOne();
        }

        if (endTime!=null){
            this.endTime = endTime;
        }else {
            this.endTime = DateUtils.getDataForOne();
        }
    }


    //设置时间
    //年YYYY
    //月MM
    //日DD
    //时HH
    //分mm
    //秒ss
    public void setStartTime(String YY,String MM,String DD,String HH,String mm,String ss){
        // Writes element by element into the shared array, so the caller's array sees the change.
        startTime[0] = YY;
        startTime[1] = MM;
        startTime[2] = DD;
        startTime[3] = HH;
        startTime[4] = mm;
        startTime[5] = ss;
    }

    public void setEndTime(String YY,String MM,String DD,String HH,String mm,String ss){
        endTime[0] = YY;
        endTime[1] = MM;
        endTime[2] = DD;
        endTime[3] = HH;
        endTime[4] = mm;
        endTime[5] = ss;
    }

    public String[] getStartTime() {
        return startTime;
    }

    public String[] getEndTime() {
        return endTime;
    }

    /**
     * Values are joined as given, with no padding or checks: {"Y","M","D","h","m","s"} gives
     * "Y-M-D h:m:s".
     */
    public String formatStartTime(){
        return startTime[0]
                +"-"
                +startTime[1]
                +"-"
                +startTime[2]
                +" "
                +startTime[3]
                +":"
                +startTime[4]
                +":"
                +startTime[5];
    }

    /**
     * Same layout without seconds, so index 5 is never read; the example above gives "Y-M-D h:m".
     */
    public String formatStartTimeYYMMDDHHMM(){
        return startTime[0]
                +"-"
                +startTime[1]
                +"-"
                +startTime[2]
                +" "
                +startTime[3]
                +":"
                +startTime[4];
    }
    //YYMMDD
    public String formatStartTimeYYMMDD(){
        return startTime[0]
                +"-"
                +startTime[1]
                +"-"
                +startTime[2];
    }

    //HHMM
    public String formatStartTimeHHMM(){
        // Reads only indices 3 and 4, giving "h:m".
        return startTime[3]
                +":"
                +startTime[4];
    }

    //YYMMDDHHMMSS
    public String formatEndTime(){
        // Reads endTime with the same layout as formatStartTime.
        return endTime[0]
                +"-"
                +endTime[1]
                +"-"
                +endTime[2]
                +" "
                +endTime[3]
                +":"
                +endTime[4]
                +":"
                +endTime[5];
    }

    //YYMMDDHHMM
    public String formatEndTimeYYMMDDHHMM(){
        return endTime[0]
                +"-"
                +endTime[1]
                +"-"
                +endTime[2]
                +" "
                +endTime[3]
                +":"
                +endTime[4];
    }
    //YYMMDD
    public String formatEndTimeYYMMDD(){
        return endTime[0]
                +"-"
                +endTime[1]
                +"-"
                +endTime[2];
    }

    //HHMM
    public String formatEndTimeHHMM(){
        return endTime[3]
                +":"
                +endTime[4];
    }

}
