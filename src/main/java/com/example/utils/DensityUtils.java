/*
 * Converts dp to pixels by delegating to Util.dip2px with the given context.
 */
package com.example.utils;

import android.content.Context;

import com.example.base.Util;

/**
 * dp 换成像素
 */
public class DensityUtils {

    public int dip2px(Context context, int dp) {
        return Util.dip2px(context, dp);
    }
}
