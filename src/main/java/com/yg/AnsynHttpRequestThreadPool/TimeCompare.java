package com.yg.AnsynHttpRequestThreadPool;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeCompare {
    private static final int hour=1000*60*60;
    /**
     * 比较两个时间段
     * @param start
     * @param end
     * @return 返回相差小时数
     */
    public static int compareHourTime(String start,String end)
    {
        int i=0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d1 = df.parse(end);
            Date d2 = df.parse(start);
           // Division truncates toward zero: 90 minutes gives 1, and an end before the start gives
           // a negative value.
           i = (int)((d1.getTime() - d2.getTime())/hour);
        } catch (Exception e) { }
        return i;
    }

    /**
     * 比较时间段与当前时间
     * @param start
     * @return 返回相差小时数
     */
    public static int compareHourTime(String start)
    {
        int i=0;
        DateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d2=sdf.parse(start);
            // Same truncation, and a start in the future gives a negative value.
            i=(int)((System.currentTimeMillis() - d2.getTime())/hour);
        } catch (Exception e) { }
        return i;
    }
}
