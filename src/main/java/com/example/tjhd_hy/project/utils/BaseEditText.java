/*
 * An EditText that calls its one registered listener each time it gains focus, after the normal
 * focus handling has run. Losing focus calls nothing.
 */
package com.example.tjhd_hy.project.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框：取得焦点时通知 OnMyClickListener
 */
public class BaseEditText extends EditText {
    private OnMyClickListener mListener;

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener. Passing null turns the callback off.
     */
    public void setOnMyFocusChangeListener(OnMyClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && mListener != null) {
            mListener.onMyClick();
        }
    }

    public interface OnMyClickListener {
        void onMyClick();
    }
}
