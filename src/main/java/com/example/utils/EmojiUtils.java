/*
 * Fills the shared EMOJI map from a raw JSON resource whose keys are the bracketed names and whose
 * values are the symbols. readJson has to run before the map is read. The map keeps keys in the
 * order that keys() returned them.
 */
package com.example.utils;

import android.content.Context;

import com.example.tjhd.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情：消息里的 "[微笑]" 等文字对应的表情符号，读自 res/raw/emoji.json
 */
public class EmojiUtils {
    /**
     * A second readJson call puts the same keys again, replacing their values rather than adding
     * duplicates.
     */
    public static final Map<String, String> EMOJI = new LinkedHashMap<>();

    public static void readJson(Context context) throws IOException {
        // The whole resource is copied into memory in 4 KB chunks, then parsed as UTF-8 text.
        try (InputStream in = context.getResources().openRawResource(R.raw.emoji)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                EMOJI.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            // Bad JSON surfaces as an IOException, so callers handle a single checked exception
            // type.
            throw new IOException(e);
        }
    }
}
