/*
 * Keeps at most one explanation popup at the top of the screen, held in a static field. show first
 * dismisses any earlier popup, then pins a text view with the title and purpose to the top of the
 * activity's window.
 */
package com.example.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 申请权限时顶部的说明：标题和用途，申请有结果后 dismiss
 */
public class TopWindowUtils {
    /**
     * Static, so the popup stays referenced across activities until dismiss is called.
     */
    private static PopupWindow mPopupWindow;

    public static void show(Activity activity, String title, String content) {
        dismiss();
        TextView textView = new TextView(activity);
        textView.setText(title + "\n" + content);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setBackgroundColor(Color.WHITE);
        textView.setPadding(40, 30, 40, 30);
        mPopupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    public static void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            // Clearing the field makes a repeated dismiss a no-op.
            mPopupWindow = null;
        }
    }
}
