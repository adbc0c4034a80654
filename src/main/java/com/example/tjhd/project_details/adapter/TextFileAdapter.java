/*
 * Binds TextFileData rows as title and content. Depending on the fields set, a row also shows an
 * attachment grid, a list of name and amount lines, or a link. Every part's visibility and the
 * click handler are set on each bind because holders are recycled. A tap reports a key string
 * chosen by the row's type.
 */
package com.example.tjhd.project_details.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.image.NoScrollGridView;
import com.example.tjhd.R;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

/**
 * 标题：内容 的信息行，附件行显示九宫格，带明细（list）的行在下面逐条显示 名称：金额；带链接或说明的行可点击
 */
public class TextFileAdapter extends RecyclerView.Adapter<TextFileAdapter.ViewHolder> {
    private final Activity act;
    private ArrayList<TextFileData> items = new ArrayList<>();
    private OnItemClickListener mListener;

    public TextFileAdapter(Activity act) {
        this.act = act;
    }

    public void upDataList(ArrayList<TextFileData> list) {
        items = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    //点击时给出行的标题（type 3）、链接文字（type 6）或说明文字（type 7）
    public interface OnItemClickListener {
        void onItemClick(String key);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_text_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TextFileData data = items.get(position);
        holder.mTvTitle.setText(data.title);
        holder.mTvContent.setText(data.content);
        // A color of 0 means the default text color; any other value is used as a color resource
        // id.
        holder.mTvContent.setTextColor(act.getResources().getColor(data.color == 0 ? R.color.text_main : data.color));
        // The grid shows only when urls is set, and each bind creates a new Image_File_GridAdapter
        // over the row's parallel urls and names.
        holder.mGrid.setVisibility(data.urls == null ? View.GONE : View.VISIBLE);
        if (data.urls != null) {
            holder.mGrid.setAdapter(new Image_File_GridAdapter(act, data.urls, data.names, act));
        }
        StringBuilder lines = new StringBuilder();
        // The null check is part of the loop condition, so a null or empty list leaves the builder
        // empty.
        for (int i = 0; data.list != null && i < data.list.length(); i++) {
            // Each entry becomes "name：amount元", with the amount passed through Util.keepDecimal,
            // and entries after the first start on a new line.
            lines.append(i == 0 ? "" : "\n").append(Utils_Json.getStrVal(data.list.optJSONObject(i), "name")).append("：")
                    .append(Util.keepDecimal(Utils_Json.getStrVal(data.list.optJSONObject(i), "amount"))).append("元");
        }
        // An empty builder hides the list view, so rows without a list take no space.
        holder.mTvList.setVisibility(lines.length() == 0 ? View.GONE : View.VISIBLE);
        holder.mTvList.setText(lines);
        holder.mTvLink.setVisibility(data.link == null ? View.GONE : View.VISIBLE);
        // A type 7 row shows the fixed word "说明" instead of its link text.
        holder.mTvLink.setText(data.type == 7 ? "说明" : data.link);
        // Type 3 reports the title; every other type reports the link text.
        String key = data.type == 3 ? data.title : data.link;
        // Passing null removes any click handler left from an earlier row, so only rows with a
        // link are clickable, type 3 included.
        holder.itemView.setOnClickListener(data.link == null ? null : v -> {
            if (mListener != null) mListener.onItemClick(key);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle, mTvContent, mTvLink, mTvList;
        NoScrollGridView mGrid;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.adapter_text_file_title);
            mTvContent = itemView.findViewById(R.id.adapter_text_file_content);
            mTvLink = itemView.findViewById(R.id.adapter_text_file_link);
            mTvList = itemView.findViewById(R.id.adapter_text_file_list);
            mGrid = itemView.findViewById(R.id.adapter_text_file_grid);
        }
    }
}
