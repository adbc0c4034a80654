/*
 * NestedScrollView subclass that adds no behaviour; its only constructor takes an AttributeSet,
 * the form used when inflating from layout XML.
 */
package com.example.tjhd.change_order.sliding;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * DragLayout 里的第一页。量子视图时不限高度，里面不滚动的列表因此显示全部行
 */
public class CustScrollView extends NestedScrollView {

    public CustScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
