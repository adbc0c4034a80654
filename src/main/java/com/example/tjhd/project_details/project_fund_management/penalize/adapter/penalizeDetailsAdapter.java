/*
 * Shows the details of one penalty record as a vertical list in which each Penalize item picks its
 * own row layout through getType(). The possible rows are a plain title, a nested list of
 * label/value and file rows, a punishment card, or an empty placeholder for type 100. Callers pass
 * data only through updataList, which swaps the whole list and redraws it. For nested-list rows,
 * onBindViewHolder builds TextFileData rows from the item's JSON according to the item's title and
 * hands them to that holder's own TextFileAdapter. For the card, values come from the item's
 * "punish_info" object, and each line appears only when its value qualifies.
 */
package com.example.tjhd.project_details.project_fund_management.penalize.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.project_details.adapter.TextFileAdapter;
import com.example.tjhd.project_details.adapter.TextFileData;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.project_fund_management.penalize.Penalize;
import com.example.tjhd.project_details.project_fund_management.penalize.penalizeDialog;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail list of one penalty record; each Penalize supplies its own view type and JSON.
 */
public class penalizeDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * These values must match what Penalize.getType() returns for each item; the placeholder type
     * is checked as the bare number 100 in onCreateViewHolder.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_RECYCLER = 1;
    private static final int TYPE_CFXX = 2;
    /**
     * Null until the first updataList call, which is why getItemCount guards against null.
     */
    private ArrayList<Penalize> items;
    private Activity act;

    public penalizeDetailsAdapter(Activity act) {
        this.act = act;
    }
    public void updataList(ArrayList<Penalize> list){
        // A null argument becomes an empty list, so the list shows no rows instead of failing on a
        // null list.
        this.items = list==null?new ArrayList<>():list;
        notifyDataSetChanged();
    }

    public class mVH_TITLE extends RecyclerView.ViewHolder {
        TextView mTv_name;
        public mVH_TITLE(View itemView) {
            super(itemView);
            mTv_name = (TextView) itemView.findViewById(R.id.change_details_adapter_title_name);
        }
    }
    public class mVH_RECYCLER extends RecyclerView.ViewHolder {
        TextFileAdapter mAdapter;
        ImageView mImageView;
        public mVH_RECYCLER(View itemView) {
            super(itemView);
            RecyclerView mRecycler = (RecyclerView) itemView.findViewById(R.id.adapter_penalize_details_recycler_rv);
            mImageView = (ImageView) itemView.findViewById(R.id.adapter_penalize_details_recycler_image);
            // With vertical scrolling turned off, the nested list does not scroll by itself, and
            // its rows move with the outer list.
            mRecycler.setLayoutManager(new LinearLayoutManager(act){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // Each row holder gets one nested adapter, built once and seeded with null; every bind
            // then replaces its data with freshly built rows.
            mAdapter = new TextFileAdapter(act);
            mAdapter.upDataList(null);
            mRecycler.setAdapter(mAdapter);
        }
    }
    public class CFXXViewHolder extends RecyclerView.ViewHolder {
        TextView mTvUnit;
        TextView mTvTypeName;
        ImageView mTypeIcon;
        TextView mTvContent;
        TextView mTvText1;
        TextView mTvText2;
        TextView mTvText3;
        TextView mTvText4;
        TextView mTvText5;
        public CFXXViewHolder(View itemView) {
            super(itemView);
            mTvUnit = (TextView) itemView.findViewById(R.id.adapter_penalize_details_cfxx_unit);
            mTvTypeName = (TextView) itemView.findViewById(R.id.adapter_penalize_details_cfxx_type_name);
            mTypeIcon = (ImageView) itemView.findViewById(R.id.adapter_penalize_details_cfxx_type_icon);
            mTvContent = (TextView) itemView.findViewById(R.id.adapter_penalize_details_cfxx_type_content);
            mTvText1 = (TextView) itemView.findViewById(R.id.adapter_penalize_details_cfxx_text1);
            mTvText2 = (TextView) itemView.findViewById(R.id.adapter_penalize_details_cfxx_text2);
            mTvText3 = (TextView) itemView.findViewById(R.id.adapter_penalize_details_cfxx_text3);
            mTvText4 = (TextView) itemView.findViewById(R.id.adapter_penalize_details_cfxx_text4);
            mTvText5 = (TextView) itemView.findViewById(R.id.adapter_penalize_details_cfxx_text5);
        }
    }

    public class mVH_MR extends RecyclerView.ViewHolder {

        public mVH_MR(View itemView) {
            super(itemView);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Remains null when viewType matches none of the four branches below.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // Type values come from Penalize.getType(); 100 gets an empty holder with nothing bound.
        if (viewType == TYPE_TITLE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.change_details_adapter_title, parent, false);
            viewHolder = new mVH_TITLE(view);
        } else if (viewType == TYPE_RECYCLER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_penalize_details_recycler, parent, false);
            viewHolder = new mVH_RECYCLER(view);
        } else if (viewType == TYPE_CFXX) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_penalize_details_cfxx, parent, false);
            viewHolder = new CFXXViewHolder(view);


        } else if (viewType == 100) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_moren_hui, parent, false);
            viewHolder = new mVH_MR(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holder and item line up by position because getItemViewType read the type from the same
        // item.
        Penalize penalize = items.get(position);
       if (holder instanceof mVH_TITLE) {
           ((mVH_TITLE)holder).mTv_name.setText(penalize.getTitle());
       } else if (holder instanceof mVH_RECYCLER) {
           // A new list is built on every bind, so rows from a recycled holder never leak into
           // another item.
           ArrayList<TextFileData> list = new ArrayList<>();
           JSONObject jsonObject = penalize.getJsonObject();
           // The item title picks which JSON fields become rows. An item with any other title
           // reaches upDataList with an empty list, and its image visibility is left untouched.
           if (penalize.getTitle().equals("单据信息")) {
               ((mVH_RECYCLER) holder).mImageView.setVisibility(View.VISIBLE);
               String code = Utils_Json.getStrVal(jsonObject, "code");
               String ctime = Utils_Json.getStrVal(jsonObject, "ctime");
               String create_name = Utils_Json.getStrVal(jsonObject, "create_name");
               String project_name = Utils_Json.getStrVal(jsonObject, "project_name");
               // A row with leading number 1 holds a label and one string. The proof row below
               // uses 2 and carries parallel url and name lists.
               list.add(new TextFileData(1, "单据编号：", code));
               list.add(new TextFileData(1, "发起时间：", DateUtils.DeleteSeconds(ctime)));
               list.add(new TextFileData(1, "发起人：    ", create_name));
               list.add(new TextFileData(1, "项目名称：", project_name));
           } else if (penalize.getTitle().equals("违规信息")) {
               ((mVH_RECYCLER) holder).mImageView.setVisibility(View.GONE);
               String content = Utils_Json.getStrVal(jsonObject, "content");
               String date = Utils_Json.getStrVal(jsonObject, "date");
               String files = Utils_Json.getStrVal(jsonObject, "files");
               list.add(new TextFileData(1, "违规行为：", content));
               ArrayList<String> urls = new ArrayList<>();
               ArrayList<String> names = new ArrayList<>();
               try {
                   // "files" arrives as a JSON array held in a string; an empty value or the
                   // literal text "null" skips parsing.
                   if (!files.isEmpty() && !files.equals("null")) {
                       JSONArray jsonArray = new JSONArray(files);
                       for (int i = 0; i < jsonArray.length(); i++) {
                           // Both keys are read before either list is appended. If the second of
                           // three entries has no "name", the first entry is kept and the loop
                           // stops there.
                           JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                           String url = jsonObject1.getString("url");
                           String name = jsonObject1.getString("name");
                           urls.add(url);
                           names.add(name);
                       }
                   }
               } catch (JSONException e) {

               }
               // The proof row is added only when at least one file was parsed, so the date row
               // comes right after the behaviour row when there are none.
               if (!urls.isEmpty()) {
                   list.add(new TextFileData(2, "违规凭证：", urls, names));
               }
               list.add(new TextFileData(1, "违规日期：", DateUtils.changeYearsMoonDayT(date)));
           }
           ((mVH_RECYCLER) holder).mAdapter.upDataList(list);
       } else if (holder instanceof CFXXViewHolder) {
           JSONObject jsonObject = penalize.getJsonObject();
           String enterprise_name = Utils_Json.getStrVal(jsonObject, "enterprise_name");
           // Stays null when "punish_info" is missing or is not an object, because the exception
           // is swallowed.
           JSONObject punish_info = null;
           try {
                punish_info = jsonObject.getJSONObject("punish_info");
            } catch (JSONException e) {

           }
           String name = Utils_Json.getStrVal(punish_info, "name");
           String level = Utils_Json.getStrVal(punish_info, "level");
           String description = Utils_Json.getStrVal(punish_info, "description");
           String points_penalty = Utils_Json.getStrVal(punish_info, "points_penalty");
           String monetary_fine = Utils_Json.getStrVal(punish_info, "monetary_fine");
           String deposit_deduction = Utils_Json.getStrVal(punish_info, "deposit_deduction");
           String freeze_days = Utils_Json.getStrVal(punish_info, "freeze_days");
           String is_blacklisted = Utils_Json.getStrVal(punish_info, "is_blacklisted");
           //FALSE 0  TRUE 1

           ((CFXXViewHolder) holder).mTvUnit.setText(enterprise_name);
           ((CFXXViewHolder) holder).mTvTypeName.setText(name);
           // Levels "1" to "3" each choose an icon; any other level sets no image here.
           switch (level) {
               case "1":
                   ((CFXXViewHolder) holder).mTypeIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_pt);
                   break;
               case "2":
                   ((CFXXViewHolder) holder).mTypeIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_hx);
                   break;
               case "3":
                   ((CFXXViewHolder) holder).mTypeIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_h);
                   break;
           }
           ((CFXXViewHolder) holder).mTypeIcon.setOnClickListener(v -> penalizeDialog.show(act));
           ((CFXXViewHolder) holder).mTvContent.setText(description);
           // The points line appears only when the value parses above zero: "5" shows "处罚积分：-5分",
           // while "0" hides the line.
           if (Util.convertDouble(points_penalty) > 0) {
               ((CFXXViewHolder) holder).mTvText1.setVisibility(View.VISIBLE);
               ((CFXXViewHolder) holder).mTvText1.setText("处罚积分：-" + points_penalty + "分");
           } else {
               ((CFXXViewHolder) holder).mTvText1.setVisibility(View.GONE);
           }
           // A numeric fine gets a minus sign and Util.keepDecimal formatting. A fine written in
           // Chinese text is shown unchanged. Anything else hides the line.
           if (Util.isNumericDigit(monetary_fine)) {
               ((CFXXViewHolder) holder).mTvText2.setVisibility(View.VISIBLE);
               ((CFXXViewHolder) holder).mTvText2.setText("处罚金额：-" + Util.keepDecimal(monetary_fine) + "元");
           } else if(Util.isChinese(monetary_fine)) {
               ((CFXXViewHolder) holder).mTvText2.setVisibility(View.VISIBLE);
               ((CFXXViewHolder) holder).mTvText2.setText("处罚金额：" + monetary_fine);
           } else {
               ((CFXXViewHolder) holder).mTvText2.setVisibility(View.GONE);
           }
           // Same rule as points: shown with a minus sign only when the deduction is above zero,
           // with the amount formatted by keepDecimal.
           if (Util.convertDouble(deposit_deduction) > 0) {
               ((CFXXViewHolder) holder).mTvText3.setVisibility(View.VISIBLE);
               ((CFXXViewHolder) holder).mTvText3.setText("扣保证金：-" + Util.keepDecimal(deposit_deduction) + "元");
           } else {
               ((CFXXViewHolder) holder).mTvText3.setVisibility(View.GONE);
           }
           // Freeze days are shown as-is with a day suffix when above zero, for example "30"
           // becomes "冻结投标：30天".
           if (Util.convertDouble(freeze_days) > 0) {
               ((CFXXViewHolder) holder).mTvText4.setVisibility(View.VISIBLE);
               ((CFXXViewHolder) holder).mTvText4.setText("冻结投标：" + freeze_days + "天");
           } else {
               ((CFXXViewHolder) holder).mTvText4.setVisibility(View.GONE);
           }
           // Only the exact string "1" shows the blacklist line; every other value hides it.
           if (is_blacklisted.equals("1")) {
               ((CFXXViewHolder) holder).mTvText5.setVisibility(View.VISIBLE);
               ((CFXXViewHolder) holder).mTvText5.setText("合作状态：黑名单");
           } else {
               ((CFXXViewHolder) holder).mTvText5.setVisibility(View.GONE);
           }
       }
    }

    @Override
    public int getItemCount() {
        // Returns zero before the first updataList call, so no bind runs while items is null.
        return items==null?0:items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is chosen by the data itself. Values other than 0, 1, 2 and 100 get no layout
        // in onCreateViewHolder.
        return items.get(position).getType();
    }
}
