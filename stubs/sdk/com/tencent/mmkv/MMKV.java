// Stand-in for MMKV (com.tencent:mmkv), whose native library is Android-only and can't load
// here: initialize() takes the storage root, defaultMMKV() gives the one default instance.
package com.tencent.mmkv;

import android.content.Context;

public class MMKV {
    private static String sRootDir;
    private static MMKV sDefault;

    public static String initialize(Context context) {
        sRootDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
        return sRootDir;
    }

    public static MMKV defaultMMKV() {
        if (sRootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (sDefault == null) {
            sDefault = new MMKV();
        }
        return sDefault;
    }
}
