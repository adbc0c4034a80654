/*
 * Holder for one bottom-menu row: its label and the listener BottomMenuFragment attaches to that
 * row. Both stay null until set; with a null listener the row does nothing when clicked.
 */
package com.example.copy_ios_popup_wd;

/**
 * 底部菜单的一项：文字和点击监听
 */
public class MenuItem {
    private String text;
    private MenuItemOnClickListener menuItemOnClickListener;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public MenuItemOnClickListener getMenuItemOnClickListener() {
        return menuItemOnClickListener;
    }

    public void setMenuItemOnClickListener(MenuItemOnClickListener menuItemOnClickListener) {
        this.menuItemOnClickListener = menuItemOnClickListener;
    }
}
