// Stand-in for Umeng's share SDK (com.umeng.umsdk:share-core, not served here): it keeps the
// platform keys and file providers the app configures.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Only records the keys in CONFIGS under fixed names; the Umeng SDK uses them to register with
 * each platform.
 */
public class PlatformConfig {
    public static final Map<String, String[]> CONFIGS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        CONFIGS.put("WEIXIN", new String[]{appId, appSecret});
    }

    public static void setWXFileProvider(String authority) {
        CONFIGS.put("WEIXIN_FILE_PROVIDER", new String[]{authority});
    }

    public static void setQQZone(String appId, String appKey) {
        CONFIGS.put("QQ", new String[]{appId, appKey});
    }

    public static void setQQFileProvider(String authority) {
        CONFIGS.put("QQ_FILE_PROVIDER", new String[]{authority});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        CONFIGS.put("SINA", new String[]{appKey, appSecret, redirectUrl});
    }

    public static void setSinaFileProvider(String authority) {
        CONFIGS.put("SINA_FILE_PROVIDER", new String[]{authority});
    }
}
