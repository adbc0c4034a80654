/*
 * One shared instance shows short toasts. ToastShow_textview uses only the activity and the
 * message and ignores its view argument.
 */
package com.example.tjhd_hy.project.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

/**
 * 提示：显示一条短的 Toast
 */
public class ToastUi {
    private static final ToastUi toastUi = new ToastUi();

    public static ToastUi getInstance() {
        return toastUi;
    }

    //调用处给的 view 都为 null：用系统的提示样式
    public void ToastShow_textview(Activity act, View view, String msg) {
        Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
    }
}
