// Stand-in for Tencent's QQ open SDK (com.tencent.tauth, not served here): it keeps the
// privacy-consent flag the app sets.
package com.tencent.tauth;

public class Tencent {
    private static boolean sPermissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }
}
