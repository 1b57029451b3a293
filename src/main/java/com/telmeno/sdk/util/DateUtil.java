/*
 * Converts between date text and epoch time with SimpleDateFormat, creating a new formatter on
 * each call.
 */
package com.telmeno.sdk.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static final String format_yyyyMMdd = "yyyy-MM-dd";

    /**
     * Parses dateString with the given pattern in the device time zone and returns whole seconds
     * as text. For example, "2010-03-02" with format_yyyyMMdd gives local midnight of that day
     * divided by 1000. On a parse error it prints the trace and returns null.
     */
    public static String getDate(String dateString, String format) {
        //2010年3月2日或2010-03-02
        String date = null;
        DateFormat df = new SimpleDateFormat(format, Locale.CHINA);
        Date parsed;
        try {
            parsed = df.parse(dateString);
            long millis = parsed.getTime();
            // 毫秒转为秒
            date = String.valueOf(millis / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getDateToString(long milSecond) {
        // Formats milliseconds in the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(milSecond);
    }

    /**
     * Takes seconds, not milliseconds: 1 becomes 1000 ms, which is one second past the epoch in
     * local time.
     */
    public static String getDateToString1000(long milSecond) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(milSecond * 1000);
    }

    public static String getDateToString1000(long milSecond, String timeFormat) {
        SimpleDateFormat format = new SimpleDateFormat(timeFormat);
        return format.format(milSecond * 1000);
    }
}
