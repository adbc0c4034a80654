/*
 * Shows a non-cancellable AlertDialog with one or two buttons and passes the tapped button's text
 * to a single static listener. show clears that listener before displaying, so a listener has to
 * be set after showDialog returns; one set before is dropped.
 */
package com.example.tjhd.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示弹框：一段提示和一个或两个按钮；点按钮关闭弹框，监听收到按钮上的文字。
 * 监听是静态的，每次 showDialog 后由调用方重新设置
 */
public class HintDialogBase {
    private static OnClickListener mListener;

    public interface OnClickListener {
        void onClick(String content);
    }

    public static void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public static void showDialog(Context context, String msg, String button) {
        show(new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(button, (d, w) -> onClick(button)));
    }

    public static void showDialog(Context context, String msg, String button, String button2) {
        show(new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(button, (d, w) -> onClick(button))
                .setNegativeButton(button2, (d, w) -> onClick(button2)));
    }

    private static void show(AlertDialog.Builder builder) {
        // Clearing here keeps a listener left from an earlier dialog from receiving this dialog's
        // click.
        mListener = null;
        builder.setCancelable(false).show();
    }

    private static void onClick(String content) {
        // Without a listener the tap only closes the dialog.
        if (mListener != null) {
            mListener.onClick(content);
        }
    }
}
