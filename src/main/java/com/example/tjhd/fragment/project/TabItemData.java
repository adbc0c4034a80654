/*
 * A mutable tab model whose name is fixed at construction. The selected flag and the count can
 * change, so an adapter can switch selection and a caller can refresh counts on the same objects.
 */
package com.example.tjhd.fragment.project;

/**
 * 一个标签：是否选中，名称，名称后的数量（空时不显示）
 */
public class TabItemData {
    private boolean selected;
    private final String content;
    private String value;

    public TabItemData(boolean selected, String content, String value) {
        this.selected = selected;
        this.content = content;
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getContent() {
        return content;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
