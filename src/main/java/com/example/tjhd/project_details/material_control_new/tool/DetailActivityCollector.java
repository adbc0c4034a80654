/*
 * Keeps one static list of pages for the whole process. Pages join with addActivity and leave with
 * removeActivity, and finishAll finishes each listed page and then empties the list.
 */
package com.example.tjhd.project_details.material_control_new.tool;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 一组相关页面：提交成功后 finishAll 一起关闭
 */
public class DetailActivityCollector {
    private static final ArrayList<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // Loops over a copy so a removeActivity call during the loop cannot disturb the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
