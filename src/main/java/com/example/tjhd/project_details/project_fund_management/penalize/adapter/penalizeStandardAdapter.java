/*
 * Binds a list of penalty standards to rows, where each PenaltyStandardItem pairs an optional
 * header title with the standard's JSON data. The caller supplies the list through upDataList
 * before the RecyclerView counts rows. onBindViewHolder shows the header only for items with a
 * non-empty title. It then fills the name, the level icon and the description, and shows up to
 * five penalty lines, each only when its value qualifies. Rows have no click handler; only the
 * level icon reacts, opening penalizeDialog with the stored activity.
 */
package com.example.tjhd.project_details.project_fund_management.penalize.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.project_details.project_fund_management.penalize.penalizeDialog;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONObject;

public class penalizeStandardAdapter extends RecyclerView.Adapter<penalizeStandardAdapter.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy; it stays null until upDataList runs, and
     * getItemCount reads it directly.
     */
    private ArrayList<PenaltyStandardItem> items;
    private Activity act;

    public penalizeStandardAdapter(Activity activity) {
        act = activity;
    }

    /**
     * A null argument becomes an empty list, giving zero rows; notifyDataSetChanged rebinds every
     * row because no finer change information is tracked.
     */
    public void upDataList(ArrayList<PenaltyStandardItem> arr) {
        if (arr == null) {
            items = new ArrayList<>();
        } else {
            items = arr;
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_penalize_standard_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PenaltyStandardItem item = items.get(position);
        // Items built with an empty title render with no header above them; the header's
        // visibility is set both ways so recycled rows stay correct.
        if (item.getTitle().isEmpty()) {
            holder.mTvTitle.setVisibility(View.GONE);
        } else {
            holder.mTvTitle.setVisibility(View.VISIBLE);
            holder.mTvTitle.setText(item.getTitle());
        }

        // Every field is read as a string, and the numeric ones are then parsed by Util helpers in
        // the checks below.
        JSONObject jsonObject = item.getJsonObject();
        String name = Utils_Json.getStrVal(jsonObject, "name");
        String level = Utils_Json.getStrVal(jsonObject, "level");
        String description = Utils_Json.getStrVal(jsonObject, "description");
        String points_penalty = Utils_Json.getStrVal(jsonObject, "points_penalty");
        String monetary_fine = Utils_Json.getStrVal(jsonObject, "monetary_fine");
        String deposit_deduction = Utils_Json.getStrVal(jsonObject, "deposit_deduction");
        String freeze_days = Utils_Json.getStrVal(jsonObject, "freeze_days");
        String is_blacklisted = Utils_Json.getStrVal(jsonObject, "is_blacklisted");

        holder.mTvName.setText(name);
        // Levels "1", "2" and "3" each select one of three drawables.
        switch (level) {
            case "1":
                holder.mImageIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_pt);
                break;
            case "2":
                holder.mImageIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_hx);
                break;
            case "3":
                holder.mImageIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_h);
                break;
        }
        holder.mTvContent.setText(description);

        // Points keep their raw text with a minus sign added: "5" gives 处罚积分：-5分, and a
        // convertDouble result of zero or less hides the line.
        if (Util.convertDouble(points_penalty) > 0) {
            holder.mTvText1.setVisibility(View.VISIBLE);
            holder.mTvText1.setText("处罚积分：" + "-" + points_penalty + "分");
        } else {
            holder.mTvText1.setVisibility(View.GONE);
        }

        // A numeric fine gets a minus sign and Util.keepDecimal formatting with the 元 unit,
        // Chinese text is shown unchanged after the label, and anything else hides the line.
        if (Util.isNumericDigit(monetary_fine)) {
            holder.mTvText2.setVisibility(View.VISIBLE);
            holder.mTvText2.setText("处罚金额：" + "-" + Util.keepDecimal(monetary_fine) + "元");
        } else if (Util.isChinese(monetary_fine)) {
            holder.mTvText2.setVisibility(View.VISIBLE);
            holder.mTvText2.setText("处罚金额：" + monetary_fine);
        } else {
            holder.mTvText2.setVisibility(View.GONE);
        }


        // Visibility follows the same above-zero test as points, but the amount goes through
        // Util.keepDecimal like the numeric fine.
        if (Util.convertDouble(deposit_deduction) > 0) {
            holder.mTvText3.setVisibility(View.VISIBLE);
            holder.mTvText3.setText("扣保证金：" + "-" + Util.keepDecimal(deposit_deduction) + "元");
        } else {
            holder.mTvText3.setVisibility(View.GONE);
        }

        // Freeze days are shown as given, without a sign.
        if (Util.convertDouble(freeze_days) > 0) {
            holder.mTvText4.setVisibility(View.VISIBLE);
            holder.mTvText4.setText("冻结投标：" + freeze_days + "天");
        } else {
            holder.mTvText4.setVisibility(View.GONE);
        }

        // Only the exact string "1" shows the blacklist line.
        if (is_blacklisted.equals("1")) {
            holder.mTvText5.setVisibility(View.VISIBLE);
            holder.mTvText5.setText("合作状态：黑名单");
        } else {
            holder.mTvText5.setVisibility(View.GONE);
        }


        // This is the adapter's only click handler, and it is reset on each bind to the same
        // action.
        holder.mImageIcon.setOnClickListener(v -> penalizeDialog.show(act));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName, mTvTitle;
        TextView mTvContent;
        TextView mTvText1, mTvText2, mTvText3, mTvText4, mTvText5;
        ImageView mImageIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.adapter_penalize_standard_item_title);
            mTvName = itemView.findViewById(R.id.adapter_penalize_standard_item_name);
            mImageIcon = itemView.findViewById(R.id.adapter_penalize_standard_item_image);
            mTvContent = itemView.findViewById(R.id.adapter_penalize_standard_item_content);
            mTvText1 = itemView.findViewById(R.id.adapter_penalize_standard_item_text1);
            mTvText2 = itemView.findViewById(R.id.adapter_penalize_standard_item_text2);
            mTvText3 = itemView.findViewById(R.id.adapter_penalize_standard_item_text3);
            mTvText4 = itemView.findViewById(R.id.adapter_penalize_standard_item_text4);
            mTvText5 = itemView.findViewById(R.id.adapter_penalize_standard_item_text5);
        }
    }


    /**
     * Pairs a header title with one standard's JSON data; both fields are set once by the
     * constructor and only read afterwards.
     */
    public static class PenaltyStandardItem {
        String title;

        JSONObject jsonObject;

        /**
         * Title must not be null, because onBindViewHolder calls isEmpty on it; an empty string is
         * the way to request no header.
         */
        public PenaltyStandardItem(String Title, JSONObject JsonObject) {
            title = Title;
            jsonObject = JsonObject;
        }

        public String getTitle() {
            return title;
        }

        public JSONObject getJsonObject() {
            return jsonObject;
        }
    }
}
