/*
 * Lists payout requests built from JSON objects. Each row shows a name, the tax-inclusive and
 * actually received amounts, a coloured status, and a count of met requirements. The status name
 * drives most of the layout: it picks the status colour, decides whether a time line appears, and
 * together with has_clear decides whether the extra linear section shows. Tapping a row passes its
 * position, detail array, status, id and name to the listener set through setOnItemClickListener,
 * which has to be set before any tap.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.tjhd.R;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestPayoutListAdapter extends RecyclerView.Adapter<RequestPayoutListAdapter.ViewHolder> {
    /**
     * Assigned only in upDataList, which must run before the list is laid out because getItemCount
     * reads it directly.
     */
    private ArrayList<JSONObject> items;

    /**
     * A null list becomes an empty one, giving a count of 0. The given list is kept by reference.
     */
    public void upDataList(ArrayList<JSONObject> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        items = list;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_request_payout_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mView.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);
        JSONObject obj = items.get(position);
        String id = Utils_Json.getStrVal(obj, "id");
        String name = Utils_Json.getStrVal(obj, "name");
        String status = Utils_Json.getStrVal(obj, "status");
        String amount = Utils_Json.getStrVal(obj, "amount");
        String time = Utils_Json.getStrVal(obj, "time");
        String time_name = Utils_Json.getStrVal(obj, "time_name");
        String status_name = Utils_Json.getStrVal(obj, "status_name");
        String total_num = Utils_Json.getStrVal(obj, "total_num");
        String ok_num = Utils_Json.getStrVal(obj, "ok_num");
        String actual_amount = Utils_Json.getStrVal(obj, "actual_amount");

        String has_clear = Utils_Json.getStrVal(obj, "has_clear");
        JSONArray detail = Utils_Json.getJSONArrayVal(obj, "detail");
        /********************* 赋 值  ***********************/
        holder.mTvName.setText(name);
        holder.mTvMoney.setText("含税金额：" + amount + "元");
        holder.mTvActualMoney.setText("实际到账金额：" + actual_amount + "元");
        // The time line is hidden first and shown again only for paid and awaiting-payment rows.
        // This way a recycled holder never keeps a time from an earlier row.
        holder.mTvTime.setVisibility(View.GONE);
        int color;
        // Paid rows get one colour, while "pending request" and "pending payment" share another.
        // Any other status name falls back to grey, with no time shown.
        if (status_name.equals("已付款")) {
            //显示付款时间
            holder.mTvTime.setVisibility(View.VISIBLE);
            holder.mTvTime.setText(time_name + "：" + DateUtils.changeYearsMoonDayT(time));
            color = R.color.c00C49D;
        } else if (status_name.equals("待请款")) {
            color = R.color.cFFA800;
        } else if (status_name.equals("待付款")) {
            holder.mTvTime.setVisibility(View.VISIBLE);
            holder.mTvTime.setText(time_name + "：" + DateUtils.changeYearsMoonDayT(time));
            color = R.color.cFFA800;
        } else {
            //其它情况，不显示时间，默认灰色
            color = R.color.cCCCCCC;
        }


        //已付款或 has_clear 不为 true 时隐藏
        holder.mLinearLayout.setVisibility(("已付款".equals(status_name) || !"true".equals(has_clear)) ? View.GONE : View.VISIBLE);

        holder.mTvStatus.setText(status_name);
        holder.mTvStatus.setTextColor(MyApplication.getContext().getResources().getColor(color));

        // Only the met count is coloured. For example, ok_num 2 and total_num 5 render as
        // 请款要求(2/5) with the 2 in the given colour. Both values are inserted into the HTML string
        // as they are.
        String ok_num_html = "<font color='#409DFE'>" + ok_num + "</font>";
        holder.mTvDemand.setText(Html.fromHtml("请款要求(" + ok_num_html + "/" + total_num + ")"));


        // The position passed is the value the lambda captured when this row was bound. mListener
        // is called without a null check.
        holder.itemView.setOnClickListener(v -> {
            mListener.onItemClick(position, detail, status, id, name);
        });
    }

    private OnItemClickListener mListener;

    //设置监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    //监听接口
    public interface OnItemClickListener {
        void onItemClick(int position, JSONArray detail, String status, String id, String name);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Looks up all row views once, at inflation. mLinearLayout is the section whose visibility
     * depends on status and has_clear.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName, mTvDemand, mTvStatus, mTvMoney, mTvTime, mTvActualMoney;
        View mView;
        LinearLayout mLinearLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.adapter_request_payout_list_item_name);
            mTvDemand = (TextView) itemView.findViewById(R.id.adapter_request_payout_list_item_demand);
            mTvStatus = (TextView) itemView.findViewById(R.id.adapter_request_payout_list_item_status);
            mTvMoney = (TextView) itemView.findViewById(R.id.adapter_request_money);
            mTvTime = (TextView) itemView.findViewById(R.id.adapter_request_payout_time);
            mView = (View) itemView.findViewById(R.id.adapter_request_payout_list_item_view);

            mTvActualMoney = (TextView) itemView.findViewById(R.id.adapter_request_payout_list_item_actual_money);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.adapter_request_payout_list_item_linear);

        }
    }


}
