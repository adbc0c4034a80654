/*
 * Static helpers shared across pages: toasts and dialogs, number and money formatting, date
 * comparison, keyboard and double-click guards, and image browsing. Two pieces of static state are
 * shared between calls. One is a single loading dialog, which showdialog replaces and
 * dialog_dismiss clears. The other is one button listener that every show_button_Dialog reports to
 * until it is replaced. Number helpers treat text that does not parse as 0, or return it
 * unchanged. Date helpers compare only the yyyy-MM-dd prefix in UTC and return 0 for text that
 * does not parse.
 */
package com.example.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.example.application.MyApplication;
import com.example.tjhd.R;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.image.ImagePagerActivity;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 公共工具
 */
public class Util {
    /**
     * Only one loading dialog is tracked at a time.
     */
    private static Dialog mLoadingDialog;
    /**
     * A single listener serves every two-button dialog. It is looked up at click time, so
     * replacing it also changes what dialogs already on screen report to.
     */
    private static OnButtonClickListener mOnButtonClickListener;

    //应用保存图片、语音、文件、日志的目录
    public static String getTJHDFolderPath() {
        File folder = new File(MyApplication.getContext().getExternalFilesDir(null), "TJHD");
        // The path is returned even when the folder already exists, in which case mkdirs returns
        // false.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    //存放文件的地址是设置项：系统属性 file.host，没有时用 R.string.file_host
    public static String getFileHost() {
        // When the system property is set, it takes precedence over the resource string.
        return System.getProperty("file.host", MyApplication.getContext().getString(R.string.file_host));
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    //弹框宽度占屏幕宽度的比例
    public static void setDialogWindow(Activity act, Dialog dialog, double widthRatio) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // For example, ratio 0.8 on a screen 1080 pixels wide gives a dialog width of 864.
        params.width = (int) (act.getResources().getDisplayMetrics().widthPixels * widthRatio);
        dialog.getWindow().setAttributes(params);
    }

    //加载框，再次打开时替换前一个
    public static void showdialog(Context context, String msg) {
        // Dismissing first keeps at most one dialog on screen; otherwise the earlier dialog would
        // stay open with no reference left to close it.
        dialog_dismiss();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg.isEmpty() ? "加载中..." : msg);
        // The dialog cannot be cancelled by the user, so only dialog_dismiss closes it.
        dialog.setCancelable(false);
        dialog.show();
        mLoadingDialog = dialog;
    }

