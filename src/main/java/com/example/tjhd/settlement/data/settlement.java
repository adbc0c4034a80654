/*
 * Holds one row of the settlement details list: the constructor stores all five values and the
 * getters only read them back.
 */
package com.example.tjhd.settlement.data;

import org.json.JSONObject;

/**
 * 结算详情的一行：type 0 标题，1 一段信息，2 流程的一步（content 为 TOP / BOTTOM，index 为第几步），100 底部留白；
 * jsonObject 是这一段读的字段，base 是整张结算单
 */
public class settlement {
    int type;
    String content;
    JSONObject jsonObject;
    JSONObject base;
    /**
     * The details screen sets this only on the two process rows, 0 for TOP and 1 for BOTTOM. Every
     * other row gets 0.
     */
    int index;

    public settlement(int type, String content, JSONObject jsonObject, JSONObject base, int index) {
        this.type = type;
        this.content = content;
        this.jsonObject = jsonObject;
        this.base = base;
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public JSONObject getBase() {
        return base;
    }

    public int getIndex() {
        return index;
    }
}
