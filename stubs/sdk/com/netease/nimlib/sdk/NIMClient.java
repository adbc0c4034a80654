// Stand-in for the NetEase IM SDK (served only as 3.2.0, whose API the app doesn't match): init
// keeps the options; getService hands out the SDK's services, here the message service alone.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessageFilter;

import java.util.ArrayList;
import java.util.List;

public class NIMClient {
    private static SDKOptions sOptions;
    private static final List<IMMessageFilter> sFilters = new ArrayList<>();
    private static final MsgService sMsgService = sFilters::add;

    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        sOptions = options;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == MsgService.class) {
            return (T) sMsgService;
        }
        throw new IllegalArgumentException("no such service in this stand-in: " + clazz.getName());
    }
}
