/*
 * Static registry of open activities: BaseActivity adds each one in onCreate and removes it in
 * onDestroy, and finishAll finishes every registered activity and empties the list.
 */
package com.example.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的页面，退出登录时一起关闭
 */
public class ActivityCollectorTJ {
    public static String useModuleId = "";//当前使用的模块id

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    //关闭所有记录的页面
    public static void finishAll(Context context) {
        // Loops over a copy, so removeActivity calls made while activities close cannot disturb
        // the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * The module id is not used; this finishes every registered activity, just like the Context
     * overload.
     */
    public static void finishAll(String moduleId) {
        finishAll((Context) null);
    }
}
