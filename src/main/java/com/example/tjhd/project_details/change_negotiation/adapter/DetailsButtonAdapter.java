/*
 * Shows one tappable label per button code. name maps the known codes to their labels and leaves
 * other codes unchanged. A tap passes the label, not the code. upDataList replaces the list and
 * treats null as empty.
 */
package com.example.tjhd.project_details.change_negotiation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;

import java.util.ArrayList;

/**
 * 详情页底部的按钮条。列表给的是按钮代码：RECALL 为撤回、DELETE 为删除，其余就是按钮文字；
 * 显示和点击回调的都是按钮文字
 */
public class DetailsButtonAdapter extends RecyclerView.Adapter<DetailsButtonAdapter.ViewHolder> {
    private ArrayList<String> items = new ArrayList<>();
    private OnItemClickListener mListener;

    public void upDataList(ArrayList<String> list) {
        items = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int i, String name);
    }

    /**
     * Codes it does not know pass through unchanged, e.g. "RECALL" becomes "撤回" but "提交" stays
     * "提交".
     */
    private static String name(String code) {
        switch (code) {
            case "RECALL":
                return "撤回";
            case "DELETE":
                return "删除";
            default:
                return code;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_details_button, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String name = name(items.get(position));
        holder.mTvName.setText(name);
        holder.mTvName.setOnClickListener(v -> {
            // The index passed is the one captured at bind time and is not read again at tap time.
            if (mListener != null) mListener.onItemClickListener(position, name);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.adapter_details_button_name);
        }
    }
}
