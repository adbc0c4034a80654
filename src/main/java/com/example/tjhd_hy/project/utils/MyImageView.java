/*
 * A plain ImageView subclass that adds nothing and provides the two-argument constructor used when
 * inflating from layout XML.
 */
package com.example.tjhd_hy.project.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 表单里的图片格（选择的证件照、删除图标）
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
