/*
 * A BaseAdapter for a grid of attachments. The urls list sets the cell count and each cell shows
 * the name at the same index, so names needs at least as many entries as urls. getView reuses
 * convertView when one is given, then shows a thumbnail or a file icon based on the url's
 * extension.
 */
package com.example.tjhd.progress_fill.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tjhd.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 附件九宫格：图片显示缩略图，其它文件显示文件图标和文件名
 */
public class Image_File_GridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> urls;
    private final ArrayList<String> names;

    public Image_File_GridAdapter(Context context, ArrayList<String> urls, ArrayList<String> names, Activity act) {
        this.context = context;
        this.urls = urls;
        this.names = names;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.adapter_image_file_grid, parent, false);
        ImageView image = view.findViewById(R.id.adapter_image_file_grid_image);
        TextView name = view.findViewById(R.id.adapter_image_file_grid_name);
        String url = urls.get(position);
        name.setText(names.get(position));
        // The whole lowercased url must end with the extension to match, e.g. "a.JPG" gets a
        // thumbnail but "a.jpg?x=1" gets the file icon.
        if (url.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)")) {
            // Uses the Universal Image Loader singleton, which must be initialised before any cell
            // binds.
            ImageLoader.getInstance().displayImage(url, image);
        } else {
            image.setImageResource(R.drawable.icon_file);
        }
        return view;
    }
}
