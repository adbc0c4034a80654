/*
 * A plain row model whose package-private fields TextFileAdapter reads directly. The constructors
 * chain through the three-argument one, and each adds one optional part. Fields left unset stay
 * null or 0, which the adapter treats as absent.
 */
package com.example.tjhd.project_details.adapter;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * TextFileAdapter 的一行。type：1 标题+内容；2 标题+附件；3 内容后带链接，点击报标题；
 * 6 内容后带链接，点击报链接文字；7 内容后带说明，点击报说明文字
 */
public class TextFileData {
    int type;
    String title;
    String content;
    int color;//内容文字颜色的资源 id，0 为默认
    String link;
    ArrayList<String> urls;
    ArrayList<String> names;
    JSONArray list;

    public TextFileData(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }

    public TextFileData(int type, String title, String content, int color) {
        this(type, title, content);
        this.color = color;
    }

    public TextFileData(int type, String title, String content, String link) {
        this(type, title, content);
        this.link = link;
    }

    public TextFileData(int type, String title, String content, String link, JSONArray list) {
        this(type, title, content, link);
        this.list = list;
    }

    public TextFileData(int type, String title, ArrayList<String> urls, ArrayList<String> names) {
        // Attachment rows get an empty content, so the content view shows nothing beside the
        // title.
        this(type, title, "");
        this.urls = urls;
        this.names = names;
    }
}
