/*
 * Reuses TextFileAdapter for detail rows. The constructor casts the context to Activity, so any
 * other context throws ClassCastException. updataList hands upDataList a new ArrayList copy, or
 * null when given null, so later additions to or removals from the caller's list don't change the
 * adapter's list.
 */
package com.example.tjhd.project_details.material_control.adapter;

import android.app.Activity;
import android.content.Context;

import com.example.tjhd.project_details.adapter.TextFileAdapter;
import com.example.tjhd.project_details.material_control.data.control_details_item;

import java.util.ArrayList;

/**
 * 详情里 标题：内容 / 附件 的列表，行的显示同 TextFileAdapter；context 须为 Activity
 */
public class material_control_details_content_adapter extends TextFileAdapter {

    public material_control_details_content_adapter(Context context) {
        super((Activity) context);
    }

    public void updataList(ArrayList<control_details_item> list) {
        upDataList(list == null ? null : new ArrayList<>(list));
    }
}
