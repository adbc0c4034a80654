/*
 * Holds one detail-list row. Every constructor sets type and content, and each longer constructor
 * chains to the next shorter one, adding jsonObject, then index, then jsonObjectData. Values not
 * passed stay null, or 0 for index, and there are no setters to change them later.
 */
package com.example.tjhd.project_details.project_fund_management.collect_money.data;

import org.json.JSONObject;

/**
 * 详情列表的一行：type 决定行的样式（0 标题、1 信息、2 流程……100 底部），content 是标题或位置标记
 */
public class CollectMoney {
    private int type;
    private String content;
    private JSONObject jsonObject;
    /**
     * Reads 0 both when unset and when the row really is at index 0, so code that relies on index
     * needs the four- or five-argument constructor.
     */
    private int index;
    private JSONObject jsonObjectData;

    public CollectMoney(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public CollectMoney(int type, String content, JSONObject jsonObject) {
        this(type, content);
        this.jsonObject = jsonObject;
    }

    public CollectMoney(int type, String content, JSONObject jsonObject, int index) {
        this(type, content, jsonObject);
        this.index = index;
    }

    public CollectMoney(int type, String content, JSONObject jsonObject, int index, JSONObject jsonObjectData) {
        this(type, content, jsonObject, index);
        this.jsonObjectData = jsonObjectData;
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

    public int getIndex() {
        return index;
    }

    public JSONObject getJsonObjectData() {
        return jsonObjectData;
    }
}
