/*
 * Reads values from server JSON without throwing, falling back to empty values. getCode_result and
 * getCode_msg parse the whole response body and read its top-level code and msg.
 */
package com.example.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读接口返回的 JSON：读不到时给空值，不抛异常
 */
public class Utils_Json {

    //对象为空或没有这个键时返回 ""；JSON null 返回 "null"，数组和对象返回其 JSON 文本
    public static String getStrVal(JSONObject object, String key) {
        if (object == null || !object.has(key)) {
            return "";
        }
        // Numbers come back as text: a code of 200 gives "200". That is why callers compare codes
        // as strings.
        return String.valueOf(object.opt(key));
    }

    //对象为空或没有这个数组时返回空数组
    public static JSONArray getJSONArrayVal(JSONObject object, String key) {
        // A key that holds something other than an array also gives an empty array.
        JSONArray array = object == null ? null : object.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    public static String getCode_result(String body) {
        return getBodyVal(body, "code");
    }

    public static String getCode_msg(String body) {
        return getBodyVal(body, "msg");
    }

    private static String getBodyVal(String body, String key) {
        try {
            return getStrVal(new JSONObject(body), key);
        } catch (JSONException e) {
            // A body that is not JSON gives "" for both code and msg.
            return "";
        }
    }
}
