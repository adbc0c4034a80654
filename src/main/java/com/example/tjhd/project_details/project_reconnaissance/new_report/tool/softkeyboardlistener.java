/*
 * Detects the soft keyboard on each global layout pass by comparing the window's visible frame
 * height with the last height recorded. Each setListener call makes its own instance, captured by
 * the lambda, to hold that height.
 */
package com.example.tjhd.project_details.project_reconnaissance.new_report.tool;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * 软键盘弹出、收起的监听：窗口可见高度变小超过 200 像素算弹出，变回来算收起
 */
public class softkeyboardlistener {
    private int rootViewVisibleHeight;

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        softkeyboardlistener keyboard = new softkeyboardlistener();
        View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            // The first pass only records the baseline, since zero means nothing has been measured
            // yet.
            if (keyboard.rootViewVisibleHeight == 0) {
                keyboard.rootViewVisibleHeight = visibleHeight;
            } else if (keyboard.rootViewVisibleHeight - visibleHeight > 200) {
                listener.keyBoardShow(keyboard.rootViewVisibleHeight - visibleHeight);
                keyboard.rootViewVisibleHeight = visibleHeight;
            } else if (visibleHeight - keyboard.rootViewVisibleHeight > 200) {
                listener.keyBoardHide(visibleHeight - keyboard.rootViewVisibleHeight);
                keyboard.rootViewVisibleHeight = visibleHeight;
            }
        });
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
