/*
 * Shows archive requirements as one flat list of ArchivesData rows, each holding a type and a JSON
 * object. Every row shows the object's name. Category rows (type 0) are bold with the icon hidden,
 * and other rows are normal with an icon chosen from result. upDataList keeps the given list and
 * redraws all rows; null empties it.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 档案要求：type 0 是档案分类，type 1 是其下的一份档案，result 为 "false" 时打叉（未齐全）
 */
public class ArchivesRequirementsItemAdapter extends RecyclerView.Adapter<ArchivesRequirementsItemAdapter.ViewHolder> {
    private final Activity act;
    private ArrayList<ArchivesData> items = new ArrayList<>();

    public ArchivesRequirementsItemAdapter(Activity act) {
        this.act = act;
    }

    public void upDataList(ArrayList<ArchivesData> list) {
        items = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.adapter_archives_requirements_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ArchivesData data = items.get(position);
        holder.mTvName.setText(Utils_Json.getStrVal(data.jsonObject, "name"));
        // Font weight and icon visibility are set on every bind, so a recycled holder never keeps
        // the look of a row of the other type.
        holder.mTvName.setTypeface(null, data.type == 0 ? Typeface.BOLD : Typeface.NORMAL);
        holder.mImage.setVisibility(data.type == 0 ? View.GONE : View.VISIBLE);
        // Only the exact text "false" picks the _nn icon; any other text picks the _yy one. The
        // icon is set on category rows as well, but stays hidden there.
        holder.mImage.setImageResource(Utils_Json.getStrVal(data.jsonObject, "result").equals("false")
                ? R.drawable.adapter_request_payout_list_item_view_nn : R.drawable.adapter_request_payout_list_item_view_yy);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ArchivesData {
        /**
         * Package-private and final, read directly by onBindViewHolder.
         */
        final int type;
        final JSONObject jsonObject;

        public ArchivesData(int type, JSONObject jsonObject) {
            this.type = type;
            this.jsonObject = jsonObject;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        ImageView mImage;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.adapter_archives_requirements_item_name);
            mImage = itemView.findViewById(R.id.adapter_archives_requirements_item_image);
        }
    }
}
