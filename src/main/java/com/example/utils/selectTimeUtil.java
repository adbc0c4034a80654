/*
 * Shows a date picker that starts from a previous value. The chosen date is returned through a
 * callback, formatted with the same pattern.
 */
package com.example.utils;

import android.app.Activity;
import android.app.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选日期：选好后把日期按 pattern 格式交给 onTimeCallback
 */
public class selectTimeUtil {
    private final Activity act;
    /**
     * Read only when the user confirms a date, so it can be set before or after showDateDialog.
     */
    private onTimeCallback mCallback;

    public selectTimeUtil(Activity act) {
        this.act = act;
    }

    /**
     * type 为年、月、日、时、分、秒是否可选，这里选年月日，不可选的时、分、秒为 0；time 为上次选的
     * （按 pattern），为空时从今天开始；选择框总是对话框，isDialog 不改变什么
     */
    public void showDateDialog(String title, boolean[] type, String pattern, String time, boolean isDialog) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        try {
            // A time that does not match the pattern leaves the calendar at the current moment.
            calendar.setTime(format.parse(time));
        } catch (ParseException e) {
        }
        int[] fields = {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        for (int i = 0; i < fields.length; i++) {
            // type needs at least six entries; entries 3, 4 and 5 map to hour, minute and second.
            // Example: pattern "yyyy-MM-dd HH:mm" with type {true, true, true, false, false,
            // false} clears the time, so any picked day comes back ending in "00:00".
            if (!type[i + 3]) {
                calendar.set(fields[i], 0);
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(act, (view, year, month, day) -> {
            // Only year, month and day change here. The time fields set above carry into the
            // result.
            calendar.set(year, month, day);
            if (mCallback != null) {
                mCallback.onTimeSelect(format.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        dialog.show();
    }

    public void setOnTimeCallback(onTimeCallback callback) {
        mCallback = callback;
    }

    public interface onTimeCallback {
        void onTimeSelect(String row);
    }
}
