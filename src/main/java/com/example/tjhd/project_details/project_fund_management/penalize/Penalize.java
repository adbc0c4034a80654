/*
 * Holds one penalty-detail row. type, title and jsonObject are set only in the constructor and
 * read through getters. Rows without data, such as headers and the bottom spacer, pass null for
 * jsonObject.
 */
package com.example.tjhd.project_details.project_fund_management.penalize;

import org.json.JSONObject;

/**
 * 处罚单详情的一行：type 0 标题，1 信息列表（按 title 取字段），2 处罚信息，100 底部留白
 */
public class Penalize {
    private int type;
    private String title;
    private JSONObject jsonObject;

    public Penalize(int type, String title, JSONObject jsonObject) {
        this.type = type;
        this.title = title;
        this.jsonObject = jsonObject;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
