// Stand-in for the NetEase IM SDK's notification texts (see NIMClient).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MessageNotifierCustomization {
    String makeNotifyContent(String nick, IMMessage message);

    String makeCategory(IMMessage message);

    String makeRevokeMsgTip(String revokeAccount, IMMessage item);

    String makeTicker(String nick, IMMessage message);
}
