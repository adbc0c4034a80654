/*
 * Shortens date-time strings for display by cutting fixed positions or the seconds, without
 * parsing them.
 */
package com.example.tjhd.project_details.attendance;

/**
 * 日期显示：接口给的是 "yyyy-MM-dd HH:mm:ss" 或其前一段，空串原样返回
 */
public class DateUtils {

    //"2024-05-20 10:30:00" -> "2024年05月20日"
    public static String changeYearsMoonDay(String time) {
        String[] day = changeYearsMoonDayT(time).split("-");
        // Input that does not split into exactly three dash parts, such as an empty string, comes
        // back unchanged and not cut.
        return day.length == 3 ? day[0] + "年" + day[1] + "月" + day[2] + "日" : time;
    }

    //"2024-05-20 10:30:00" -> "2024-05-20"
    public static String changeYearsMoonDayT(String time) {
        return time.length() > 10 ? time.substring(0, 10) : time;
    }

    //"2024-05-20 10:30:00" -> "2024-05-20 10:30"
    public static String DeleteSeconds(String time) {
        // Only a string ending in digit:dd:dd loses its last three characters, so "10:30" has no
        // seconds and stays as it is.
        return time.matches(".*\\d:\\d\\d:\\d\\d") ? time.substring(0, time.length() - 3) : time;
    }
}
