// Stand-in for the NetEase IM SDK's message types (see NIMClient).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, image, audio, video, location, file, notification, tip, robot, custom
}
