/*
 * Holds one detail-page card. Both constructors set kind and json. more, type, label and all are
 * set only by the six-argument constructor; with the two-argument one they stay false or null.
 * Look_question_Adapter reads type, label, more and all only for kind 2.
 */
package com.example.tjhd.questions_submitted.constructor;

/**
 * 问题详情的一块：kind 1 基本信息、2 处理|整改 或 确认|验收 记录、3 已解决；
 * json 为问题（kind 1、3）或第一条处理记录（kind 2），more 为还有更早的记录，all 为全部记录
 */
public class Report_details {
    private final int kind;
    private final String json;
    private boolean more;
    private String type;
    private String label;
    private String all;

    public Report_details(int kind, String json) {
        this.kind = kind;
        this.json = json;
    }

    //type 为 "problem"（问题提报）或其它（销项整改）；label 为 "处理|整改" 或 "确认|验收"
    public Report_details(int kind, String json, boolean more, String type, String label, String all) {
        this(kind, json);
        this.more = more;
        this.type = type;
        this.label = label;
        this.all = all;
    }

    public int getKind() {
        return kind;
    }

    public String getJson() {
        return json;
    }

    public boolean isMore() {
        return more;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getAll() {
        return all;
    }
}
