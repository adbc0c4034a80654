/*
 * Returns the reply text, or an empty string when there is no body or it can't be read.
 */
package com.example.tjhd.api;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * 取接口返回的内容，读不到时为 ""
 */
public class responseCode {
    public static String getBodyString(Response<ResponseBody> response) {
        // Non-2xx replies still yield text from the error body, so callers can read the server's
        // code and message.
        ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
        if (body == null) {
            return "";
        }
        try {
            // string() reads and closes the body, so it can be called only once per response.
            return body.string();
        } catch (IOException e) {
            return "";
        }
    }
}
