/*
 * Bottom-sheet menu built in code. onCreateView adds one centred text row for each MenuItem in
 * list order, then a cancel row that only dismisses the menu. onStart pins the dialog window to
 * the bottom of the screen at full width. Items must be set with setMenuItems before the view is
 * created, because the rows are built only once. Each item's click goes to its
 * MenuItemOnClickListener, which dismisses this fragment itself before acting.
 */
package com.example.copy_ios_popup_wd;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.base.Util;
import com.example.tjhd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出菜单：每项一行，最下面是“取消”
 */
public class BottomMenuFragment extends DialogFragment {
    /**
     * Starts empty, so a menu shown without items has only the cancel row.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.color.white);
        for (MenuItem menuItem : menuItems) {
            layout.addView(row(menuItem.getText(), menuItem.getMenuItemOnClickListener()));
        }
        layout.addView(row("取消", v -> dismiss()));
        return layout;
    }

    private TextView row(String text, View.OnClickListener listener) {
        TextView row = new TextView(getActivity());
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(getResources().getColor(R.color.text_main));
        row.setGravity(Gravity.CENTER);
        // For example, 52dp is a minimum of 156 pixels at density 3.
        row.setMinHeight(Util.dip2px(getActivity(), 52));
        row.setOnClickListener(listener);
        return row;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, when the dialog and its window exist. Full width with wrap-content
        // height makes the sheet span the screen and fit its rows.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
