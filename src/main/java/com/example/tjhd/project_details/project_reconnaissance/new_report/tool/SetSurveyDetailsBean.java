/*
 * Pairs a form item id with its entered value. Code can read the id back, but the value has only a
 * setter.
 */
package com.example.tjhd.project_details.project_reconnaissance.new_report.tool;

/**
 * 踏勘提交的一项：表单项 id 和填写的值
 */
public class SetSurveyDetailsBean {
    private String form_item_id;
    private String value;

    public String getForm_item_id() {
        return form_item_id;
    }

    public void setForm_item_id(String form_item_id) {
        this.form_item_id = form_item_id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
