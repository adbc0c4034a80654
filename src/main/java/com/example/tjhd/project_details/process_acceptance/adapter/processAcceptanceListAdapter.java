/*
 * Renders process-acceptance records as RecyclerView rows, each with an optional section title,
 * the record's name, a coloured status label, the applicant and acceptor names and an optional
 * reminder strip. The caller wraps each JSON record in acceptanceData together with a title and a
 * group value, and passes the list through upDataList. onBindViewHolder reads display fields from
 * the wrapped JSONObject and the title and group from the wrapper. Tapping a row reports its
 * position, the record's main_id and the group to the listener registered through
 * setOnItemClickListener.
 */
package com.example.tjhd.project_details.process_acceptance.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mData stays null until upDataList is called, so upDataList must run before the RecyclerView
 * first asks for the item count.
 */
public class processAcceptanceListAdapter extends RecyclerView.Adapter<processAcceptanceListAdapter.mViewHolder> {
    private ArrayList<acceptanceData> mData;
    private OnItemClickListener mListener;
    private Activity act;

    /**
     * A null list is replaced by an empty one, so getItemCount and binding never see a null list
     * after this call.
     */
    public void upDataList(ArrayList<acceptanceData> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        this.mData = data;
        notifyDataSetChanged();
    }

    public processAcceptanceListAdapter(Activity act) {
        this.act = act;
    }

    @NonNull
    @Override
    public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_process_acceptance_list_item, parent, false);
        return new mViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull mViewHolder holder, @SuppressLint("RecyclerView") int position) {
        JSONObject data = mData.get(position).getJsonObject();
        String name = mData.get(position).getName();
        String group = mData.get(position).getMall_group();

        // A non-empty name shows the title bar and hides the plain divider view; an empty name
        // does the reverse, so only rows that start a section show a heading.
        if (name.isEmpty()) {
            holder.mTitleLinear.setVisibility(View.GONE);
            holder.mView.setVisibility(View.VISIBLE);
        } else {
            holder.mTitleLinear.setVisibility(View.VISIBLE);
            holder.mView.setVisibility(View.GONE);
            holder.mTitleTv.setText(name);
        }

        String full_name = Utils_Json.getStrVal(data,"name");
        String status_name = Utils_Json.getStrVal(data,"status_name");
        String state = Utils_Json.getStrVal(data,"status");
        String id = Utils_Json.getStrVal(data,"main_id");
        String remind_info = Utils_Json.getStrVal(data,"remind_info");
        JSONArray apply_user_name = Utils_Json.getJSONArrayVal(data, "apply_user_name");
        JSONArray list_check_user_name = Utils_Json.getJSONArrayVal(data, "list_check_user_name");

        holder.mTvName.setText(full_name);
        holder.mTvType.setText(status_name);
        holder.mTvApplicant.setText("申请人："+getUserName(apply_user_name));
        holder.mTvAcceptor.setText("验收人："+getUserName(list_check_user_name));


        // The status label defaults to orange, and only status "4" and "5" replace it: status "4"
        // gives #4DE9C9, status "5" gives #999999, and any other value, including an empty one,
        // keeps #FFA200.
        int color = Color.parseColor("#FFA200");
        if (state.equals("4")) {
            color = Color.parseColor("#4DE9C9");
        } else if (state.equals("5")) {
            color = Color.parseColor("#999999");
        }

        holder.mTvType.setTextColor(color);

        // With no remind_info the strip is hidden. Otherwise status "3" gets the yellow
        // background, icon and text colour, and every other status gets the green set.
        if (remind_info.isEmpty()) {
            holder.mLinearHint.setVisibility(View.GONE);
        } else {
            holder.mLinearHint.setVisibility(View.VISIBLE);
            holder.mLinearHintTv.setText(remind_info);
            if (state.equals("3")) {
                holder.mLinearHint.setBackgroundResource(R.drawable.bg_yellow);
                holder.mLinearHintImage.setImageResource(R.drawable.activity_visible_set_image);
                holder.mLinearHintTv.setTextColor(act.getResources().getColor(R.color.cFF9600));
            } else {
                holder.mLinearHint.setBackgroundResource(R.drawable.bg_green);
                holder.mLinearHintImage.setImageResource(R.drawable.activity_registered_ywc);
                holder.mLinearHintTv.setTextColor(act.getResources().getColor(R.color.c4DE8C8));
            }
        }


        // The position, id and group are captured when the row is bound, and a listener must
        // already be set before any row is tapped.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(position, id, group));
    }




    /**
     * Joins the array's entries with a full-width comma, so ["A","B"] gives "A，B" and an empty
     * array gives "". Entries that fail getString are skipped.
     */
    private String getUserName(JSONArray jsonArray) {
        String userNames = "";
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // The separator is added only once the result is non-empty. An empty first entry
                // therefore leaves no leading comma, so ["", "B"] gives "B".
                if (userNames.isEmpty()) {
                    userNames = jsonArray.getString(i);
                } else {
                    userNames += "，";
                    userNames += jsonArray.getString(i);
                }
            } catch (JSONException e) {
                continue;
            }
        }
        return userNames;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class mViewHolder extends RecyclerView.ViewHolder {

        TextView mTvName;
        TextView mTvType;
        TextView mTvApplicant;
        TextView mTvAcceptor;
        LinearLayout mLinearHint;
        ImageView mLinearHintImage;
        TextView mLinearHintTv;
        TextView mTitleTv;
        LinearLayout mTitleLinear;
        View mView;


        public mViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.adapter_process_acceptance_list_item_name);
            mTvType = itemView.findViewById(R.id.adapter_process_acceptance_list_item_type);
            mTvApplicant = itemView.findViewById(R.id.adapter_process_acceptance_list_item_applicant);
            mTvAcceptor = itemView.findViewById(R.id.adapter_process_acceptance_list_item_acceptor);
            mLinearHint = itemView.findViewById(R.id.adapter_process_acceptance_list_item_hint);
            mLinearHintImage = itemView.findViewById(R.id.adapter_process_acceptance_list_item_hint_image);
            mLinearHintTv = itemView.findViewById(R.id.adapter_process_acceptance_list_item_hint_tv);
            mTitleTv = itemView.findViewById(R.id.adapter_process_acceptance_list_item_title);
            mTitleLinear = itemView.findViewById(R.id.adapter_process_acceptance_list_item_title_linear);
            mView = itemView.findViewById(R.id.adapter_process_acceptance_list_item_title_linear_view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String id, String group);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Pairs a raw record with a section title (empty for rows without a heading) and a group value
     * that is handed back on click.
     */
    public static class acceptanceData {
        JSONObject jsonObject;
        String name;
        String mall_group;

        public acceptanceData(JSONObject jsonObject, String name, String mall_group) {
            this.jsonObject = jsonObject;
            this.name = name;
            this.mall_group = mall_group;
        }

        public JSONObject getJsonObject() {
            return jsonObject;
        }
        public String getName() {
            return name;
        }
        public String getMall_group() {
            return mall_group;
        }
    }
}
