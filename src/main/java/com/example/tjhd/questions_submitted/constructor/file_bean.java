/*
 * Holds one picked file, filled once by the constructor, with size kept as text.
 * Image_Grid_Adapter uses url to choose a thumbnail and name for the caption.
 */
package com.example.tjhd.questions_submitted.constructor;

/**
 * 选好待上传的文件：url 为本地路径（或已有文件的地址），size 为字节数
 */
public class file_bean {
    private String url;
    private String name;
    private String type;
    private String size;

    public file_bean(String url, String name, String type, String size) {
        this.url = url;
        this.name = name;
        this.type = type;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getSize() {
        return size;
    }
}
