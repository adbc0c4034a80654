// Stand-in for the NetEase IM SDK's message (see NIMClient): what the app reads of one.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public interface IMMessage {
    String getFromNick();

    MsgTypeEnum getMsgType();

    String getContent();

    String getAttachStr();
}
