/*
 * Click listener for a bottom-menu row. It closes its menu first, then calls onClickMenuItem with
 * the item it was built for; subclasses supply the action.
 */
package com.example.copy_ios_popup_wd;

import android.view.View;

/**
 * 底部菜单项的点击：先关闭菜单，再交给 onClickMenuItem
 */
public abstract class MenuItemOnClickListener implements View.OnClickListener {
    private final BottomMenuFragment bottomMenuFragment;
    private final MenuItem menuItem;

    public MenuItemOnClickListener(BottomMenuFragment bottomMenuFragment, MenuItem menuItem) {
        this.bottomMenuFragment = bottomMenuFragment;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed before the action runs, so the action can open another dialog or
        // page without the menu remaining on top.
        bottomMenuFragment.dismiss();
        onClickMenuItem(v, menuItem);
    }

    public abstract void onClickMenuItem(View v, MenuItem menuItem);
}
