/*
 * Renders rows for one of three record lists, chosen by the tag passed to the constructor: penalty
 * items, deduction details or payment records. A caller supplies JSON objects through upDataList,
 * which swaps the list and redraws, and onBindViewHolder then reads different fields from each
 * object depending on the tag. Only payment-record mode does more. It builds signed amounts, greys
 * out withdrawn refunds and shows a status label for types 2 and 4. It also reports taps, with the
 * row's type and id, to the listener registered through setOnItemClickListener.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 处罚事项/扣款明细/缴纳记录
 */
public class DeductionDetailsItemAdapter extends RecyclerView.Adapter<DeductionDetailsItemAdapter.ViewHolder> {
    /**
     * Rows to show, assigned only in upDataList. getItemCount and binding read it directly, so
     * upDataList has to run before the list is laid out.
     */
    private ArrayList<JSONObject> items;
    /**
     * Selects the binding mode by exact text comparison with the three section titles. A tag
     * matching none of them leaves a recycled row's views as they were.
     */
    private String mTag;
    /**
     * Used only to look up colour resources in payment-record mode.
     */
    private Activity act;

    public DeductionDetailsItemAdapter(String mTag, Activity act) {
        this.mTag = mTag;
        this.act = act;
    }

    /**
     * A null list is replaced by an empty one, so the adapter then reports 0 rows. The given list
     * is kept by reference, so later changes to it show up on the next redraw.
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_deduction_details_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The extra view shows only on the last row. For example, with 3 items, position 2 shows
        // it while positions 0 and 1 hide it.
        holder.mView.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);
        JSONObject object = items.get(position);
        //处罚事项
        if (mTag.equals("处罚事项")) {
            String reason = Utils_Json.getStrVal(object, "reason");
            String date = Utils_Json.getStrVal(object, "date");
            holder.mTvName.setText(reason);
            holder.mTvTime.setText(DateUtils.changeYearsMoonDayT(date));
            // Penalty rows show fixed text in red in place of an amount.
            holder.mTvPrice.setText("按照合同扣除违约金");
            holder.mTvPrice.setTextColor(Color.parseColor("#FF5050"));
        }
        //扣款明细
        else if (mTag.equals("扣款明细")) {
            String reason = Utils_Json.getStrVal(object, "reason");
            String date = Utils_Json.getStrVal(object, "date");
            String amount = Utils_Json.getStrVal(object, "amount");
            holder.mTvName.setText(reason);
            holder.mTvTime.setText(DateUtils.changeYearsMoonDayT(date));
            holder.mTvPrice.setText(Util.keepDecimal(amount) + "元");
        }
        //缴纳记录
        else if (mTag.equals("缴纳记录")) {
            String remarkName = Utils_Json.getStrVal(object, "remark_name");
            String ctime = Utils_Json.getStrVal(object, "ctime");
            String status = Utils_Json.getStrVal(object, "status");
            String type = Utils_Json.getStrVal(object, "type");
            String id = Utils_Json.getStrVal(object, "id");


            holder.mTvName.setText(remarkName);
            holder.mTvTime.setText(DateUtils.changeYearsMoonDayT(ctime));

            /**type 为 2 且 status 不为 3 时显示申请退款金额*/
            if (type.equals("2") && !status.equals("3")) {
                String applyRefundAmount = Utils_Json.getStrVal(object, "apply_refund_amount");
                holder.mTvPrice.setText("-" + Util.keepDecimal(applyRefundAmount));
            } else {
                String amount = Utils_Json.getStrVal(object, "amount");
                // Types 1 and 4 get "+" and every other type gets "-". For example, type 2 with
                // status 3 and amount 80 shows "-" plus the formatted 80.
                holder.mTvPrice.setText((type.equals("1") || type.equals("4") ? "+" : "-") + Util.keepDecimal(amount));
            }


            //已撤回的退款整行标灰
            if (type.equals("2") && status.equals("-1")) {
                holder.mTvName.setTextColor(act.getResources().getColor(R.color.cCCCCCC));
                holder.mTvTime.setTextColor(act.getResources().getColor(R.color.cCCCCCC));
                holder.mTvPrice.setTextColor(act.getResources().getColor(R.color.cCCCCCC));
            } else {
                holder.mTvName.setTextColor(act.getResources().getColor(R.color.c1C1C1E));
                holder.mTvTime.setTextColor(act.getResources().getColor(R.color.c666666));
                holder.mTvPrice.setTextColor(act.getResources().getColor(R.color.c1C1C1E));
            }


            //type 为 2 的状态显示
            if (type.equals("2")) {
                int color;
                String txt;
                switch (status) {
                    case "0":
                        txt = "待审批";
                        color = R.color.cFFA200;
                        break;
                    case "1":
                        txt = "待退款";
                        color = R.color.cFFA200;
                        break;
                    case "2":
                        txt = "审批拒绝";
                        color = R.color.cFF5050;
                        break;
                    case "3":
                        txt = "已退款";
                        color = R.color.c1CCD9D;
                        break;
                    case "-1":
                        txt = "已撤回";
                        color = R.color.cCCCCCC;
                        break;
                    default:
                        txt = status;
                        color = R.color.cFFA800;
                        break;
                }
                holder.mStatusTv.setVisibility(View.VISIBLE);
                holder.mStatusTv.setText(txt);
                holder.mStatusTv.setTextColor(act.getResources().getColor(color));
            }
            //type 为 4 的状态显示
            else if (type.equals("4")) {

                int color;
                String txt;
                switch (status) {
                    case "0":
                        txt = "待审批";
                        color = R.color.cFFA200;
                        break;
                    case "1":
                        txt = "审批通过";
                        color = R.color.c1CCD9D;
                        break;
                    case "2":
                        txt = "审批拒绝";
                        color = R.color.cFF5050;
                        break;
                    case "-1":
                        txt = "已撤回";
                        color = R.color.cCCCCCC;
                        break;
                    default:
                        txt = status;
                        color = R.color.cFFA800;
                        break;
                }
                holder.mStatusTv.setVisibility(View.VISIBLE);
                holder.mStatusTv.setText(txt);
                holder.mStatusTv.setTextColor(act.getResources().getColor(color));
            } else {
                // Hidden explicitly for all other types, so a recycled holder does not keep a
                // label left over from a type 2 or 4 row.
                holder.mStatusTv.setVisibility(View.GONE);
            }


            // Only this mode installs a click handler, and it calls mListener without a null
            // check. setOnItemClickListener therefore has to be called before rows can be tapped.
            holder.itemView.setOnClickListener(v -> mListener.onItemClick(type, id));

        }
    }

    private OnItemClickListener mListener;

    //设置监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    //监听接口
    public interface OnItemClickListener {
        void onItemClick(String type, String id);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once, when the row is inflated. mView is the view shown only on the
     * last row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName, mTvTime, mTvPrice, mStatusTv;
        View mView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.adapter_deduction_details_item_name);
            mTvTime = (TextView) itemView.findViewById(R.id.adapter_deduction_details_item_time);
            mTvPrice = (TextView) itemView.findViewById(R.id.adapter_deduction_details_item_price);
            mView = (View) itemView.findViewById(R.id.adapter_deduction_details_item_view);
            mStatusTv = (TextView) itemView.findViewById(R.id.adapter_deduction_details_item_status);
        }
    }


}
