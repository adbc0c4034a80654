/*
 * Feeds a grid of picked files followed by one add cell. getCount is the file count plus one,
 * getItem returns null for that last position, and getView chooses a thumbnail, a file icon or the
 * add icon by position. upDataList replaces the shown list and redraws the grid.
 */
package com.example.tjhd.questions_submitted.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.questions_submitted.constructor.file_bean;

import java.util.ArrayList;

/**
 * 选好的文件九宫格：图片显示缩略图，其它文件显示文件图标和文件名；最后一格（位置 = 文件数）是添加格。
 * 每行 columns 格，格子为正方形
 */
public class Image_Grid_Adapter extends BaseAdapter {
    private final Activity act;
    private final int columns;
    private ArrayList<file_bean> files = new ArrayList<>();

    public Image_Grid_Adapter(Activity act) {
        this(act, 4);
    }

    public Image_Grid_Adapter(Activity act, int columns) {
        this.act = act;
        this.columns = columns;
    }

    //paths 是选择器里已选的路径，显示只按 files
    public void upDataList(ArrayList<file_bean> files, ArrayList<String> paths) {
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < files.size() ? files.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : act.getLayoutInflater().inflate(R.layout.adapter_image_file_grid, parent, false);
        ImageView image = view.findViewById(R.id.adapter_image_file_grid_image);
        TextView name = view.findViewById(R.id.adapter_image_file_grid_name);
        // The cell side is the parent width split into columns, less 8 dp. For example, a 400 px
        // grid in 4 columns, with 8 dp as 16 px, gives 84 px. Before layout the parent width is 0,
        // so the size from the layout file is kept.
        if (parent.getWidth() > 0) {
            int side = parent.getWidth() / columns - Util.dip2px(act, 8);
            image.getLayoutParams().width = side;
            image.getLayoutParams().height = side;
        }
        Glide.with(act).clear(image);//复用的格子不再收到之前的图片
        // A position equal to files.size() is the extra last cell, so an empty list still shows
        // one add cell.
        if (position == files.size()) {
            image.setImageResource(R.drawable.icon_addpic_unfocused);
            name.setText("添加");
        } else if (Util.Image(files.get(position).getUrl())) {
            Glide.with(act).load(files.get(position).getUrl()).into(image);
            name.setText(files.get(position).getName());
        } else {
            image.setImageResource(R.drawable.icon_file);
            name.setText(files.get(position).getName());
        }
        return view;
    }
}
