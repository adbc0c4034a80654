/*
 * Binds a list of material JSON objects to rows, reading name, status_name, code and
 * supply_mode_name from each, with label text put before the code and supply mode. updataList
 * swaps in the whole list and redraws every row. A click goes through OnItemClickListener with
 * that row's code. The listener is looked up only when a row is clicked, so it can be set before
 * or after the list is filled.
 */
package com.example.tjhd.project_details.material_control_new.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 材料管控列表的一行：材料名称、编号、供应模式和状态；点一行给出它的 code
 */
public class MaterialControlListAdapter extends RecyclerView.Adapter<MaterialControlListAdapter.ViewHolder> {
    private final Activity act;
    /**
     * Starts empty so getItemCount is 0 before updataList. The list given to updataList is kept,
     * not copied, so a caller that changes it must notify the adapter again.
     */
    private List<JSONObject> items = new ArrayList<>();
    private OnItemClickListener mListener;

    public MaterialControlListAdapter(Activity act) {
        this.act = act;
    }

    public void updataList(List<JSONObject> list, String project_stage) {
        // A null list becomes an empty one, which clears all rows.
        items = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String code);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.adapter_material_control_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject item = items.get(position);
        // code is read once per bind and captured by the click handler. Every bind installs a new
        // handler, so a recycled holder reports the code of the row it now shows.
        String code = Utils_Json.getStrVal(item, "code");
        holder.mTvName.setText(Utils_Json.getStrVal(item, "name"));
        holder.mTvStatus.setText(Utils_Json.getStrVal(item, "status_name"));
        holder.mTvCode.setText("材料编号：" + code);
        holder.mTvSupplyMode.setText("供应模式：" + Utils_Json.getStrVal(item, "supply_mode_name"));
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) mListener.onItemClick(code);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName, mTvStatus, mTvCode, mTvSupplyMode;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.adapter_material_control_list_item_name);
            mTvStatus = itemView.findViewById(R.id.adapter_material_control_list_item_status);
            mTvCode = itemView.findViewById(R.id.adapter_material_control_list_item_code);
            mTvSupplyMode = itemView.findViewById(R.id.adapter_material_control_list_item_supply_mode);
        }
    }
}
