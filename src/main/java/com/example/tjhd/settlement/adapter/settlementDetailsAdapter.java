/*
 * Renders a settlement detail screen from a flat list of settlement items, where each item's
 * getType chooses one of four row layouts: section title, nested field list, approval-flow step,
 * or an empty default row (view type 100). For nested-list rows, the item's content string picks a
 * section, and fields from its JSON object become TextFileData rows fed to an inner
 * TextFileAdapter. The type string given to upDataList switches labels and formulas between "FBJS"
 * and every other value. Flow rows read the item's index and the JSON status to draw the
 * initiation and confirmation steps. Taps inside nested lists open agreement or change detail
 * screens, or show the tapped text in a hint dialog.
 */
package com.example.tjhd.settlement.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.R;
import com.example.tjhd.dialog.HintDialogBase;
import com.example.tjhd.project_details.adapter.TextFileAdapter;
import com.example.tjhd.project_details.adapter.TextFileData;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.settlementManagement.SettlementChangeDetailActivity;
import com.example.tjhd.settlement.AgreementDetailsActivity;
import com.example.tjhd.settlement.data.settlement;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list holds no rows until upDataList is called, because the constructor leaves items null and
 * getItemCount maps null to zero.
 */
public class settlementDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<settlement> items;
    /**
     * These constants are compared with settlement.getType() values; the default row type 100 is
     * matched as a bare literal in onCreateViewHolder.
     */
    private static final int TYPE_TITLE = 0;//标题类型
    private static final int TYPE_RECYCLER = 1;
    private static final int TYPE_SPXX = 2;
    /**
     * The activity is used to build the nested layout managers and inner adapters, to start detail
     * activities and to show hint dialogs.
     */
    private Activity act;
    /**
     * The value "FBJS" selects the subcontract labels and formulas in the nested sections; the
     * same value is forwarded to SettlementChangeDetailActivity.
     */
    private String type;

    public settlementDetailsAdapter(Activity act) {
        this.act = act;
    }

    /**
     * A null list is swapped for an empty one so that later size and get calls work, and the whole
     * list is redrawn at once. Type must be non-null before any nested-list row binds, because
     * that branch calls type.equals directly.
     */
    public void upDataList(ArrayList<settlement> list,String type) {
        if (list == null) {
            list = new ArrayList<>();
        }
        this.type = type;
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type value is returned unchanged, so the data decides the layout;
        // onCreateViewHolder handles only 0, 1, 2 and 100.
        return items.get(position).getType();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type inflates its own layout and pairs it with the matching holder class,
        // which onBindViewHolder later tests with instanceof.
        if (viewType == TYPE_TITLE) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.change_details_adapter_title, parent, false);
            return new mVH_TITLE(inflate);
        } else if (viewType == TYPE_RECYCLER) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_collect_money_details_recycler, parent, false);
            return new mVH_RECYCLER(inflate);
        } else if (viewType == TYPE_SPXX) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_settlement_details_flow, parent, false);
            return new FlowViewHolder(inflate);

        } else if (viewType == 100) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_moren_hui, parent, false);
            return new mVH_MR(inflate);
        }

        return null;
    }

    /**
     * This holder keeps no view references, and onBindViewHolder has no branch for it, so the
     * default row shows its layout unchanged.
     */
    public class mVH_MR extends RecyclerView.ViewHolder {
        public mVH_MR(@NonNull View itemView) {
            super(itemView);
        }

    }

    /**
     * Binding branches on the holder class rather than on the view type. The nested-list branch
     * rebuilds the inner rows from scratch on every bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        settlement item = items.get(position);
        if (holder instanceof mVH_TITLE) {
            ((mVH_TITLE) holder).mTv_name.setText(item.getContent());
        } else if (holder instanceof mVH_RECYCLER) {
            // A new row list is built on every bind and then replaces the inner adapter's data, so
            // no rows remain from an earlier item.
            ArrayList<TextFileData> mdata = new ArrayList<>();
            JSONObject jsonObject = item.getJsonObject();
            // The content string selects a section by exact match; a content string that matches
            // no section leaves mdata empty, and the inner list is cleared.
            if (item.getContent().equals("基本信息")) {
                String project_name = Utils_Json.getStrVal(jsonObject, "project_name");
                String area = Utils_Json.getStrVal(jsonObject, "area");
                String status = Utils_Json.getStrVal(jsonObject, "status");
                String code = Utils_Json.getStrVal(jsonObject, "code");


                mdata.add(new TextFileData(1, "项目名称：", project_name));
                // The unit is appended to whatever string comes back, so an area of "120" shows as
                // "120㎡".
                mdata.add(new TextFileData(1, "装修面积：", area + "㎡"));
                // Only the exact status "已生效" gets color c00C49D; every other status, including an
                // empty one, gets cFFA800.
                int id = status.equals("已生效") ? R.color.c00C49D : R.color.cFFA800;
                mdata.add(new TextFileData(1, "单据状态：", status, id));
                mdata.add(new TextFileData(1, "单据编号：", code));

            } else if (item.getContent().equals("合同费用")) {
                String contract_name = Utils_Json.getStrVal(jsonObject, "contract_name");
                String contract_amount = Utils_Json.getStrVal(jsonObject, "contract_amount");
                String contract_replenish_amount = Utils_Json.getStrVal(jsonObject, "contract_replenish_amount");
                String contract_sum = Utils_Json.getStrVal(jsonObject, "contract_sum");

                // This array only decides whether the supplementary-agreement row appears; the
                // click handler reads the same key again from the captured JSON object.
                JSONArray contract_replenish = Utils_Json.getJSONArrayVal(jsonObject, "contract_replenish");


                // FBJS settlements show the trade group, resolved through
                // Util.get_mall_group_name_full, and the supplier; other types show the contract
                // type name instead.
                if (type.equals("FBJS")) {
                    String mall_group = Utils_Json.getStrVal(jsonObject, "mall_group");
                    String company_name = Utils_Json.getStrVal(jsonObject, "company_name");

                    mdata.add(new TextFileData(1, "专业类型：", Util.get_mall_group_name_full(mall_group)));
                    mdata.add(new TextFileData(1, "供应商：    ", company_name));
                } else {
                    String type_name = Utils_Json.getStrVal(jsonObject, "type_name");
                    mdata.add(new TextFileData(1, "合同类型：", type_name));
                }
                mdata.add(new TextFileData(1, "合同名称：", contract_name));

                mdata.add(new TextFileData(1, "合同金额：", contract_amount + "元"));

                // The row uses kind 6 and carries the label "协议明细", which the click listener
                // matches to open AgreementDetailsActivity.
                if (contract_replenish.length() != 0) {
                    mdata.add(new TextFileData(6, "补充协议金额：", contract_replenish_amount + "元", "协议明细"));
                }
                mdata.add(new TextFileData(1, "合同总金额：", contract_sum + "元"));
            } else if (item.getContent().equals("其他费用")) {
                String other_sum = Utils_Json.getStrVal(jsonObject, "other_sum");
                String other_content = Utils_Json.getStrVal(jsonObject, "other_content");
                String other_files = Utils_Json.getStrVal(jsonObject, "other_files");
                // This local array shadows the adapter's items field inside this section.
                JSONArray items = Utils_Json.getJSONArrayVal(jsonObject, "items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item_jsonObject = null;
                    try {
                        item_jsonObject = items.getJSONObject(j);
                    } catch (JSONException e) {

                    }
                    String id = Utils_Json.getStrVal(item_jsonObject, "id");
                    String name = Utils_Json.getStrVal(item_jsonObject, "name");
                    String amount = Utils_Json.getStrVal(item_jsonObject, "amount");
                    // An entry with id "0" becomes a kind-6 row labelled "变更明细"; for example, id
                    // "0", name "变更费用" and amount "500" give "变更费用：" and "500元". Every other id
                    // gives a plain row.
                    if (!id.equals("0")) {
                        mdata.add(new TextFileData(1, name + "：", amount + "元"));

                    } else {
                        mdata.add(new TextFileData(6, name + "：", amount + "元", "变更明细"));
                    }
                }

                // The total row always follows the item rows, even when the items array is empty.
                mdata.add(new TextFileData(1, "总金额：", other_sum + "元"));

                if (!other_content.isEmpty()) {
                    mdata.add(new TextFileData(1, "说明：", other_content));
                }

                // Both lists are filled in the same loop. The literal "null" text is skipped along
                // with the empty string.
                ArrayList<String> fileUrls = new ArrayList<>();
                ArrayList<String> fileNames = new ArrayList<>();
                try {
                    // The field holds a JSON array of objects with url and name. A JSONException
                    // stops parsing, but entries read before the failure stay in both lists.
                    if (!other_files.isEmpty() && !other_files.equals("null")) {
                        JSONArray jsonArray = new JSONArray(other_files);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(j);
                            fileUrls.add((jsonObj.getString("url")));
                            fileNames.add((jsonObj.getString("name")));
                        }
                    }
                } catch (JSONException e) {
                }
                // The attachment row is added only when at least one URL was parsed.
                if (!fileUrls.isEmpty()) {
                    mdata.add(new TextFileData(2, "附件：        ", fileUrls, fileNames));

                }
            } else if (item.getContent().equals("结算信息")) {
                String settlement_amount = Utils_Json.getStrVal(jsonObject, "settlement_amount");
                String settlement_confirm_amount = Utils_Json.getStrVal(jsonObject, "settlement_confirm_amount");
                String retention_rate = Utils_Json.getStrVal(jsonObject, "retention_rate");
                String retention_money = Utils_Json.getStrVal(jsonObject, "retention_money");
                String retention_time = Utils_Json.getStrVal(jsonObject, "retention_time");
                String nopayment_amount = Utils_Json.getStrVal(jsonObject, "nopayment_amount");
                String content = Utils_Json.getStrVal(jsonObject, "content");
                String charge_basis = Utils_Json.getStrVal(jsonObject, "charge_basis");


                // Kind 7 rows carry formula text, and that text differs between FBJS and other
                // types.
                mdata.add(new TextFileData(7, "结算申报金额：", settlement_amount + "元", type.equals("FBJS") ? "结算申报金额 = 合同费用 + 奖励费用 + 违规扣款 + 其他费用" : "结算申报金额 = 合同费用 + 其他费用"));

                mdata.add(new TextFileData(1, "结算确认金额：", settlement_confirm_amount + "元"));

                // FBJS shows the paid amount and the payment rate without any check for missing
                // values; other types show received values instead.
                if (type.equals("FBJS")) {
                    String payment_amount = Utils_Json.getStrVal(jsonObject, "payment_amount");

                    String payment_rate = Utils_Json.getStrVal(jsonObject, "payment_rate");


                    mdata.add(new TextFileData(1, "已支付金额：", payment_amount + "元"));

                    mdata.add(new TextFileData(7, "付款比例：", payment_rate + "%", "付款比例 =（已支付金额/合同费用）* 100%"));
                } else {
                    String received_amount = Utils_Json.getStrVal(jsonObject, "received_amount");

                    String received_rate = Utils_Json.getStrVal(jsonObject, "received_rate");

                    // These two fields are skipped only when they equal the literal "null"; an
                    // empty string still produces a row.
                    if (!received_amount.equals("null")) {
                        mdata.add(new TextFileData(1, "已收款金额：", received_amount + "元"));
                    }
                    if (!received_rate.equals("null")) {
                        mdata.add(new TextFileData(7, "收款比例：", received_rate + "%", "收款比例 =（已收款金额/合同费用）* 100%"));
                    }

                }
                // The ratio is printed as an expression. For example, charge_basis "结算确认金额" with
                // retention_rate "3" shows "结算确认金额 * 3%".
                if (!charge_basis.isEmpty() && !charge_basis.equals("null")) {
                    mdata.add(new TextFileData(1, "质保金比例：", charge_basis + " * " + retention_rate + "%"));
                }
                if (!retention_money.isEmpty() && !retention_money.equals("null")) {
                    mdata.add(new TextFileData(1, "质保金：    ", retention_money + "元"));
                }
                if (!retention_time.isEmpty() && !retention_time.equals("null")) {
                    mdata.add(new TextFileData(1, "质保期：    ", retention_time + "个月"));
                }

                mdata.add(new TextFileData(7, "待支付金额：", nopayment_amount + "元", type.equals("FBJS") ? "待支付金额 = 结算确认金额 - 已支付金额 - 质保金" : "待支付金额 = 结算确认金额 - 已收款金额 - 质保金"));

                if (!content.isEmpty() && !content.equals("null")) {
                    mdata.add(new TextFileData(1, "说明：", content));
                }

            } else if (item.getContent().equals("结算确认")) {
                // The confirmation section always shows the confirmed amount, then attachments,
                // then an optional note.
                String settlement_confirm_amount = Utils_Json.getStrVal(jsonObject, "settlement_confirm_amount");
                String confirm_files = Utils_Json.getStrVal(jsonObject, "confirm_files");
                String confirm_content = Utils_Json.getStrVal(jsonObject, "confirm_content");

                mdata.add(new TextFileData(1, "确认金额：", settlement_confirm_amount + "元"));
                ArrayList<String> fileUrls = new ArrayList<>();
                ArrayList<String> fileNames = new ArrayList<>();
                try {
                    if (!confirm_files.isEmpty() && !confirm_files.equals("null")) {
                        JSONArray jsonArray = new JSONArray(confirm_files);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(j);
                            fileUrls.add((jsonObj.getString("url")));
                            fileNames.add((jsonObj.getString("name")));
                        }
                    }
                } catch (JSONException e) {
                }
                // Unlike the other-fees section, this attachment row is added even when no files
                // were parsed, so both lists can be empty.
                mdata.add(new TextFileData(2, "附件：        ", fileUrls, fileNames));

                if (!confirm_content.isEmpty() && !confirm_content.equals("null")) {
                    mdata.add(new TextFileData(1, "说明：        ", confirm_content));
                }
            } else if (item.getContent().equals("奖励费用")) {
                String reward_sum = Utils_Json.getStrVal(jsonObject, "reward_sum");
                JSONArray items = Utils_Json.getJSONArrayVal(jsonObject, "items");
                for (int j = 0; j < items.length(); j++) {
                    String amount;
                    JSONObject item_jsonObject = null;
                    try {
                        item_jsonObject = items.getJSONObject(j);
                    } catch (JSONException e) {

                    }
                    String name = Utils_Json.getStrVal(item_jsonObject, "name");
                    amount = Utils_Json.getStrVal(item_jsonObject, "amount");
                    // Only positive amounts are listed, so "0" or "-10" rows are dropped, while
                    // the total row is always added.
                    if (Util.convertDouble(amount) > 0)
                        mdata.add(new TextFileData(1, name + "：", amount + "元"));
                }

                mdata.add(new TextFileData(1, "奖励总金额：", reward_sum + "元"));
            } else if (item.getContent().equals("违规扣款")) {
                JSONArray items = Utils_Json.getJSONArrayVal(jsonObject, "items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item_jsonObject = null;
                    try {
                        item_jsonObject = items.getJSONObject(j);
                    } catch (JSONException e) {

                    }
                    String name = Utils_Json.getStrVal(item_jsonObject, "name");
                    String amount = Utils_Json.getStrVal(item_jsonObject, "amount");
                    JSONArray detailList = Utils_Json.getJSONArrayVal(item_jsonObject, "list");
                    // An entry with no detail list is shown only when its amount is negative. An
                    // entry with details is always shown as a kind-6 row, and its list is passed
                    // along.
                    if (detailList.length() == 0) {
                        if (Util.convertDouble(amount) < 0) {
                            mdata.add(new TextFileData(1, name + "：", Util.keepDecimal(amount) + "元"));
                        }
                    } else {
                        // The name "待处罚金额" gets the label "处罚事项"; every other name with details
                        // gets "扣款明细".
                        if(name.equals("待处罚金额")){
                            mdata.add(new TextFileData(6, name + "：", Util.keepDecimal(amount) + "元", "处罚事项", detailList));

                        }else {
                            mdata.add(new TextFileData(6, name + "：", Util.keepDecimal(amount) + "元", "扣款明细", detailList));
                        }
                    }

                }
            }
            // The cast holds because this branch runs only for mVH_RECYCLER. The inner adapter was
            // created once in the holder and is refilled here.
            mVH_RECYCLER mvhRecycler = ((mVH_RECYCLER) holder);
            mvhRecycler.mAdapter.upDataList(mdata);
            // The object and the item are captured for the lambda, so a tap uses the data from
            // this holder's most recent bind.
            JSONObject finalJsonObject = jsonObject;
            settlement finalItem = item;
            mvhRecycler.mAdapter.setOnItemClickListener((title) -> {
                // Every tapped title is recorded through StatisticsBase.insertData before routing,
                // including titles that only open a dialog.
                StatisticsBase.insertData(title);
                if (title.equals("协议明细")) {//点了协议明细
                    Intent intent = new Intent(act, AgreementDetailsActivity.class);
                    // The supplementary-agreement array is passed as its JSON string form.
                    intent.putExtra("contract_replenish", Utils_Json.getJSONArrayVal(finalJsonObject, "contract_replenish").toString());
                    act.startActivity(intent);
                } else if (title.equals("变更明细")) {//点了变更明细
                    // The project id and the change ids come from the item's base object, not from
                    // the section JSON used to build the rows.
                    JSONObject base = finalItem.getBase();
                    String global_project_id = Utils_Json.getStrVal(base, "global_project_id");
                    String change_ids = Utils_Json.getStrVal(base, "change_ids");


                    Intent intent = new Intent(act, SettlementChangeDetailActivity.class);
                    intent.putExtra("global_project_id", global_project_id);//项目ID
                    intent.putExtra("change_ids", change_ids);//当前结算单关联的变更ID
                    // This is the adapter-level settlement type, because the lambda sits outside
                    // the flow branch, where a local variable shadows it.
                    intent.putExtra("type", type);
                    act.startActivity(intent);


                } else {
                    // Any title other than the two link labels, such as "处罚事项" or "扣款明细", is shown
                    // as the dialog text with a single "知道了" button.
                    HintDialogBase.showDialog(act, title, "知道了");
                }
            });

        } else if (holder instanceof FlowViewHolder) {
            // In flow rows, the content string is a position flag. The top view shows only for
            // "TOP", the bottom view only for "BOTTOM", and the connector line and placeholder are
            // hidden only for "BOTTOM".
            JSONObject jsonObject = item.getJsonObject();
            String Flag = item.getContent();
            int index = item.getIndex();
            ((FlowViewHolder) holder).mViewTop.setVisibility(Flag.equals("TOP") ? View.VISIBLE : View.GONE);
            ((FlowViewHolder) holder).mViewBottom.setVisibility(Flag.equals("BOTTOM") ? View.VISIBLE : View.GONE);
            ((FlowViewHolder) holder).mViewLine.setVisibility(Flag.equals("BOTTOM") ? View.GONE : View.VISIBLE);
            ((FlowViewHolder) holder).mViewPlaceholder.setVisibility(Flag.equals("BOTTOM") ? View.GONE : View.VISIBLE);
            String person_title = "";
            String person = "";
            // This local variable holds the step suffix text and shadows the type field within
            // this branch.
            String type = "";
            String time = "";
            String status = Utils_Json.getStrVal(jsonObject, "status");
            int res = 0;
            // Index 0 is the initiation step and always uses the green tick. Index 1 is the
            // confirmation step: a "待确认" status gives the blue dot with no suffix or time, and any
            // other status gives the green tick with confirm_at. Any other index leaves empty
            // strings and a resource of 0.
            if (index == 0) {
                person_title = "结算发起：";
                person = Utils_Json.getStrVal(jsonObject, "created_name");
                type = "（已发起）";
                time = Utils_Json.getStrVal(jsonObject, "created_at");
                res = R.drawable.yes_green;

            } else if (index == 1) {

                person_title = "结算确认：";
                person = Utils_Json.getStrVal(jsonObject, "confirm_name");
                if (status.equals("待确认")) {
                    //待确认
                    res = R.drawable.round_blue;

                } else {
                    type = "（已确认）";
                    time = Utils_Json.getStrVal(jsonObject, "confirm_at");
                    res = R.drawable.yes_green;
                }
            }


            ((FlowViewHolder) holder).mImage.setImageResource(res);
            ((FlowViewHolder) holder).mTvPersonHead.setTextColor(Color.parseColor(status.equals("待确认") && index == 1 ? "#409DFE" : "#1C1C1E"));
            ((FlowViewHolder) holder).mTvPerson.setTextColor(Color.parseColor(status.equals("待确认") && index == 1 ? "#409DFE" : "#1C1C1E"));

            ((FlowViewHolder) holder).mTvPersonHead.setText(person_title);
            ((FlowViewHolder) holder).mTvPerson.setText(person);
            ((FlowViewHolder) holder).mTvType.setText(type);

            ((FlowViewHolder) holder).mTvTime.setText(DateUtils.DeleteSeconds(time));


        }
    }

    /**
     * Returning zero while items is null keeps RecyclerView from calling getItemViewType before
     * upDataList has run.
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * This holder caches the views of one approval-flow step so that binding only toggles
     * visibility, text, colors and the status icon.
     */
    public class FlowViewHolder extends RecyclerView.ViewHolder {
        View mViewTop;
        ImageView mImage;
        View mViewLine;
        TextView mTvPersonHead;
        TextView mTvPerson;
        TextView mTvType;
        TextView mTvTime;
        View mViewPlaceholder;
        View mViewBottom;


        public FlowViewHolder(@NonNull View itemView) {
            super(itemView);
            mViewTop = itemView.findViewById(R.id.adapter_settlement_details_flow_view_top);
            mImage = itemView.findViewById(R.id.adapter_settlement_details_flow_image);
            mViewLine = itemView.findViewById(R.id.adapter_settlement_details_flow_view_line);
            mTvPersonHead = itemView.findViewById(R.id.adapter_settlement_details_flow_person_head);
            mTvPerson = itemView.findViewById(R.id.adapter_settlement_details_flow_person);
            mTvType = itemView.findViewById(R.id.adapter_settlement_details_flow_type);
            mTvTime = itemView.findViewById(R.id.adapter_settlement_details_flow_time);
            mViewPlaceholder = itemView.findViewById(R.id.adapter_settlement_details_flow_view_placeholder);
            mViewBottom = itemView.findViewById(R.id.adapter_settlement_details_flow_view_bottom);

        }
    }

    /**
     * The holder creates its inner TextFileAdapter once, starting from an empty list, and reuses
     * it across binds.
     */
    public class mVH_RECYCLER extends RecyclerView.ViewHolder {
        TextFileAdapter mAdapter;

        public mVH_RECYCLER(@NonNull View itemView) {
            super(itemView);
            RecyclerView mRvHome = (RecyclerView) itemView.findViewById(R.id.adapter_collect_money_details_recycler_rv);
            // Vertical scrolling is turned off so that the nested list shows all its rows and the
            // outer list handles scrolling.
            mRvHome.setLayoutManager(new LinearLayoutManager(act) {
                @Override
                public boolean canScrollVertically() {
                    //内嵌列表不单独滚动
                    return false;
                }
            });
            mAdapter = new TextFileAdapter(act);
            mAdapter.upDataList(null);
            mRvHome.setAdapter(mAdapter);
        }
    }

    /**
     * The title holder shows only the item's content string as the section heading.
     */
    public class mVH_TITLE extends RecyclerView.ViewHolder {
        TextView mTv_name;

        public mVH_TITLE(@NonNull View itemView) {
            super(itemView);
            mTv_name = (TextView) itemView.findViewById(R.id.change_details_adapter_title_name);

        }
    }
}
