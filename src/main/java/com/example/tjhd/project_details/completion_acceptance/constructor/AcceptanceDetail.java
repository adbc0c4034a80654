/*
 * Holds one row of the acceptance details list. Every constructor sets type, title and content.
 * tag, status and isZGYS are set only by the six-argument constructor, and showRight only by the
 * four-argument one, so other rows keep null for those strings and false for isZGYS. There are no
 * setters, so changing a row means building a new one.
 */
package com.example.tjhd.project_details.completion_acceptance.constructor;

/**
 * 验收详情列表的一行（type 1 标题、2 信息、3 整改项、5 竣工验收申请、10 底部）：
 * content 为状态码或该行的 JSON，tag 为验收类型（data.type），status 为验收结果
 */
public class AcceptanceDetail {
    private final int type;
    private final String title;
    private final String content;
    private String tag;
    private String status;
    private boolean isZGYS;
    private String showRight;

    public AcceptanceDetail(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }

    public AcceptanceDetail(int type, String title, String content, String tag, String status, boolean isZGYS) {
        this(type, title, content);
        this.tag = tag;
        this.status = status;
        this.isZGYS = isZGYS;
    }

    //showRight 为 "true" 时整改项可点开详情
    public AcceptanceDetail(int type, String title, String content, String showRight) {
        this(type, title, content);
        this.showRight = showRight;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTag() {
        return tag;
    }

    public String getStatus() {
        return status;
    }

    public boolean isZGYS() {
        return isZGYS;
    }

    public String getShowRight() {
        return showRight;
    }
}
