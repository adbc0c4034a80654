/*
 * Stores the logged-in user's values as strings in one private SharedPreferences file. Writes use
 * apply, so they are saved in the background, and missing keys read as "".
 */
package com.example.utils;

import android.content.Context;

/**
 * 登录用户的信息，存在 "userInfo" 中
 */
public class Utils_Sp {
    private static final String USER_INFO = "userInfo";

    public static void setUserInfo(Context context, String key, String value) {
        context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getUserInfo(Context context, String key) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString(key, "");
    }

    //清空数据
    public static void DeleteAll(Context context) {
        // Removes every key in the file, not only the ones set through setUserInfo.
        context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
