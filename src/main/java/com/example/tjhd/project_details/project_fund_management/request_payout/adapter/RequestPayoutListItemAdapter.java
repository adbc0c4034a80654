/*
 * Shows the payout requirements of one request, each with a name, a description and a pair of pass
 * or fail icons chosen from its result field. The duty list passed in along with the rows decides
 * whether a "view details" section may appear at all. When it may, only a failed 档案要求 row shows
 * it. Tapping a row notifies the listener only while that section is visible.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONObject;

public class RequestPayoutListItemAdapter extends RecyclerView.Adapter<RequestPayoutListItemAdapter.ViewHolder> {
    private ArrayList<JSONObject> items;
    /**
     * Duty names passed to upDataList. They are read on every bind without a null check, so the
     * caller must pass a non-null list.
     */
    private ArrayList<String> arrDuty;
    /**
     * Replaces rows and duties together, then redraws. A null row list becomes empty, but arrDuty
     * is stored exactly as given.
     */
    public void upDataList(ArrayList<JSONObject> list, ArrayList<String> arrDuty) {
        if (list == null) {
            list = new ArrayList<>();
        }
        items = list;
        this.arrDuty = arrDuty;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_request_payout_list_item_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        JSONObject obj = items.get(position);
        String name = Utils_Json.getStrVal(obj, "name");
        String desc = Utils_Json.getStrVal(obj, "desc");
        String result = Utils_Json.getStrVal(obj, "result");//false 打叉图    true  对勾图
        /********************* 赋 值  ***********************/
        holder.mTvName.setText(name);
        holder.mTvContent.setText(desc);

        // Only the exact text "false" selects the cross icons. "true" or any other value selects
        // the tick icons, for both images.
        holder.mImage.setImageResource(result.equals("false") ? R.drawable.adapter_request_payout_list_item_view_n : R.drawable.adapter_request_payout_list_item_view_y);
        holder.mImage2.setImageResource(result.equals("false")? R.drawable.adapter_request_payout_list_item_view_nn : R.drawable.adapter_request_payout_list_item_view_yy);

        //以下职务不显示查看详情
        if (arrDuty.contains("工人") || arrDuty.contains("项目访客") || arrDuty.contains("生产经理") || arrDuty.contains("品牌方负责人")) {
            holder.mLinear.setVisibility(View.GONE);
        } else {

            // Holding any one of the four listed duties hides the section on every row. Otherwise
            // it shows only when name is exactly 档案要求 and result is "false". For example, 档案要求
            // with result "true" stays hidden.
            holder.mLinear.setVisibility(name.equals("档案要求")&&(result.equals("false"))?View.VISIBLE:View.GONE);
        }


        //查看详情
        holder.itemView.setOnClickListener(v -> {
            // The tap is gated on the section's visibility, so rows without it ignore taps. The
            // listener receives no row data and must be set before a row with a visible section is
            // tapped.
            if (holder.mLinear.getVisibility() == View.VISIBLE) {
                mListener.onItemClick();
            }
        });
    }

    private OnItemClickListener mListener;

    //设置监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    //监听接口
    public interface OnItemClickListener {
        void onItemClick();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName, mTvContent;
        ImageView mImage, mImage2;
        LinearLayout mLinear;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.adapter_request_payout_list_item_view_name);
            mTvContent = (TextView) itemView.findViewById(R.id.adapter_request_payout_list_item_view_content);
            mImage = (ImageView) itemView.findViewById(R.id.adapter_request_payout_list_item_view_image);
            mImage2 = (ImageView) itemView.findViewById(R.id.adapter_request_payout_list_item_view_image2);
            mLinear = (LinearLayout) itemView.findViewById(R.id.adapter_request_payout_list_item_view_look_detail);
        }
    }


}
