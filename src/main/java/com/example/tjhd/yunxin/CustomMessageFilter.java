/*
 * Tells the NIM SDK which incoming messages to drop. Non-custom messages always pass, and a custom
 * message passes only when its attachment JSON names one of the listed custom types.
 */
package com.example.tjhd.yunxin;

import com.example.utils.Utils_Json;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.IMMessageFilter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * 云信消息过滤：应用不认识类型的自定义消息不入库、不提醒
 */
public class CustomMessageFilter implements IMMessageFilter {
    //与 MyApplication 通知文案处理的自定义类型一致
    private static final List<String> CUSTOM_TYPES = Arrays.asList(
            "sku", "mall_order", "customized_order", "revoke", "img", "order", "quote");

    @Override
    public boolean shouldIgnore(IMMessage message) {
        if (message.getMsgType() != MsgTypeEnum.custom) {
            return false;
        }
        // If the attachment is not valid JSON, object stays null. getStrVal then returns "", which
        // is not in the list, so the message is ignored.
        JSONObject object = null;
        try {
            object = new JSONObject(message.getAttachStr());
        } catch (JSONException e) {
        }
        return !CUSTOM_TYPES.contains(Utils_Json.getStrVal(object, "custom_type"));
    }
}
