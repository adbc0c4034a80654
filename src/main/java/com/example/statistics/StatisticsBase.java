/*
 * Keeps the current module, page and page-entry time in static fields and sends each recorded
 * operation to Umeng as an "operation" event carrying those values. onResume sets the page and
 * restarts the clock, onPause closes that page with Umeng, and insertData measures time since the
 * last page change, so calls must follow page order for names and durations to match.
 */
package com.example.statistics;

import com.example.application.MyApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点：按模块和页面记下用户的操作，交给友盟统计
 */
public class StatisticsBase {
    public static String current_module_title = "";//模块名前缀，如 "待办-"

    private static String current_module = "";
    private static String current_page = "";
    /**
     * Set when the class loads, so an insertData before any page change measures from that moment.
     */
    private static long page_start_time = System.currentTimeMillis();

    public static void setCurrent_module(String module) {
        current_module = module;
    }

    public static void setCurrent_page(String page) {
        current_page = page;
        page_start_time = System.currentTimeMillis();
    }

    public static void onResume(String pageName) {
        setCurrent_page(pageName);
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPause() {
        // Ends whichever page was set last, so it pairs with the most recent onResume or
        // setCurrent_page.
        MobclickAgent.onPageEnd(current_page);
    }

    //操作连同在当前页面停留的时长
    public static void insertData(String operation) {
        // Example: page set at 10000 ms and operation at 13500 ms gives a duration of 3500.
        record(operation, System.currentTimeMillis() - page_start_time);
    }

    public static void insertDataNoDuration(String operation) {
        record(operation, 0);
    }

    private static void record(String operation, long duration) {
        Map<String, Object> event = new HashMap<>();
        event.put("module", current_module);
        event.put("page", current_page);
        event.put("operation", operation);
        event.put("duration", duration);
        MobclickAgent.onEventObject(MyApplication.getContext(), "operation", event);
    }
}
