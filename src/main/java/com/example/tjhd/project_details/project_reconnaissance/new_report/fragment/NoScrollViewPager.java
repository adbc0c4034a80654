/*
 * A ViewPager with its touch handling switched off, so pages change only when code selects them.
 */
package com.example.tjhd.project_details.project_reconnaissance.new_report.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 不能左右滑动的 ViewPager，只由 setCurrentItem 翻页
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting lets child pages keep horizontal drags instead of the pager claiming
        // them.
        return false;
    }
}
