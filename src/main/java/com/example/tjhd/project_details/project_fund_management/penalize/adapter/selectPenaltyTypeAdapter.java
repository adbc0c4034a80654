/*
 * Shows a single-choice list of penalty types and marks the one whose id equals mSelectId with a
 * checkmark. upDataList supplies both the list and the selected id, then rebinds every row. Each
 * row gets a level icon, the checkmark state and the name. A row tap passes the whole JSONObject
 * to the listener without changing mSelectId, so the caller must call upDataList again to move the
 * checkmark. A tap on the level icon opens penalizeDialog with the stored activity.
 */
package com.example.tjhd.project_details.project_fund_management.penalize.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.project_fund_management.penalize.penalizeDialog;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONObject;

public class selectPenaltyTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener mListener;

    /**
     * Compared with each row's "id" string; null or an unmatched value leaves every checkmark
     * hidden.
     */
    public String mSelectId;
    /**
     * getItemViewType returns only this value, so onCreateViewHolder never reaches its null return
     * and the instanceof check in binding always passes.
     */
    private static final int TYPE_ITEM = 0;

    private ArrayList<JSONObject> items;
    private Activity act;

    public selectPenaltyTypeAdapter(Activity activity) {
        act = activity;
    }

    /**
     * A null list becomes empty; storing the selection before notifyDataSetChanged makes the
     * rebind show the new checkmark.
     */
    public void upDataList(ArrayList<JSONObject> arr, String selectId) {
        if (arr == null) {
            items = new ArrayList<>();
        } else {
            items = arr;
        }
        mSelectId = selectId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_penalty_type_item, null, false);
                return new ItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            JSONObject item = items.get(position);
            String id = Utils_Json.getStrVal(item, "id");
            String name = Utils_Json.getStrVal(item, "name");
            String level = Utils_Json.getStrVal(item, "level");


            switch (level) {
                case "1":
                    ((ItemViewHolder) holder).mImageIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_pt);
                    break;
                case "2":
                    ((ItemViewHolder) holder).mImageIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_hx);
                    break;
                case "3":
                    ((ItemViewHolder) holder).mImageIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_h);
                    break;
                default:
                    ((ItemViewHolder) holder).mImageIcon.setImageDrawable(null);
                    break;
            }

            // Checkmark marks the currently selected type
            ((ItemViewHolder) holder).mImage.setVisibility(id.equals(mSelectId) ? View.VISIBLE : View.GONE);
            ((ItemViewHolder) holder).mTvName.setText(name);

            // Captures this binding's JSONObject, so the listener receives the record the row
            // currently shows; set the listener before rows can be tapped, since it is called
            // without a null check.
            holder.itemView.setOnClickListener(v -> mListener.onItemClick(item));

            ((ItemViewHolder) holder).mImageIcon.setOnClickListener(v -> penalizeDialog.show(act));
        }
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        ImageView mImage;
        ImageView mImageIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.select_penalty_type_item_image);
            mTvName = itemView.findViewById(R.id.select_penalty_type_item_name);
            mImageIcon = itemView.findViewById(R.id.select_penalty_type_item_icon);
        }

    }


    /**
     * Receives the full JSON of the tapped type, so the caller can read its id, name and level
     * directly.
     */
    public interface OnItemClickListener {
        void onItemClick(JSONObject item);
    }

    @Override
    public int getItemCount() {
        // Unlike the row bindings, this tolerates a null list, reporting zero rows before
        // upDataList has run.
        return items == null ? 0 : items.size();
    }
}