    public static void dialog_dismiss() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so a stale dialog is
        // never dismissed later.
        mLoadingDialog = null;
    }

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 10dp at density
        // 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    //弹框贴在屏幕底部、占满宽度，高度占屏幕高度的比例
    public static void setDialogWindowBottom(Activity act, Dialog dialog, double heightRatio) {
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // For example, ratio 0.5 on a screen 2340 pixels tall gives a height of 1170.
        params.height = (int) (act.getResources().getDisplayMetrics().heightPixels * heightRatio);
        dialog.getWindow().setAttributes(params);
    }

    //数字保留两位小数，不是数字时原样返回
    public static String keepDecimal(String number) {
        try {
            // Rounds half up to two places, e.g. "2.345" becomes "2.35" and "5" becomes "5.00".
            return new BigDecimal(number).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    //不是数字时为 0
    public static double convertDouble(String number) {
        try {
            // Input is trimmed first, so " 12.5 " parses as 12.5.
            return Double.parseDouble(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int convertInt(String number) {
        // Truncates toward zero: "3.9" gives 3, "-3.9" gives -3, and non-numeric text gives 0.
        return (int) convertDouble(number);
    }

    //两个按钮的提示框，title 为空时不显示标题；点击的按钮文字交给 setOnButtonClickListener 设置的监听
    public static void show_button_Dialog(Activity act, String msg, String confirm, String cancel, String title) {
        // Each button reports its own label, so the listener tells the buttons apart by text; if
        // confirm and cancel have the same label, the clicks cannot be told apart.
        AlertDialog.Builder builder = new AlertDialog.Builder(act)
                .setMessage(msg)
                .setPositiveButton(confirm, (dialog, which) -> onButtonClick(confirm))
                .setNegativeButton(cancel, (dialog, which) -> onButtonClick(cancel));
        if (!title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.show();
    }

    private static void onButtonClick(String button) {
        // Without a registered listener, a click only closes the dialog.
        if (mOnButtonClickListener != null) {
            mOnButtonClickListener.onButtonClick(button);
        }
    }

    public static void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    public interface OnButtonClickListener {
        void onButtonClick(String button);
    }

    //金额：千分位，保留两位小数，不是数字时原样返回
    public static String keepDecimal_money(String number) {
        try {
            // Uses grouping and two fixed decimals, e.g. "1234567.891" becomes "1,234,567.89".
            // DecimalFormat rounds half-even by default, so "0.125" gives "0.12", unlike
            // keepDecimal. The separators follow the default locale.
            return new DecimalFormat("#,##0.00").format(new BigDecimal(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    //日期格式："年月日" -> 2024年06月01日，其它（"年-月-日"）-> 2024-06-01；不是日期时原样返回
    public static String nYr_HH(String time, String format) {
        return format.equals("年月日") ? DateUtils.changeYearsMoonDay(time) : DateUtils.changeYearsMoonDayT(time);
    }

    //两个时间相差的天数（只比日期，不分先后）；不是日期时为 0
    public static int getGapCount(String start, String end) {
        long[] days = epochDays(start, end);
        // Gives the absolute difference: 2024-06-01 and 2024-05-30 give 2 in either order.
        return days == null ? 0 : (int) Math.abs(days[0] - days[1]);
    }

    //期限与当前时间比较（只比日期）：1 期限未到，2 今天截止，3 已逾期；不是日期时为 0
    public static int getTimeCompareSize(String deadline, String now) {
        long[] days = epochDays(deadline, now);
        // For example, deadline 2024-06-03 against now 2024-06-01 gives 1; equal dates give 2; an
        // earlier deadline gives 3.
        return days == null ? 0 : days[0] > days[1] ? 1 : days[0] == days[1] ? 2 : 3;
    }

    //"yyyy-MM-dd..." 的日期部分是第几天
    private static long[] epochDays(String... times) {
        // parse(String) stops once the pattern is matched, so a trailing time such as " 12:30" is
        // ignored.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // In UTC each date's milliseconds are an exact multiple of a day, so dividing by 86400000
        // gives whole day numbers with no zone or daylight-saving offset.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long[] days = new long[times.length];
        try {
            for (int i = 0; i < times.length; i++) {
                days[i] = format.parse(times[i]).getTime() / 86400000L;
            }
        } catch (ParseException e) {
            // One unparseable input voids the whole result, so the caller gets null rather than a
            // partial array.
            return null;
        }
        return days;
    }

    public static String keepDecimal(double number) {
        // BigDecimal.valueOf goes through the double's shortest string. For example, 2.675 stays
        // "2.675" and rounds to "2.68", instead of taking its binary value just below 2.675.
        return keepDecimal(BigDecimal.valueOf(number).toPlainString());
    }

    //不是数字时按 0 加
    public static double add(double number, String addend) {
        return add(number, convertDouble(addend));
    }

    public static double add(double number, double addend) {
        // Adding through decimal strings avoids binary error: 0.1 + 0.2 gives 0.3, not
        // 0.30000000000000004.
        return BigDecimal.valueOf(number).add(BigDecimal.valueOf(addend)).doubleValue();
    }

    public static double mul(double number, double factor) {
        // The same applies to products: 1.1 * 3 gives 3.3, not 3.3000000000000003.
        return BigDecimal.valueOf(number).multiply(BigDecimal.valueOf(factor)).doubleValue();
    }

    //金额保留两位小数，前面加 sign（"-" 或 "+"）；为 0 或不是数字时不加
    public static String setHeadMoney(String amount, String sign) {
        String money = keepDecimal(amount);
        // Any existing leading sign is replaced, e.g. ("-12.5", "+") gives "+12.50". Zero and
        // non-numeric text both make convertDouble return 0, so they come back from keepDecimal
        // unsigned: "0" gives "0.00" and "abc" stays "abc".
        return convertDouble(amount) == 0 ? money : sign + money.replaceFirst("^[-+]", "");
    }

    //整数或小数，如 "500"、"12.50"
    public static boolean isNumericDigit(String text) {
        // matches checks the whole string, so only digits with an optional fraction pass; "-1",
        // ".5" and "5." are rejected.
        return text.matches("\\d+(\\.\\d+)?");
    }

    //含有汉字
    public static boolean isChinese(String text) {
        // find succeeds if any one character anywhere in the text falls in the range U+4E00 to
        // U+9FA5.
        return Pattern.compile("[\\u4e00-\\u9fa5]").matcher(text).find();
    }

    public static void hideSoftInput(View view, Activity act) {
        ((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Starting at -1000 lets the first call pass, since the time minus -1000 is at least 1000.
     */
    private static long mLastClickTime = -1000;

    //防连点：距上次放行不足 1 秒时返回 false；时钟比上次放行时还早（重新计时了）时放行
    public static boolean isFastClick() {
        long time = SystemClock.uptimeMillis();
        // For example, if the last pass was at 5000, a click at 5600 is blocked and one at 6000
        // passes and becomes the new reference; blocked clicks do not move the reference.
        if (time - mLastClickTime < 1000 && time >= mLastClickTime) {
            return false;
        }
        mLastClickTime = time;
        return true;
    }

    //按扩展名判断是否图片
    public static boolean Image(String url) {
        // The whole lowercased string must match, so "A.JPG" passes but "a.jpg?x=1" does not.
        return url.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)");
    }

    //大图预览，从第 position 张开始
    public static void imageBrowser(int position, ArrayList<String> urls, Activity act) {
        Intent intent = new Intent(act, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        act.startActivity(intent);
    }

    //文件大小（字节）
    public static String getFileLength(String path) {
        // File.length returns 0 for a missing file, so a path that does not exist reads as "0".
        return String.valueOf(new File(path).length());
    }

    //输入框失去焦点并收起键盘
    public static void clearFocus(View view, Activity act) {
        view.clearFocus();
        hideSoftInput(view, act);
    }

    //专业类型（mall_group 编号）的全称
    public static String get_mall_group_name_full(String mall_group) {
        // Unknown codes are returned unchanged, so the caller shows the raw value.
        switch (mall_group) {
            case "1":
                return "装饰装修工程";
            case "2":
                return "机电安装工程";
            case "3":
                return "智能化工程";
            default:
                return mall_group;
        }
    }

    //Glide 加载图片：加载中、失败时的占位图
    public static RequestOptions get_RequestOptions() {
        return new RequestOptions().placeholder(R.drawable.icon_stub).error(R.drawable.icon_error);
    }

    //踏勘报告用的共享数据，踏勘界面关闭时清空
    public static Map<String, String> mReportMap = new HashMap<>();

    //数字（整数或小数），同 isNumericDigit
    public static boolean isNumeric(String text) {
        return isNumericDigit(text);
    }
}
