/*
 * Binds a list of change records to a RecyclerView using three row layouts: a summary row, a
 * detail row and an empty placeholder row. Each ChangeList entry pairs a view-type int with a
 * JSONObject. getItemViewType reads that int, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder reads fields from the JSON to set texts, colours, amount visibility and a
 * corner badge. The role list passed to upDataList decides which amounts are shown. Taps on
 * summary rows go to the listener registered with setOnItemClickListener.
 */
package com.example.tjhd.project_details.change_negotiation.adapter;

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

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNegotiationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only to resolve colour resources while binding.
     */
    private Activity act;
    private OnItemClickListener mListener;
    /**
     * Each entry's type must be one of the TYPE_ constants below; getItemViewType returns it
     * unchanged.
     */
    private ArrayList<ChangeList> items;
    /**
     * Role names of the current user; binding checks them against "品牌方负责人" and "生产经理" to pick
     * which amount a row shows.
     */
    private ArrayList<String> arrayListDuty;

    /**
     * View-type values that ChangeList.type is expected to hold; 0 inflates the placeholder layout
     * and gets no data binding.
     */
    private static final int TYPE_OCCUPY = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_DETAIL = 2;

    public ChangeNegotiationAdapter(Activity act) {
        this.act = act;
    }

    /**
     * Replaces both lists and redraws everything. A null item list becomes empty, so getItemCount
     * returns 0. getItemCount is also 0 before the first call, so no row binds before the role
     * list is set.
     */
    public void upDataList(ArrayList<ChangeList> items, ArrayList<String> arrayListDuty) {
        this.items = items == null ? new ArrayList<>() : items;
        this.arrayListDuty = arrayListDuty;
        notifyDataSetChanged();
    }

    /**
     * Picks the layout from the view type that getItemViewType returned for the position.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_change_negotiation_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_DETAIL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_change_negotiation_item_deil, parent, false);
            return new DetailViewHolder(view);
        } else if (viewType == TYPE_OCCUPY) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bottom_occupy, parent, false);
            return new OccupyViewHolder(view);
        } else {
            // A type outside 0–2 reaches this branch and yields no holder.
            return null;
        }
    }

    /**
     * Placeholder holders match neither instanceof branch, so they keep their inflated layout
     * untouched.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Summary rows read amounts from price_tax and price2_tax; detail rows use total and
            // total2 instead.
            JSONObject item = items.get(position).getJsonObject();
            String code = Utils_Json.getStrVal(item, "code");
            String name = Utils_Json.getStrVal(item, "reason");
            String type = Utils_Json.getStrVal(item, "status");
            String content = Utils_Json.getStrVal(item, "content");
            String brandPrice = Utils_Json.getStrVal(item, "price_tax");
            String labourPrice = Utils_Json.getStrVal(item, "price2_tax");
            String day = Utils_Json.getStrVal(item, "days");
            String costType = Utils_Json.getStrVal(item, "cost_type");
            String sourceWorkManager = Utils_Json.getStrVal(item, "source_work_manager");
            String frozen = Utils_Json.getStrVal(item, "frozen");
            String operationName = "";
            try {
                // getJSONObject throws when next_user is absent or not an object; the catch leaves
                // operationName empty, which later hides the operator line.
                JSONObject nextUser = item.getJSONObject("next_user");
                operationName = Utils_Json.getStrVal(nextUser, "username");
                String groupName = Utils_Json.getStrVal(nextUser, "group_name");
                if (!groupName.isEmpty()) {
                    // Only the first two characters of the group are kept, e.g. group "ABCD" and
                    // user "Lee" give "(AB) Lee"; shorter names are used whole.
                    if (groupName.length() >= 2)
                        groupName = groupName.substring(0, 2);
                    operationName = "(" + groupName + ") " + operationName;
                }
            } catch (JSONException e) {
                // no next_user: the current operator stays empty
            }
            int colorResult;
            // As in detail rows, "days" goes through Util.convertInt, so an empty or non-numeric
            // value counts as 0. The sign picks the label and colour.
            int dayNumber = Util.convertInt(day);
            if (dayNumber < 0) {
                // The count is shown without its sign. For example, "-3" becomes "延期3天".
                day = "延期" + Math.abs(dayNumber) + "天";
                colorResult = R.color.cFFA800;
            } else if (dayNumber == 0) {
                day = "正常" + dayNumber + "天";
                colorResult = R.color.c409dfe;
            } else if (dayNumber > 0) {
                day = "提前" + dayNumber + "天";
                colorResult = R.color.c00C49D;
            } else {
                day = "";
                colorResult = R.color.cCCCCCC;
            }
            // The status text decides four colours: status, title/content, amounts and the impact
            // label. The default colours hold unless the status is "已撤回".
            int typeColorId = R.color.c333333;
            int textColorId = R.color.c666666;
            int statusColorId;
            if (type.equals("待提交")) {
                statusColorId = R.color.c999999;
            } else if (type.equals("已撤回")) {
                // A withdrawn record greys out every text, including the impact colour already
                // chosen from the day count above.
                colorResult = R.color.cCCCCCC;
                statusColorId = R.color.cCCCCCC;
                typeColorId = R.color.cCCCCCC;
                textColorId = R.color.cCCCCCC;
            } else if (type.equals("变更生效")) {
                statusColorId = R.color.c00C49D;
            } else if (type.equals("变更拒绝")) {
                statusColorId = R.color.cFF5050;
            } else {
                statusColorId = R.color.cFFA800;
            }
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.mTvName.setTextColor(act.getResources().getColor(typeColorId));
            itemHolder.mTvName.setText(name);
            itemHolder.mTvType.setTextColor(act.getResources().getColor(statusColorId));
            itemHolder.mTvType.setText(type);
            itemHolder.mTvContent.setTextColor(act.getResources().getColor(typeColorId));
            itemHolder.mTvContent.setText(content);
            // Amount display has three cases. A brand-side role with a brand price sees only that
            // price. Otherwise a production manager with a labour price sees only that one. Anyone
            // else sees each price that is present, and a labour price only when cost_type is not
            // "0". The literal text "null" counts as missing.
            if (arrayListDuty.contains("品牌方负责人") && !brandPrice.isEmpty() && !brandPrice.equals("null")) {
                itemHolder.mTvBrandPrice.setVisibility(View.VISIBLE);
                itemHolder.mTvBrandPrice.setText("金额（含税）：" + Util.keepDecimal(brandPrice) + "元");
                itemHolder.mTvBrandPrice.setTextColor(act.getResources().getColor(textColorId));
                itemHolder.mTvLabourPrice.setVisibility(View.GONE);
            } else if (arrayListDuty.contains("生产经理") && !labourPrice.isEmpty() && !labourPrice.equals("null")) {
                itemHolder.mTvLabourPrice.setVisibility(View.VISIBLE);
                itemHolder.mTvLabourPrice.setText("金额（含税）：" + Util.keepDecimal(labourPrice) + "元");
                itemHolder.mTvLabourPrice.setTextColor(act.getResources().getColor(textColorId));
                itemHolder.mTvBrandPrice.setVisibility(View.GONE);
            } else {
                // Every path in this fallback sets both amount views' visibility, which matters
                // because recycled holders keep the state of the previous record.
                if (costType.equals("0")) {
                    itemHolder.mTvLabourPrice.setVisibility(View.GONE);
                } else {
                    if (labourPrice.isEmpty() || labourPrice.equals("null")) {
                        itemHolder.mTvLabourPrice.setVisibility(View.GONE);
                    } else {
                        itemHolder.mTvLabourPrice.setVisibility(View.VISIBLE);
                        itemHolder.mTvLabourPrice.setText("劳务金额（含税）：" + Util.keepDecimal(labourPrice) + "元");
                        itemHolder.mTvLabourPrice.setTextColor(act.getResources().getColor(textColorId));
                    }
                }
                if (brandPrice.isEmpty() || brandPrice.equals("null")) {
                    itemHolder.mTvBrandPrice.setVisibility(View.GONE);
                } else {
                    itemHolder.mTvBrandPrice.setVisibility(View.VISIBLE);
                    itemHolder.mTvBrandPrice.setText("品牌方金额（含税）：" + Util.keepDecimal(brandPrice) + "元");
                    itemHolder.mTvBrandPrice.setTextColor(act.getResources().getColor(textColorId));
                }
            }
            itemHolder.mTvImpactHead.setText("工期影响：");
            itemHolder.mTvImpactHead.setTextColor(act.getResources().getColor(textColorId));
            itemHolder.mTvImpactContent.setTextColor(act.getResources().getColor(colorResult));
            itemHolder.mTvImpactContent.setText(day);
            // The operator line shows only for a non-empty operator, a user without the brand-side
            // role, and one of three pending statuses. Every other case hides it so a recycled row
            // does not keep a stale name.
            if (!operationName.isEmpty() && !arrayListDuty.contains("品牌方负责人")) {
                if (type.equals("待核项") || type.equals("待核价")
                        || type.equals("待决策")) {
                    itemHolder.mTvPerson.setVisibility(View.VISIBLE);
                    itemHolder.mTvPerson.setText("当前操作人 ：" + operationName);
                } else {
                    itemHolder.mTvPerson.setVisibility(View.GONE);
                }
            } else {
                itemHolder.mTvPerson.setVisibility(View.GONE);
            }
            // The listener is read when the row is tapped, not when it is bound, so
            // setOnItemClickListener must run before the first tap. It receives the record's code
            // and status text.
            holder.itemView.setOnClickListener(v -> {
                mListener.onItemClick(code, type);
            });
            // Frozen records ("1") get a badge. With source_work_manager set, an effective record
            // is marked effective and any status other than "待决策" is marked invalid. Everything
            // else, including "待决策" or an empty source_work_manager, is marked frozen.
            String result = "";
            if (frozen.equals("1")) {
                if (!sourceWorkManager.isEmpty() && !type.equals("待决策") && !type.equals("变更生效")) {
                    result = "已失效";
                } else if (!sourceWorkManager.isEmpty() && type.equals("变更生效")) {
                    result = "已生效";
                } else {
                    result = "已冻结";
                }
            }
            // The default case hides the badge container and restores the plain background,
            // clearing what a recycled holder showed before.
            switch (result) {
                case "已失效":
                    itemHolder.mLinearZg.setVisibility(View.VISIBLE);
                    itemHolder.mLinear.setBackgroundResource(R.drawable.a_white_round);
                    itemHolder.mLinearZg.setBackgroundResource(R.drawable.a_white_round_zg);
                    itemHolder.mLinearImage.setImageResource(R.drawable.item_ineffective_icon);
                    break;
                case "已生效":
                    itemHolder.mLinearZg.setVisibility(View.VISIBLE);
                    itemHolder.mLinear.setBackgroundResource(R.drawable.a_white_round);
                    itemHolder.mLinearZg.setBackgroundResource(0);
                    itemHolder.mLinearImage.setImageResource(R.drawable.item_ysx_icon);
                    break;
                case "已冻结":
                    itemHolder.mLinearZg.setVisibility(View.VISIBLE);
                    itemHolder.mLinear.setBackgroundResource(R.drawable.a_blue_round6);
                    itemHolder.mLinearZg.setBackgroundResource(0);
                    itemHolder.mLinearImage.setImageResource(R.drawable.item_ydj_icon);
                    break;
                default:
                    itemHolder.mLinearZg.setVisibility(View.GONE);
                    itemHolder.mLinear.setBackgroundResource(R.drawable.a_white_round);
                    break;
            }
        } else if (holder instanceof DetailViewHolder) {
            DetailViewHolder detailHolder = (DetailViewHolder) holder;
            // The divider is hidden only at adapter position 0, counted over the whole list, not
            // within a group of detail rows.
            detailHolder.mView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            JSONObject item = items.get(position).getJsonObject();
            String name = Utils_Json.getStrVal(item, "name");
            String type = Utils_Json.getStrVal(item, "status");
            String content = Utils_Json.getStrVal(item, "content");
            String labourPrice = Utils_Json.getStrVal(item, "total2");
            String brandPrice = Utils_Json.getStrVal(item, "total");
            String day = Utils_Json.getStrVal(item, "days");
            String costType = Utils_Json.getStrVal(item, "cost_type");
            detailHolder.mTvName.setText(name);
            String sourceWorkManager = Utils_Json.getStrVal(item, "source_work_manager");
            // Detail rows colour more statuses than summary rows do. The approval-stage and
            // review-stage statuses share the same amber, and an unknown status falls back to dark
            // grey.
            int colorResult;
            if (type.equals("待提交")) {
                colorResult = R.color.c999999;
            } else if (type.equals("已撤回")) {
                colorResult = R.color.cCCCCCC;
            } else if (type.equals("待审批") || type.equals("待确认") || type.equals("待调整")) {
                colorResult = R.color.cFFA800;
            } else if (type.equals("变更生效")) {
                colorResult = R.color.c00C49D;
            } else if (type.equals("变更拒绝")) {
                colorResult = R.color.cFF5050;
            } else if (type.equals("待核项") || type.equals("待核价")
                    || type.equals("待决策") ) {
                colorResult = R.color.cFFA800;
            } else {
                colorResult = R.color.c333333;
            }
            detailHolder.mTvType.setTextColor(act.getResources().getColor(colorResult));
            detailHolder.mTvType.setText(type);
            detailHolder.mTvContent.setText(content);
            // Same day-count rules as summary rows, but the zero case uses a different blue and
            // there is no unreachable fallback. For example, "5" gives "提前5天" in green and an
            // empty value gives "正常0天".
            int dayNumber = Util.convertInt(day);
            String dayContent = "";
            int dayColor = 0;
            if (dayNumber > 0) {
                dayColor = R.color.c00C49D;
                dayContent = "提前" + Math.abs(dayNumber) + "天";
            } else if (dayNumber < 0) {
                dayColor = R.color.cFFA800;
                dayContent = "延期" + Math.abs(dayNumber) + "天";
            } else {
                dayColor = R.color.c3171F1;
                dayContent = "正常" + Math.abs(dayNumber) + "天";
            }
            detailHolder.mTvImpact.setText(dayContent);
            detailHolder.mTvImpact.setTextColor(act.getResources().getColor(dayColor));
            // Same role-based choice as summary rows. Here the single-amount labels say "除税" while
            // the fallback labels say "含税", with the same treatment of empty and "null" values.
            if (arrayListDuty.contains("品牌方负责人") && !brandPrice.isEmpty() && !brandPrice.equals("null")) {
                detailHolder.mTvBrand.setVisibility(View.VISIBLE);
                detailHolder.mTvBrand.setText("金额（除税）：" + Util.keepDecimal(brandPrice) + "元");
                detailHolder.mTvLabour.setVisibility(View.GONE);
            } else if (arrayListDuty.contains("生产经理") && !labourPrice.isEmpty() && !labourPrice.equals("null")) {
                detailHolder.mTvLabour.setVisibility(View.VISIBLE);
                detailHolder.mTvLabour.setText("金额（除税）：" + Util.keepDecimal(labourPrice) + "元");
                detailHolder.mTvBrand.setVisibility(View.GONE);
            } else {
                if (costType.equals("0")) {
                    detailHolder.mTvLabour.setVisibility(View.GONE);
                } else {
                    if (labourPrice.isEmpty() || labourPrice.equals("null")) {
                        detailHolder.mTvLabour.setVisibility(View.GONE);
                    } else {
                        detailHolder.mTvLabour.setVisibility(View.VISIBLE);
                        detailHolder.mTvLabour.setText("劳务金额（含税）：" + Util.keepDecimal(labourPrice) + "元");
                    }
                }
                if (brandPrice.isEmpty() || brandPrice.equals("null")) {
                    detailHolder.mTvBrand.setVisibility(View.GONE);
                } else {
                    detailHolder.mTvBrand.setVisibility(View.VISIBLE);
                    detailHolder.mTvBrand.setText("品牌方金额（含税）：" + Util.keepDecimal(brandPrice) + "元");
                }
            }
            // Here the badge depends only on source_work_manager, not on the frozen flag. An
            // effective status gets the effective icon, "待决策" gets the frozen icon on a light blue
            // background, and any other status gets the invalid icon with an overlay background.
            if (sourceWorkManager.isEmpty()) {
                detailHolder.mLinearZg.setVisibility(View.GONE);
                detailHolder.mLinear.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                detailHolder.mLinearZg.setVisibility(View.VISIBLE);
                if (type.equals("变更生效")) {
                    detailHolder.mLinear.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    detailHolder.mLinearZg.setBackgroundResource(0);
                    detailHolder.mLinearImage.setImageResource(R.drawable.item_ysx_icon);
                } else if (type.equals("待决策")) {
                    detailHolder.mLinear.setBackgroundColor(Color.parseColor("#F8FBFF"));
                    detailHolder.mLinearZg.setBackgroundResource(0);
                    detailHolder.mLinearImage.setImageResource(R.drawable.item_ydj_icon);
                } else {
                    detailHolder.mLinear.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    detailHolder.mLinearZg.setBackgroundResource(R.drawable.a_white_round_zg_2);
                    detailHolder.mLinearImage.setImageResource(R.drawable.item_ineffective_icon);
                }
            }
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Called with the record's "code" field as id and its "status" text.
     */
    public interface OnItemClickListener {
        void onItemClick(String id, String status);
    }

    /**
     * Counts every entry, including placeholder rows, so the count can exceed the number of
     * records shown.
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Holds the summary-row views, looked up once per inflated layout so binding does not search
     * the tree again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        TextView mTvType;
        TextView mTvContent;

        TextView mTvLabourPrice;
        TextView mTvBrandPrice;
        TextView mTvImpactHead;
        TextView mTvImpactContent;
        TextView mTvPerson;
        /**
         * Looked up from the layout, but binding never sets it.
         */
        ImageView mImageFrozen;
        LinearLayout mLinear;
        /**
         * Badge container whose visibility and background mark frozen, effective or invalid
         * records; mLinearImage inside it carries the icon.
         */
        LinearLayout mLinearZg;
        ImageView mLinearImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.adapter_change_negotiation_item_name);
            mTvType = itemView.findViewById(R.id.adapter_change_negotiation_item_type);
            mTvContent = itemView.findViewById(R.id.adapter_change_negotiation_item_content);

            mTvLabourPrice = itemView.findViewById(R.id.adapter_change_negotiation_item_labour_price);
            mTvBrandPrice = itemView.findViewById(R.id.adapter_change_negotiation_item_brand_price);
            mTvImpactHead = itemView.findViewById(R.id.adapter_change_negotiation_item_impact_head);
            mTvImpactContent = itemView.findViewById(R.id.adapter_change_negotiation_item_impact_content);
            mTvPerson = itemView.findViewById(R.id.adapter_change_negotiation_item_person);
            mImageFrozen = itemView.findViewById(R.id.adapter_change_negotiation_item_frozen);
            mLinear = itemView.findViewById(R.id.adapter_change_negotiation_item_linear);
            mLinearZg = itemView.findViewById(R.id.adapter_change_negotiation_item_linear_zg);
            mLinearImage = itemView.findViewById(R.id.adapter_change_negotiation_item_linear_image);
        }
    }

    /**
     * Holds the detail-row views; mView is the top divider that binding hides at position 0.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        TextView mTvType;
        TextView mTvContent;
        TextView mTvImpact;
        TextView mTvLabour;
        TextView mTvBrand;
        View mView;
        LinearLayout mLinear;
        LinearLayout mLinearZg;
        ImageView mLinearImage;

        public DetailViewHolder(View itemView) {
            super(itemView);
            mView = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_view);
            mTvName = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_name);
            mTvType = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_type);
            mTvContent = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_content);
            mTvImpact = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_impact);
            mTvLabour = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_labour);
            mTvBrand = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_brand);
            mLinear = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_linear);
            mLinearZg = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_linear_zg);
            mLinearImage = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_linear_image);
        }
    }

    /**
     * Holder for the placeholder layout; it carries no fields and nothing binds data to it.
     */
    public class OccupyViewHolder extends RecyclerView.ViewHolder {

        public OccupyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One list entry: the view-type int that selects the layout and the JSON record that supplies
     * the row's fields. Both can be replaced through the setters, but the adapter sees a change
     * only after a notify call such as upDataList.
     */
    public static class ChangeList {
        int type;
        JSONObject jsonObject;

        public ChangeList(int type, JSONObject jsonObject) {
            this.type = type;
            this.jsonObject = jsonObject;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public JSONObject getJsonObject() {
            return jsonObject;
        }

        public void setJsonObject(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }
    }

    /**
     * Delegates straight to the entry, so the caller chooses each row's layout when building the
     * list passed to upDataList.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }
}
