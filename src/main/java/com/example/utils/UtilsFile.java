/*
 * Turns a Uri into a local file path string.
 */
package com.example.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 文件工具
 */
public class UtilsFile {

    //Uri 对应的本地文件路径：file:// 直接取路径，content:// 向媒体库查
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // Returns null when the resolver gives no cursor or the cursor has no row.
            // Try-with-resources closes the cursor in both cases.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
