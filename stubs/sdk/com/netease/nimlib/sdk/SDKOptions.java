// Stand-in for the NetEase IM SDK's options (see NIMClient): the fields the app sets.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;

public class SDKOptions {
    public String sdkStorageRootPath;
    public MixPushConfig mixPushConfig;
    public boolean enableTeamMsgAck;
    public boolean sessionReadAck;
    public MessageNotifierCustomization messageNotifierCustomization;
}
