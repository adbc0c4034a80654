// Stand-in for the NetEase IM SDK's message filter (see NIMClient).
package com.netease.nimlib.sdk.msg.model;

public interface IMMessageFilter {
    boolean shouldIgnore(IMMessage message);
}
