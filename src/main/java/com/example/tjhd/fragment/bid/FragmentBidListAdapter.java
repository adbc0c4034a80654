/*
 * Binds bid rows held as JSONObjects to an inflated row layout and reports taps with the row's
 * type, bid_id and status. Each bind reads its fields straight from the row's JSONObject through
 * Utils_Json.getStrVal. The click listener is set again on every bind, so a recycled holder always
 * reports its current row.
 */
package com.example.tjhd.fragment.bid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 招标列表的行：项目名称、编号、截止时间、状态，未读的带红点；点一行交出它的 type、bid_id 和 status
 */
public class FragmentBidListAdapter extends RecyclerView.Adapter<FragmentBidListAdapter.BidHolder> {
    private final Context mContext;
    private ArrayList<JSONObject> mItems = new ArrayList<>();
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position, String type, String bid_id, String status);
    }

    public FragmentBidListAdapter(Context context) {
        mContext = context;
    }

    //行为 null 时列表为空；各标签的行显示方式相同
    public void upDataList(ArrayList<JSONObject> items, String tab) {
        mItems = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public BidHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BidHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_fragment_bid_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BidHolder holder, int position) {
        JSONObject item = mItems.get(position);
        // Status is read once here and used both for the label and for the click callback, while
        // type and bid_id are read from the item only when the tap happens.
        String status = Utils_Json.getStrVal(item, "status");
        holder.mName.setText(Utils_Json.getStrVal(item, "name"));
        holder.mCode.setText("编号：" + Utils_Json.getStrVal(item, "code"));
        holder.mDeadline.setText("截止时间：" + Utils_Json.getStrVal(item, "deadline"));
        holder.mStatus.setText(status);
        // The red dot shows only when is_read is exactly "0", and any other value hides it.
        // Visibility is set both ways on every bind because holders are recycled.
        holder.mUnread.setVisibility(Utils_Json.getStrVal(item, "is_read").equals("0") ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // getAdapterPosition gives the holder's position at tap time, which can differ
                // from the bind-time position after the list changes.
                mListener.onItemClick(holder.getAdapterPosition(), Utils_Json.getStrVal(item, "type"),
                        Utils_Json.getStrVal(item, "bid_id"), status);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class BidHolder extends RecyclerView.ViewHolder {
        final TextView mName, mCode, mDeadline, mStatus;
        final View mUnread;

        BidHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.adapter_fragment_bid_list_name);
            mCode = view.findViewById(R.id.adapter_fragment_bid_list_code);
            mDeadline = view.findViewById(R.id.adapter_fragment_bid_list_deadline);
            mStatus = view.findViewById(R.id.adapter_fragment_bid_list_status);
            mUnread = view.findViewById(R.id.adapter_fragment_bid_list_unread);
        }
    }
}
