/*
 * Computes whole-hour differences between "yyyy-MM-dd HH:mm" timestamps, either between two
 * strings or from one string to the current time.
 */
package com.yg.AnsynHttpRequestThreadPool;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeCompare {
    /**
     * Milliseconds in one hour, 3,600,000.
     */
    private static final int hour=1000*60*60;
    /**
     * 比较两个时间段
     * @param start
     * @param end
     * @return 返回相差小时数
     */
    public static int compareHourTime(String start,String end)
    {
        int hours=0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date endDate = df.parse(end);
            Date startDate = df.parse(start);
           // Integer division truncates toward zero, so 10:00 to 12:59 gives 2, and an end before
           // the start gives a negative count.
           hours = (int)((endDate.getTime() - startDate.getTime())/hour);
        } catch (Exception e) { }
        // If either string fails to parse, the exception is ignored and 0 is returned, the same as
        // a real zero difference.
        return hours;
    }

    /**
     * 比较时间段与当前时间
     * @param start
     * @return 返回相差小时数
     */
    public static int compareHourTime(String start)
    {
        int hours=0;
        DateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date startDate=sdf.parse(start);
            // A start time in the future yields a negative count.
            hours=(int)((System.currentTimeMillis() - startDate.getTime())/hour);
        } catch (Exception e) { }
        return hours;
    }
}
