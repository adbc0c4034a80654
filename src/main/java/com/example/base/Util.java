package com.example.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.application.MyApplication;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 公共工具
 */
public class Util {
    private static Dialog mLoadingDialog;

    //应用保存图片、语音、文件、日志的目录
    public static String getTJHDFolderPath() {
        File folder = new File(MyApplication.getContext().getExternalFilesDir(null), "TJHD");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    //弹框宽度占屏幕宽度的比例
    public static void setDialogWindow(Activity act, Dialog dialog, double widthRatio) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (act.getResources().getDisplayMetrics().widthPixels * widthRatio);
        dialog.getWindow().setAttributes(params);
    }

    //加载框，再次打开时替换前一个
    public static void showdialog(Context context, String msg) {
        dialog_dismiss();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg.isEmpty() ? "加载中..." : msg);
        dialog.setCancelable(false);
        dialog.show();
        mLoadingDialog = dialog;
    }

    public static void dialog_dismiss() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    //数字保留两位小数，不是数字时原样返回
    public static String keepDecimal(String number) {
        try {
            return new BigDecimal(number).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    //金额：千分位，保留两位小数，不是数字时原样返回
    public static String keepDecimal_money(String number) {
        try {
            return new DecimalFormat("#,##0.00").format(new BigDecimal(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
