/*
 * Shows or hides the soft keyboard for a view and moves focus with it. Focus is requested before
 * showing, because the input method shows for the focused view; hiding uses the view's window
 * token.
 */
package com.example.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入框取得焦点并弹出键盘，或失去焦点并收起键盘
 */
public class KeyboardUtils {

    public static void requestFocusAndShowKeyboard(View view) {
        view.requestFocus();
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void clearFocusAndHideKeyboard(View view) {
        view.clearFocus();
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
