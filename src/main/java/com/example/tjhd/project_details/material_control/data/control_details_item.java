/*
 * Adds no fields to TextFileData. Each constructor passes its arguments unchanged to the matching
 * one: a text content for type 1, or parallel url and name lists for type 2.
 */
package com.example.tjhd.project_details.material_control.data;

import com.example.tjhd.project_details.adapter.TextFileData;

import java.util.ArrayList;

/**
 * 详情里的一行：type 1 标题+内容，type 2 标题+附件（同 TextFileData）
 */
public class control_details_item extends TextFileData {

    public control_details_item(int type, String title, String content) {
        super(type, title, content);
    }

    public control_details_item(int type, String title, ArrayList<String> urls, ArrayList<String> names) {
        super(type, title, urls, names);
    }
}
