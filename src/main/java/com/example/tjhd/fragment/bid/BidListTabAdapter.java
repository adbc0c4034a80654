/*
 * Renders each TabItemData as a plain TextView, blue when selected, and makes a tapped tab the
 * only selected one. upDataList keeps the caller's own list, so a tap changes the selected flags
 * on the caller's objects. After that the listener gets the tapped position and item.
 */
package com.example.tjhd.fragment.bid;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.fragment.project.TabItemData;

import java.util.ArrayList;

/**
 * 投标列表的标签：名称和数量，点一个标签时它成为选中的那个
 */
public class BidListTabAdapter extends RecyclerView.Adapter<BidListTabAdapter.TabHolder> {
    private final Context mContext;
    private ArrayList<TabItemData> mItems = new ArrayList<>();
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position, TabItemData data);
    }

    public BidListTabAdapter(Context context) {
        mContext = context;
    }

    public void upDataList(ArrayList<TabItemData> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        // Padding is given in pixels, while setTextSize with no unit is in sp.
        textView.setPadding(30, 24, 30, 24);
        textView.setTextSize(15);
        return new TabHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        TabItemData data = mItems.get(position);
        // An empty value shows only the name; otherwise the count is appended, e.g. name "进行中"
        // with value "3" shows "进行中(3)".
        holder.mTextView.setText(data.getValue().isEmpty() ? data.getContent() : data.getContent() + "(" + data.getValue() + ")");
        holder.mTextView.setTextColor(mContext.getColor(data.isSelected() ? R.color.main_blue : R.color.text_main));
        holder.mTextView.setOnClickListener(v -> {
            for (TabItemData item : mItems) {
                // The comparison is by identity, so exactly the tapped object becomes selected and
                // all others are cleared, even when two tabs share a name.
                item.setSelected(item == data);
            }
            // A full rebind repaints every tab's color, since the tab selected before can be
            // anywhere in the list.
            notifyDataSetChanged();
            if (mListener != null) {
                // The position is read at tap time, so it is the holder's current place and not
                // the one from bind time.
                mListener.onItemClick(holder.getAdapterPosition(), data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final TextView mTextView;

        TabHolder(TextView textView) {
            super(textView);
            mTextView = textView;
        }
    }
}
