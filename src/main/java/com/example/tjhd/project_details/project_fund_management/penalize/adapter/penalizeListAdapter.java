/*
 * Binds a list of penalty records, each a JSONObject, to rows showing a name, a level icon,
 * optional penalty lines and a violation date. The caller supplies the list through upDataList and
 * a row handler through setOnItemClickListener. Both must be set before the RecyclerView counts or
 * taps rows. onBindViewHolder reads each field as a string, picks the icon by level and shows each
 * penalty line only when its value qualifies. A row tap reports the record's id, while a tap on
 * the level icon opens penalizeDialog with the stored activity.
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

public class penalizeListAdapter extends RecyclerView.Adapter<penalizeListAdapter.ViewHolder> {

    /**
     * Called with the record's id when a row is tapped; the click lambda calls it without a null
     * check, so set it before rows can be tapped.
     */
    private OnItemClickListener mListener;

    /**
     * Holds the caller's list itself, not a copy, and stays null until upDataList runs;
     * getItemCount reads it directly.
     */
    private ArrayList<JSONObject> items;
    private Activity act;

    public penalizeListAdapter(Activity activity) {
        act = activity;
    }

    /**
     * A null argument becomes an empty list, giving zero rows; notifyDataSetChanged then rebinds
     * every row, since no finer change information is kept.
     */
    public void upDataList(ArrayList<JSONObject> arr) {
        if (arr == null) {
            items = new ArrayList<>();
        } else {
            items = arr;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_penalize_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bottom view is only shown under the last item
        holder.mView.setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);

        // Every optional line below is explicitly shown or hidden on each bind, so a recycled row
        // never keeps another record's lines.
        JSONObject item = items.get(position);
        String id = Utils_Json.getStrVal(item, "id");
        String name = Utils_Json.getStrVal(item, "punish_name");
        String level = Utils_Json.getStrVal(item, "level");
        String points_penalty = Utils_Json.getStrVal(item, "points_penalty");
        String monetary_fine = Utils_Json.getStrVal(item, "monetary_fine");
        String deposit_deduction = Utils_Json.getStrVal(item, "deposit_deduction");
        String freeze_days = Utils_Json.getStrVal(item, "freeze_days");
        String is_blacklisted = Utils_Json.getStrVal(item, "is_blacklisted");
        String date = Utils_Json.getStrVal(item, "date");

        holder.mTvName.setText(name);

        // "1", "2" and "3" set an icon. Any other level clears it, so a recycled row keeps no icon
        // from its previous binding.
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
            default:
                holder.mImageIcon.setImageDrawable(null);
                break;
        }

        // Points are shown unformatted with a minus sign added: "5" gives 处罚积分：-5分; a
        // convertDouble result of zero or less hides the line.
        if (Util.convertDouble(points_penalty) > 0) {
            holder.mTvDivide.setVisibility(View.VISIBLE);
            holder.mTvDivide.setText("处罚积分：" + "-" + points_penalty + "分");
        } else {
            holder.mTvDivide.setVisibility(View.GONE);
        }

        // A numeric fine gets a minus sign and Util.keepDecimal formatting with the 元 unit,
        // Chinese text is shown as given after the label, and anything else hides the line.
        if (Util.isNumericDigit(monetary_fine)) {
            holder.mTvPrice.setVisibility(View.VISIBLE);
            holder.mTvPrice.setText("处罚金额：" + "-" + Util.keepDecimal(monetary_fine) + "元");
        } else if (Util.isChinese(monetary_fine)) {
            holder.mTvPrice.setVisibility(View.VISIBLE);
            holder.mTvPrice.setText("处罚金额：" + monetary_fine);
        } else {
            holder.mTvPrice.setVisibility(View.GONE);
        }


        // Visibility follows the same above-zero test as points, but the amount is formatted with
        // Util.keepDecimal like the numeric fine.
        if (Util.convertDouble(deposit_deduction) > 0) {
            holder.mTvDepositDeduction.setVisibility(View.VISIBLE);
            holder.mTvDepositDeduction.setText("扣保证金：" + "-" + Util.keepDecimal(deposit_deduction) + "元");
        } else {
            holder.mTvDepositDeduction.setVisibility(View.GONE);
        }

        // Freeze days are shown as given, without a sign.
        if (Util.convertDouble(freeze_days) > 0) {
            holder.mTvFreezeDays.setVisibility(View.VISIBLE);
            holder.mTvFreezeDays.setText("冻结投标：" + freeze_days + "天");
        } else {
            holder.mTvFreezeDays.setVisibility(View.GONE);
        }

        // Only the exact string "1" shows the blacklist line.
        if (is_blacklisted.equals("1")) {
            holder.mTvCooperate.setVisibility(View.VISIBLE);
            holder.mTvCooperate.setText("合作状态：黑名单");
        } else {
            holder.mTvCooperate.setVisibility(View.GONE);
        }

        holder.mTvDate.setText("违规日期：" + date);


        // The listener is replaced on every bind and captures this binding's id, so a recycled row
        // reports the record it currently shows.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(id));

        // The icon has its own click listener, so a tap on it opens the dialog and does not reach
        // the row handler.
        holder.mImageIcon.setOnClickListener(v -> penalizeDialog.show(act));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(String id);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTvName, mTvDate;
        TextView mTvDivide, mTvPrice, mTvDepositDeduction, mTvFreezeDays, mTvCooperate;
        ImageView mImageIcon;

        /**
         * Visible only on the last row: with three items, position 2 shows it and positions 0 and
         * 1 hide it.
         */
        View mView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.adapter_penalize_list_item_name);
            mImageIcon = itemView.findViewById(R.id.adapter_penalize_list_item_image);
            mTvDivide = itemView.findViewById(R.id.adapter_penalize_list_item_divide);
            mTvPrice = itemView.findViewById(R.id.adapter_penalize_list_item_price);
            mTvDepositDeduction = itemView.findViewById(R.id.adapter_penalize_list_item_deposit_deduction);
            mTvFreezeDays = itemView.findViewById(R.id.adapter_penalize_list_item_freeze_days);
            mTvCooperate = itemView.findViewById(R.id.adapter_penalize_list_item_cooperate);
            mTvDate = itemView.findViewById(R.id.adapter_penalize_list_item_date);
            mView = itemView.findViewById(R.id.adapter_penalize_list_item_view);
        }
    }
}
