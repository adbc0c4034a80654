/*
 * Fills a RecyclerView with the details of one document as a mix of section titles, label/value
 * blocks and approval-flow steps. The caller passes CollectMoney items and a document type string
 * through upDataList. Each item's own type code picks the view holder. For block rows, the
 * document type and the item's content text together pick which JSON keys are read and turned into
 * TextFileData rows for a nested TextFileAdapter. Flow rows draw one timeline node each from the
 * step's name, time, remark, colour and files. Taps inside a block are either passed to
 * OnItemClickListener or open SettlementChangeDetailActivity, using ids that binding the
 * settlement block stored in adapter fields.
 */
package com.example.tjhd.project_details.project_fund_management.collect_money.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.image.NoScrollGridView;
import com.example.tjhd.R;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.tjhd.project_details.adapter.TextFileAdapter;
import com.example.tjhd.project_details.adapter.TextFileData;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.project_fund_management.collect_money.data.CollectMoney;
import com.example.tjhd.project_details.settlementManagement.SettlementChangeDetailActivity;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One adapter instance serves every document type. The type string given to upDataList stays in
 * effect for all rows until the next call, so a block row is always built for the most recent
 * type.
 */
public class CollectMoneyDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Item type codes returned by CollectMoney.getType(). A fourth code, 100, is matched as a
     * plain literal in onCreateViewHolder rather than through a constant.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_RECYCLER = 1;
    private static final int TYPE_SPXX = 2;
    private ArrayList<CollectMoney> items;
    private Activity act;
    /**
     * Document type set by upDataList, such as "收款", "发票", "保证金", "查看退保证金", "分包结算_结算确认书" or "扣款".
     * Block rows call equals on it, so it must be non-null before any type 1 item is bound.
     */
    private String type;
    /**
     * These ids start empty and are filled only when a "分包结算_结算确认书" settlement block is bound, so
     * they hold the values from the most recently bound one. The first two are read later by the
     * "变更(洽商)：" click handler.
     */
    private String constructor_uid = "";
    private String global_project_id = "";
    private String settlement_contract_id = "";
    /**
     * Receives taps forwarded from block rows. The click handler calls it without a null check, so
     * it has to be set before a user taps the contractor label or a detail link.
     */
    private OnItemClickListener mListener;

    /**
     * The activity is kept to build the nested layout managers and grid adapters, and to start
     * SettlementChangeDetailActivity from a tap.
     */
    public CollectMoneyDetailsAdapter(Activity act) {
        this.act = act;
    }

    public void upDataList(ArrayList<CollectMoney> items, String type) {
        // A null list is swapped for an empty one, so later calls to getItemViewType and
        // onBindViewHolder never read a null list. Everything is redrawn afterwards because a new
        // type can change the content of every block row.
        if (items == null) items = new ArrayList<>();
        this.items = items;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item states its own view type, so titles, blocks and flow steps can sit at any
        // positions in any order.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item must carry 0, 1, 2 or 100; any other code falls through to the null return at
        // the end.
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.change_details_adapter_title, parent, false);
            return new mVH_TITLE(view);
        } else if (viewType == TYPE_RECYCLER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_collect_money_details_recycler, parent, false);
            return new mVH_RECYCLER(view);
        } else if (viewType == TYPE_SPXX) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_change_negotiation_flow, parent, false);
            return new FlowViewHolder(view);
        } else if (viewType == 100) {
            // Type 100 inflates a fixed layout. onBindViewHolder has no branch for this holder, so
            // the row shows no item data.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_moren_hui, parent, false);
            return new mVH_MR(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item at this position is read for every holder kind. A title row shows only its
        // content text.
        CollectMoney collectMoney = items.get(position);
        if (holder instanceof mVH_TITLE) {
            mVH_TITLE mHolder = (mVH_TITLE) holder;
            mHolder.mTv_name.setText(collectMoney.getContent());
        } else if (holder instanceof mVH_RECYCLER) {
            // Rows are rebuilt from scratch on each bind. If neither the type nor the content
            // matches a branch below, the list stays empty and the nested adapter is cleared.
            ArrayList<TextFileData> dataArrayList = new ArrayList<>();
            JSONObject json = collectMoney.getJsonObject();
            // The field set is chosen first by the document type and then by the section name held
            // in the item's content. Every section reads its own keys from the same JSON object.
            if (type.equals("收款")) {
                if (collectMoney.getContent().equals("单据信息")) {
                    String code = Utils_Json.getStrVal(json, "code");
                    String statusStr = Utils_Json.getStrVal(json, "status");
                    String project_name = Utils_Json.getStrVal(json, "project_name");
                    String payment_name = Utils_Json.getStrVal(json, "payment_name");
                    // The contract object is optional. When the key is missing or is not an
                    // object, contract stays null, and the reads below pass that null source to
                    // Utils_Json.
                    JSONObject contract = null;
                    try {
                        contract = json.getJSONObject("contract");
                    } catch (JSONException ignored) {
                    }
                    String brand_name = Utils_Json.getStrVal(contract, "brand_name");
                    String company_name = Utils_Json.getStrVal(contract, "company_name");
                    String contract_name = Utils_Json.getStrVal(contract, "contract_name");
                    String amount_notax = Utils_Json.getStrVal(contract, "amount_notax");
                    String tax_rate = Utils_Json.getStrVal(contract, "tax_rate");
                    String amount = Utils_Json.getStrVal(contract, "amount");
                    String payment_plan = Utils_Json.getStrVal(contract, "payment_plan");
                    dataArrayList.add(new TextFileData(1, "单据编号：", code));
                    // Status colour rules here: "审批拒绝" takes cE42121, "已撤回" keeps the default
                    // cCCCCCC, "已收款" takes c00C49D, and any other text, empty included, takes
                    // cFFA800.
                    int color = R.color.cCCCCCC;
                    if (statusStr.equals("审批拒绝")) {
                        color = R.color.cE42121;
                    } else if (!statusStr.equals("已撤回")) {
                        if (statusStr.equals("已收款")) {
                            color = R.color.c00C49D;
                        } else {
                            color = R.color.cFFA800;
                        }
                    }
                    dataArrayList.add(new TextFileData(1, "单据状态：", statusStr, color));
                    dataArrayList.add(new TextFileData(1, "项目名称：", project_name));
                    dataArrayList.add(new TextFileData(1, "品牌方：", brand_name));
                    dataArrayList.add(new TextFileData(1, "企业名称：", company_name));
                    dataArrayList.add(new TextFileData(1, "合同名称：", contract_name));
                    dataArrayList.add(new TextFileData(1, "合同除税金额：", Util.keepDecimal(amount_notax) + "元"));
                    dataArrayList.add(new TextFileData(1, "合同税率(%)：", Util.keepDecimal(tax_rate)));
                    dataArrayList.add(new TextFileData(1, "合同含税金额：", Util.keepDecimal(amount) + "元"));
                    dataArrayList.add(new TextFileData(1, "款项名称：", payment_name));
                    // The payment proportion and the receivable amount are derived from the
                    // contract's payment_plan for the named payment or payments.
                    // GetProportionAmount holds a worked case.
                    String[] results = GetProportionAmount(payment_name, payment_plan, amount);
                    dataArrayList.add(new TextFileData(1, "付款比例(%)：", results[0]));
                    dataArrayList.add(new TextFileData(1, "应收含税金额：", results[1] + "元"));
                } else if (collectMoney.getContent().equals("凭证信息")) {
                    // Unlike the contract amounts above, these values are shown exactly as the
                    // server sent them, with "元" appended and no keepDecimal formatting.
                    String accumulated_received_amount = Utils_Json.getStrVal(json, "accumulated_received_amount");
                    String remain_amount = Utils_Json.getStrVal(json, "remain_amount");
                    String plan_amount = Utils_Json.getStrVal(json, "plan_amount");
                    String attachment = Utils_Json.getStrVal(json, "attachment");
                    String pay_account = Utils_Json.getStrVal(json, "pay_account");
                    dataArrayList.add(new TextFileData(1, "累计已收含税金额：", accumulated_received_amount + "元"));
                    dataArrayList.add(new TextFileData(1, "剩余未收含税金额：", remain_amount + "元"));
                    dataArrayList.add(new TextFileData(1, "付款对象：", pay_account));
                    dataArrayList.add(new TextFileData(1, "本次收款含税金额：", plan_amount + "元"));
                    ArrayList<String> stringImg = new ArrayList<>();
                    ArrayList<String> stringFile = new ArrayList<>();
                    try {
                        // Attachments arrive as a JSON array string. An empty string or the
                        // literal "null" yields no entries. A JSON error ends the loop, and
                        // entries read before it are kept. URL and name go into two lists that
                        // match by index.
                        if (!attachment.equals("") && !attachment.equals("null")) {
                            JSONArray jsonArray = new JSONArray(attachment);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                stringImg.add(jsonObject.getString("url"));
                                stringFile.add(jsonObject.getString("name"));
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                    // This images row is added even when both lists are empty.
                    dataArrayList.add(new TextFileData(2, "凭证图片 ：", stringImg, stringFile));
                } else if (collectMoney.getContent().equals("收款信息")) {
                    String account_name = Utils_Json.getStrVal(json, "account_name");
                    String actual_amount = Utils_Json.getStrVal(json, "actual_amount");
                    String tax_rate = Utils_Json.getStrVal(json, "tax_rate");
                    String invoice_type = Utils_Json.getStrVal(json, "invoice_type");
                    String str_date = Utils_Json.getStrVal(json, "date");
                    String remark = Utils_Json.getStrVal(json, "remark");
                    dataArrayList.add(new TextFileData(1, "账户：", account_name));
                    dataArrayList.add(new TextFileData(1, "收款含税金额：", actual_amount + "元"));
                    dataArrayList.add(new TextFileData(1, "收款税率(%)：", Util.keepDecimal(tax_rate)));
                    dataArrayList.add(new TextFileData(1, "发票类型：", invoice_type));
                    dataArrayList.add(new TextFileData(1, "收款日期：", DateUtils.changeYearsMoonDayT(str_date)));
                    // The remark row appears only when the text is neither empty nor the literal
                    // "null".
                    if (!remark.isEmpty() && !remark.equals("null"))
                        dataArrayList.add(new TextFileData(1, "备注：", remark));
                }
            } else if (type.equals("发票")) {
                if (collectMoney.getContent().equals("单据信息")) {
                    String code = Utils_Json.getStrVal(json, "code");
                    String statusStr = Utils_Json.getStrVal(json, "status");
                    String project_name = Utils_Json.getStrVal(json, "project_name");
                    String company_name = Utils_Json.getStrVal(json, "company_name");
                    String main_contract_name = Utils_Json.getStrVal(json, "main_contract_name");
                    // Supplementary contract names are joined with a blank line between them, so
                    // ["A","B"] becomes "A\n\nB". With no names the string stays empty and the
                    // 补充协议 row below is skipped.
                    JSONArray side_contract_name = Utils_Json.getJSONArrayVal(json, "side_contract_name");
                    String side_contract_nameStr = "";
                    try {
                        if (side_contract_name.length() != 0) {
                            for (int i = 0; i < side_contract_name.length(); i++) {
                                if (side_contract_nameStr.equals("")) {
                                    side_contract_nameStr = side_contract_name.getString(i);
                                } else {
                                    side_contract_nameStr = side_contract_nameStr + "\n\n" + side_contract_name.getString(i);
                                }
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                    // The caption of the accumulated-amount row comes from the data itself under
                    // accumulated_amount_key, so the server decides that label. A colon is
                    // appended to it.
                    String meaning = Utils_Json.getStrVal(json, "accumulated_amount_key");
                    String accumulated_amount = Utils_Json.getStrVal(json, "accumulated_amount");
                    String accumulated_paid_amount = Utils_Json.getStrVal(json, "accumulated_paid_amount");
                    String remain_amount = Utils_Json.getStrVal(json, "remain_amount");
                    dataArrayList.add(new TextFileData(1, "单据编号：", code));
                    // The colour scheme matches the receipt block, except that "审批通过" instead of
                    // "已收款" marks the finished state with c00C49D.
                    int color = R.color.cCCCCCC;
                    if (statusStr.equals("审批拒绝")) {
                        color = R.color.cE42121;
                    } else if (!statusStr.equals("已撤回")) {
                        if (statusStr.equals("审批通过")) {
                            color = R.color.c00C49D;
                        } else {
                            color = R.color.cFFA800;
                        }
                    }
                    dataArrayList.add(new TextFileData(1, "单据状态：", statusStr, color));
                    dataArrayList.add(new TextFileData(1, "项目名称：", project_name));
                    dataArrayList.add(new TextFileData(1, "承包方：", company_name));
                    dataArrayList.add(new TextFileData(1, "主合同：", main_contract_name));
                    if (!side_contract_nameStr.equals("")) {
                        dataArrayList.add(new TextFileData(1, "补充协议：", side_contract_nameStr));
                    }
                    dataArrayList.add(new TextFileData(1, meaning + "：", accumulated_amount + "元"));
                    dataArrayList.add(new TextFileData(1, "累积已付含税金额：", accumulated_paid_amount + "元"));
                    dataArrayList.add(new TextFileData(1, "剩余未付含税金额：", remain_amount + "元"));
                } else if (collectMoney.getContent().equals("发票信息")) {
                    String accumulated_receipted_amount = Utils_Json.getStrVal(json, "accumulated_receipted_amount");
                    String remain_receipt_amount = Utils_Json.getStrVal(json, "remain_receipt_amount");
                    // The current invoice amount is read from the key amount, although the local
                    // variable name matches the receipt block's plan_amount.
                    String plan_amount = Utils_Json.getStrVal(json, "amount");
                    String attachment = Utils_Json.getStrVal(json, "attachment");
                    String remark = Utils_Json.getStrVal(json, "remark");
                    dataArrayList.add(new TextFileData(1, "累计已开发票金额：", accumulated_receipted_amount + "元"));
                    dataArrayList.add(new TextFileData(1, "剩余未开发票金额：", remain_receipt_amount + "元"));
                    dataArrayList.add(new TextFileData(1, "本次发票金额：", plan_amount + "元"));
                    ArrayList<String> stringImg = new ArrayList<>();
                    ArrayList<String> stringFile = new ArrayList<>();
                    try {
                        if (!attachment.equals("") && !attachment.equals("null")) {
                            JSONArray jsonArray = new JSONArray(attachment);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                stringImg.add(jsonObject.getString("url"));
                                stringFile.add(jsonObject.getString("name"));
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                    // As in the receipt block, the images row is always present, even with no
                    // attachments.
                    dataArrayList.add(new TextFileData(2, "发票图片 ：", stringImg, stringFile));
                    if (!remark.isEmpty() && !remark.equals("null"))
                        dataArrayList.add(new TextFileData(1, "备注：", remark));
                }
            } else if (type.equals("保证金")) {
                if (collectMoney.getContent().equals("单据信息")) {
                    String code = Utils_Json.getStrVal(json, "code");
                    String statusStr = Utils_Json.getStrVal(json, "status");
                    String enterprise_name = Utils_Json.getStrVal(json, "enterprise_name");
                    String project_name = Utils_Json.getStrVal(json, "project_name");
                    String volume = Utils_Json.getStrVal(json, "project_volume");
                    dataArrayList.add(new TextFileData(1, "单据编号：", code));
                    // The same colours are checked in a different order from the invoice block.
                    // Rejected is checked first, then approved, and any other status except "已撤回"
                    // turns cFFA800.
                    int color = R.color.cCCCCCC;
                    if (statusStr.equals("审批拒绝")) {
                        color = R.color.cE42121;
                    } else if (statusStr.equals("审批通过")) {
                        color = R.color.c00C49D;
                    } else if (!statusStr.equals("已撤回")) {
                        color = R.color.cFFA800;
                    }
                    dataArrayList.add(new TextFileData(1, "单据状态：", statusStr, color));
                    dataArrayList.add(new TextFileData(1, "项目名称：", project_name));
                    dataArrayList.add(new TextFileData(1, "项目体量：", volume));
                    // This kind 3 row carries a third text, "保证金详情". The label "承包方 ：", with its
                    // space before the colon, is the exact string the click handler below matches,
                    // so changing either string stops the tap from being forwarded.
                    dataArrayList.add(new TextFileData(3, "承包方 ：", enterprise_name, "保证金详情"));
                } else if (collectMoney.getContent().equals("缴纳信息")
                        || collectMoney.getContent().equals("补缴信息")) {
                    // One branch serves both the payment and the top-up sections. They differ only
                    // in the two amount rows chosen further down.
                    String should_deposit_amount = Utils_Json.getStrVal(json, "should_deposit_amount");
                    String money_amount = Utils_Json.getStrVal(json, "amount");
                    String date = Utils_Json.getStrVal(json, "date");
                    String remark = Utils_Json.getStrVal(json, "remark");
                    String attachment = Utils_Json.getStrVal(json, "attachment");
                    String account;
                    String code;
                    String bank;
                    // A missing or malformed account_info object blanks all three bank fields
                    // instead of failing the bind.
                    try {
                        JSONObject account_info = json.getJSONObject("account_info");
                        bank = Utils_Json.getStrVal(account_info, "bank");
                        code = Utils_Json.getStrVal(account_info, "card_num");
                        account = Utils_Json.getStrVal(account_info, "name");
                    } catch (JSONException e) {
                        account = "";
                        code = "";
                        bank = "";
                    }
                    dataArrayList.add(new TextFileData(1, "账户：", account));
                    dataArrayList.add(new TextFileData(1, "开户银行：", bank));
                    dataArrayList.add(new TextFileData(1, "银行账号：", code));
                    if (collectMoney.getContent().equals("补缴信息")) {
                        // The top-up section uses a kind 6 row with the link text "补缴详情", which
                        // the click handler forwards to the listener. The plain payment section
                        // uses two kind 1 rows instead.
                        dataArrayList.add(new TextFileData(6, "应补缴保证金：", should_deposit_amount + "元", "补缴详情"));
                        dataArrayList.add(new TextFileData(1, "本次补缴保证金：", Util.keepDecimal(money_amount) + "元"));
                    } else {
                        dataArrayList.add(new TextFileData(1, "应缴纳保证金：", should_deposit_amount + "元"));
                        dataArrayList.add(new TextFileData(1, "本次缴纳保证金：", Util.keepDecimal(money_amount) + "元"));
                    }
                    dataArrayList.add(new TextFileData(1, "缴纳日期：", DateUtils.changeYearsMoonDayT(date)));
                    ArrayList<String> stringImg = new ArrayList<>();
                    ArrayList<String> stringFile = new ArrayList<>();
                    try {
                        if (!attachment.equals("") && !attachment.equals("null")) {
                            JSONArray jsonArray = new JSONArray(attachment);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                stringImg.add(jsonObject.getString("url"));
                                stringFile.add(jsonObject.getString("name"));
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                    dataArrayList.add(new TextFileData(2, "凭证图片：", stringImg, stringFile));
                    if (!remark.isEmpty() && !remark.equals("null"))
                        dataArrayList.add(new TextFileData(1, "备注：", remark));
                } else if (collectMoney.getContent().equals("保证金信息")) {
                    String code = Utils_Json.getStrVal(json, "code");
                    String statusStr = Utils_Json.getStrVal(json, "status");
                    String enterprise_name = Utils_Json.getStrVal(json, "enterprise_name");
                    dataArrayList.add(new TextFileData(1, "单据编号：", code));
                    int color = R.color.cCCCCCC;
                    if (statusStr.equals("审批拒绝")) {
                        color = R.color.cE42121;
                    } else if (statusStr.equals("审批通过")) {
                        color = R.color.c00C49D;
                    } else if (!statusStr.equals("已撤回")) {
                        color = R.color.cFFA800;
                    }
                    dataArrayList.add(new TextFileData(1, "单据状态：", statusStr, color));
                    // Here the contractor row is kind 6, while the 单据信息 block above uses kind 3
                    // for the same label. The click handler forwards both by label and link text
                    // alike.
                    dataArrayList.add(new TextFileData(6, "承包方 ：", enterprise_name, "保证金详情"));
                }
            } else if (type.equals("查看退保证金")) {
                if (collectMoney.getContent().equals("保证金信息")) {
                    String code = Utils_Json.getStrVal(json, "code");
                    String statusStr = Utils_Json.getStrVal(json, "status");
                    String enterprise_name = Utils_Json.getStrVal(json, "enterprise_name");
                    String ent_level = Utils_Json.getStrVal(json, "ent_level");
                    String apply_refund_amount = Utils_Json.getStrVal(json, "apply_refund_amount");
                    dataArrayList.add(new TextFileData(1, "单据编号：", code));
                    int color = R.color.cCCCCCC;
                    // Refund statuses use their own colours: "已退款" c1CCD9D, "审批拒绝" cFF5050, "已撤回"
                    // keeps cCCCCCC, and anything else cFFA200.
                    switch (statusStr) {
                        case "已退款":
                            color = R.color.c1CCD9D;
                            break;
                        case "审批拒绝":
                            color = R.color.cFF5050;
                            break;
                        case "已撤回":
                            break;
                        default:
                            color = R.color.cFFA200;
                            break;
                    }
                    dataArrayList.add(new TextFileData(1, "单据状态：", statusStr, color));
                    dataArrayList.add(new TextFileData(1, "承包方：    ", enterprise_name));
                    dataArrayList.add(new TextFileData(1, "承接体量：", ent_level));
                    dataArrayList.add(new TextFileData(1, "申请退回保证金：", Util.keepDecimal(apply_refund_amount) + "元"));
                } else if (collectMoney.getContent().equals("退款信息")) {
                    // account_info is optional here as well. When it is missing, a null object is
                    // passed to Utils_Json for the account name.
                    JSONObject account_info = null;
                    try {
                        account_info = json.getJSONObject("account_info");
                    } catch (JSONException ignored) {
                    }
                    String name = Utils_Json.getStrVal(account_info, "name");
                    String refund_amount = Utils_Json.getStrVal(json, "amount");
                    String date = Utils_Json.getStrVal(json, "date");
                    String attachment = Utils_Json.getStrVal(json, "attachment");
                    String remark = Utils_Json.getStrVal(json, "remark");
                    dataArrayList.add(new TextFileData(1, "账户：        ", name));
                    dataArrayList.add(new TextFileData(1, "退款金额：", Util.keepDecimal(refund_amount) + "元"));
                    dataArrayList.add(new TextFileData(1, "退款日期：", DateUtils.changeYearsMoonDayT(date)));
                    ArrayList<String> stringImg = new ArrayList<>();
                    ArrayList<String> stringFile = new ArrayList<>();
                    try {
                        if (!attachment.equals("") && !attachment.equals("null")) {
                            JSONArray jsonArray = new JSONArray(attachment);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                stringImg.add(jsonObject.getString("url"));
                                stringFile.add(jsonObject.getString("name"));
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                    // Unlike the other sections, the images row is added only when at least one
                    // attachment was parsed.
                    if (stringImg.size() != 0) {
                        dataArrayList.add(new TextFileData(2, "凭证图片：", stringImg, stringFile));
                    }
                    if (!remark.isEmpty() && !remark.equals("null"))
                        dataArrayList.add(new TextFileData(1, "备注：        ", remark));
                }
            } else if (type.equals("分包结算_结算确认书")) {
                if (collectMoney.getContent().equals("单据信息")) {
                    String code = Utils_Json.getStrVal(json, "code");
                    String statusStr = Utils_Json.getStrVal(json, "status");
                    String project_name = Utils_Json.getStrVal(json, "project_name");
                    String area = Utils_Json.getStrVal(json, "area");
                    String created_at = Utils_Json.getStrVal(json, "created_at");
                    String apply_user = Utils_Json.getStrVal(json, "apply_user");
                    dataArrayList.add(new TextFileData(1, "单据编号：", code));
                    // The colour starts at c00C49D, so "已生效" keeps it. "审批拒绝" is cE42121 and every
                    // other status is cFFA800. This block has no grey case.
                    int color = R.color.c00C49D;
                    if (statusStr.equals("审批拒绝")) {
                        color = R.color.cE42121;
                    } else if (!statusStr.equals("已生效")) {
                        color = R.color.cFFA800;
                    }
                    dataArrayList.add(new TextFileData(1, "单据状态：", statusStr, color));
                    dataArrayList.add(new TextFileData(1, "项目名称：", project_name));
                    dataArrayList.add(new TextFileData(1, "装修面积(㎡）：", area));
                    dataArrayList.add(new TextFileData(1, "创建时间：", DateUtils.DeleteSeconds(created_at)));
                    dataArrayList.add(new TextFileData(1, "创建人：    ", apply_user));
                } else if (collectMoney.getContent().equals("结算信息")) {
                    String company_name = Utils_Json.getStrVal(json, "company_name");
                    String contract_name = Utils_Json.getStrVal(json, "contract_name");
                    String contract_amount = Utils_Json.getStrVal(json, "contract_amount");
                    String contract_replenish_amount = Utils_Json.getStrVal(json, "contract_replenish_amount");
                    String detuction_amount = Utils_Json.getStrVal(json, "detuction_amount");
                    // These ids are stored in fields during binding so that the "变更(洽商)" tap can
                    // open the change screen for the right contractor and project. That tap can
                    // only appear inside this same block.
                    constructor_uid = Utils_Json.getStrVal(json, "constructor_uid");
                    global_project_id = Utils_Json.getStrVal(json, "global_project_id");
                    settlement_contract_id = Utils_Json.getStrVal(json, "settlement_contract_id");
                    JSONArray other = Utils_Json.getJSONArrayVal(json, "other");
                    dataArrayList.add(new TextFileData(1, "承包方：    ", company_name));
                    dataArrayList.add(new TextFileData(1, "合同名称：", contract_name));
                    dataArrayList.add(new TextFileData(1, "合同含税金额：", contract_amount + "元"));
                    // The supplementary-contract amount row appears only when the amount is above
                    // zero. An empty, "null" or non-numeric amount counts as 0.
                    if (Util.convertDouble(contract_replenish_amount) > 0) {
                        dataArrayList.add(new TextFileData(1, "补充协议合同含税金额：", contract_replenish_amount + "元"));
                    }
                    // A missing or non-numeric detuction_amount parses to 0 and hides the
                    // deduction row. For example, "150.5" gives a kind 3 row showing 150.5 with
                    // the link "扣款明细".
                    double deduction = 0;
                    try {
                        deduction = Double.parseDouble(detuction_amount);
                    } catch (NumberFormatException e) {
                    }
                    if (deduction != 0) {
                        dataArrayList.add(new TextFileData(3, "违规扣款：", detuction_amount, "扣款明细"));
                    }
                    // Each entry of other becomes one row labelled by its own name. The entry
                    // named "变更(洽商)" becomes a kind 3 row whose label "变更(洽商)：" is what the click
                    // handler matches. A non-object entry leaves jsonObject null for the
                    // Utils_Json reads.
                    for (int j = 0; j < other.length(); j++) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = other.getJSONObject(j);
                        } catch (JSONException ignored) {
                        }
                        String name = Utils_Json.getStrVal(jsonObject, "name");
                        String amount = Utils_Json.getStrVal(jsonObject, "amount");
                        if (name.equals("变更(洽商)")) {
                            dataArrayList.add(new TextFileData(3, name + "：", amount + "元", "变更明细"));
                        } else
                            dataArrayList.add(new TextFileData(1, name + "：", amount + "元"));
                    }
                    String completion_money = Utils_Json.getStrVal(json, "settlement_amount");
                    String retention_ratio = Utils_Json.getStrVal(json, "retention_rate");
                    String retention_money = Utils_Json.getStrVal(json, "retention_money");
                    String retention_time = Utils_Json.getStrVal(json, "retention_time");
                    String total_payment = Utils_Json.getStrVal(json, "payment_amount");
                    String proportion_payment = Utils_Json.getStrVal(json, "payment_rate");
                    String unpaid_money = Utils_Json.getStrVal(json, "nopayment_amount");
                    String completion_time = Utils_Json.getStrVal(json, "completed_check_date");
                    String explain = Utils_Json.getStrVal(json, "content");
                    String attachment = Utils_Json.getStrVal(json, "files");
                    dataArrayList.add(new TextFileData(1, "结算含税金额：", completion_money + "元"));
                    // Both retention values must differ from the literal "null" for the two
                    // retention rows to show. The ratio reads as basis*rate%, so charge_basis "X"
                    // with retention_rate "5" shows "X*5%".
                    if (!retention_ratio.equals("null") && !retention_money.equals("null")) {
                        String charge_basis = Utils_Json.getStrVal(json, "charge_basis");
                        dataArrayList.add(new TextFileData(1, "质保金比例：", charge_basis + "*" + retention_ratio + "%"));
                        dataArrayList.add(new TextFileData(1, "质保金：", retention_money + "元"));
                    }
                    // retention_time is in months, shown in whole years
                    int retention_time_yr = 0;
                    try {
                        // Integer division drops the remainder. 30 months shows 2年, and any value
                        // under 12 gives 0, which hides the row.
                        retention_time_yr = Util.convertInt(retention_time) / 12;
                    } catch (Exception ignored) {
                    }
                    if (retention_time_yr > 0) {
                        dataArrayList.add(new TextFileData(1, "质保时间：", retention_time_yr + "年"));
                    }
                    dataArrayList.add(new TextFileData(1, "已支付金额：", total_payment + "元"));
                    dataArrayList.add(new TextFileData(1, "支付比例(%)：", proportion_payment));
                    dataArrayList.add(new TextFileData(1, "待支付金额：", unpaid_money + "元"));
                    // The completion date is shown as sent, without DateUtils formatting, and only
                    // when it is neither empty nor "null".
                    if (!completion_time.equals("null") && !completion_time.equals(""))
                        dataArrayList.add(new TextFileData(1, "竣工验收日期：", completion_time));
                    if (!explain.equals("null") && !explain.equals(""))
                        dataArrayList.add(new TextFileData(1, "说明：    ", explain));
                    ArrayList<String> stringImg = new ArrayList<>();
                    ArrayList<String> stringFile = new ArrayList<>();
                    try {
                        if (!attachment.equals("") && !attachment.equals("null")) {
                            JSONArray jsonArray = new JSONArray(attachment);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                stringImg.add(jsonObject.getString("url"));
                                stringFile.add(jsonObject.getString("name"));
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                    // The attachments row is always added here, even when no files were parsed.
                    dataArrayList.add(new TextFileData(2, "附件 ：    ", stringImg, stringFile));
                }
            } else if (type.equals("扣款")) {
                if (collectMoney.getContent().equals("单据信息")) {
                    String code = Utils_Json.getStrVal(json, "code");
                    String statusStr = Utils_Json.getStrVal(json, "status");
                    String project_name = Utils_Json.getStrVal(json, "project_name");
                    JSONObject contract = null;
                    try {
                        contract = json.getJSONObject("contract");
                    } catch (JSONException ignored) {
                    }
                    String company_name = Utils_Json.getStrVal(contract, "company_name");
                    String contract_name = Utils_Json.getStrVal(contract, "contract_name");
                    String contract_type = Utils_Json.getStrVal(contract, "contract_type");
                    String total_amount = Utils_Json.getStrVal(json, "total_amount");
                    dataArrayList.add(new TextFileData(1, "单据编号：", code));
                    int color = R.color.cCCCCCC;
                    // Status arrives as a numeric code and is mapped to text here: "2" is
                    // rejected, "1" is approved, and "3" is withdrawn with the grey default. Any
                    // other value, empty included, shows 待审批 in cFFA200.
                    String statusStrResult = "";
                    if (statusStr.equals("2")) {
                        statusStrResult = "审批拒绝";
                        color = R.color.cE42121;
                    } else if (statusStr.equals("1")) {
                        statusStrResult = "审批通过";
                        color = R.color.c00C49D;
                    } else if (statusStr.equals("3")) {
                        statusStrResult = "已撤回";
                    } else {
                        statusStrResult = "待审批";
                        color = R.color.cFFA200;
                    }
                    dataArrayList.add(new TextFileData(1, "单据状态：", statusStrResult, color));
                    dataArrayList.add(new TextFileData(1, "项目名称：", project_name));
                    // contract_type "5" switches the party label to 品牌方. Any other value, or a
                    // missing contract, shows 承包方.
                    dataArrayList.add(new TextFileData(1, contract_type.equals("5") ? "品牌方：    " : "承包方：    ", company_name));
                    dataArrayList.add(new TextFileData(1, "合同名称：", contract_name));
                    dataArrayList.add(new TextFileData(1, "当前质保金：", total_amount + "元"));
                } else if (collectMoney.getContent().equals("扣款信息")) {
                    String amount = Utils_Json.getStrVal(json, "amount");
                    String attachment = Utils_Json.getStrVal(json, "files");
                    String freeze_days, deposit_deduction, is_blacklisted, points_penalty;
                    // This local type hides the adapter's document-type field for the rest of the
                    // section, so the comparisons below read the deduction record's own type. "1"
                    // shows amount and reason, "0" shows the detailed penalty rows, and any other
                    // value shows only the attachments row.
                    String type = Utils_Json.getStrVal(json, "type");
                    String content = Utils_Json.getStrVal(json, "content");
                    String description;
                    if (type.equals("1")) {
                        dataArrayList.add(new TextFileData(1, "扣款金额：", amount + "元"));
                        dataArrayList.add(new TextFileData(1, "扣款原因：", content));
                    } else if (type.equals("0")) {
                        description = Utils_Json.getStrVal(json, "description");
                        // A literal "null" description is shown as an empty value, but the row
                        // itself is still added.
                        if (description.equals("null")) description = "";
                        points_penalty = Utils_Json.getStrVal(json, "points_penalty");
                        deposit_deduction = Utils_Json.getStrVal(json, "deposit_deduction");
                        freeze_days = Utils_Json.getStrVal(json, "freeze_days");
                        is_blacklisted = Utils_Json.getStrVal(json, "is_blacklisted");
                        dataArrayList.add(new TextFileData(1, "扣款原因：", content));
                        dataArrayList.add(new TextFileData(1, "扣款说明：", description));
                        // Each penalty row appears only when its value is above zero. For example,
                        // points_penalty "5" shows "-5分", while "0" hides the row.
                        if (Util.convertDouble(points_penalty) > 0) {
                            dataArrayList.add(new TextFileData(1, "扣减积分：", "-" + points_penalty + "分"));
                        }
                        if (Util.convertDouble(deposit_deduction) > 0) {
                            dataArrayList.add(new TextFileData(1, "扣保证金：", "-" + Util.keepDecimal(deposit_deduction) + "元"));
                        }
                        if (Util.convertDouble(freeze_days) > 0) {
                            dataArrayList.add(new TextFileData(1, "冻结投标：", freeze_days + "天"));
                        }
                        // The blacklist row is shown only for the exact string "1".
                        if (is_blacklisted.equals("1")) {
                            dataArrayList.add(new TextFileData(1, "合作状态：", "黑名单"));
                        }
                        dataArrayList.add(new TextFileData(1, "扣款金额：", amount + "元"));
                    }
                    ArrayList<String> stringImg = new ArrayList<>();
                    ArrayList<String> stringFile = new ArrayList<>();
                    try {
                        if (!attachment.equals("") && !attachment.equals("null")) {
                            JSONArray jsonArray = new JSONArray(attachment);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                stringImg.add(jsonObject.getString("url"));
                                stringFile.add(jsonObject.getString("name"));
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                    dataArrayList.add(new TextFileData(2, "附件 ：        ", stringImg, stringFile));
                }
            }
            mVH_RECYCLER mHolder = (mVH_RECYCLER) holder;
            // The nested adapter gets the finished row list. Its click listener is installed again
            // on every bind, and the lambda reads the adapter's fields at tap time rather than
            // values captured here.
            mHolder.mAdapter.upDataList(dataArrayList);
            mHolder.mAdapter.setOnItemClickListener(tx -> {
                // The tapped text is matched against row labels and link texts built above. The
                // contractor label and the two detail links go to mListener, and the change label
                // opens SettlementChangeDetailActivity.
                if (tx.equals("承包方 ：")
                        || tx.equals("保证金详情")
                        || tx.equals("补缴详情")) {
                    mListener.onItemClick(tx);
                } else if (tx.equals("当前保证金：")) {

                } else if (tx.equals("违规扣款：")) {

                } else if (tx.equals("变更(洽商)：")) {
                    // The intent carries the contractor uid under the key created_uid, plus the
                    // project id. Both come from the settlement block bound most recently.
                    Intent intent = new Intent(act, SettlementChangeDetailActivity.class);
                    intent.putExtra("created_uid", constructor_uid);
                    intent.putExtra("global_project_id", global_project_id);
                    act.startActivity(intent);
                }
            });
        } else if (holder instanceof FlowViewHolder) {
            JSONObject json = collectMoney.getJsonObject();
            // Flow items reuse the CollectMoney fields. Content holds the position marker (TOP,
            // BOTTOM, or anything else for a middle step), and index holds the step kind.
            String viewCode = collectMoney.getContent();
            int pointCode = collectMoney.getIndex();

            FlowViewHolder mHolder = (FlowViewHolder) holder;
            // Every visibility is set in both directions because holders are recycled. A TOP step
            // shows the top view and the line below its node. BOTTOM shows the bottom view and
            // hides the line and placeholder. A middle step shows only the line and placeholder.
            if (viewCode.equals("TOP")) {
                mHolder.mViewTop.setVisibility(View.VISIBLE);
            } else
                mHolder.mViewTop.setVisibility(View.GONE);
            if (viewCode.equals("BOTTOM")) {
                mHolder.mViewBottom.setVisibility(View.VISIBLE);
            } else
                mHolder.mViewBottom.setVisibility(View.GONE);
            if (viewCode.equals("BOTTOM")) {
                mHolder.mViewLine.setVisibility(View.GONE);
            } else
                mHolder.mViewLine.setVisibility(View.VISIBLE);
            if (viewCode.equals("BOTTOM")) {
                mHolder.mViewPlaceholder.setVisibility(View.GONE);
            } else
                mHolder.mViewPlaceholder.setVisibility(View.VISIBLE);

            String name = Utils_Json.getStrVal(json, "name");
            String time = Utils_Json.getStrVal(json, "time");
            String ad_name = Utils_Json.getStrVal(json, "ad_name");
            String color = Utils_Json.getStrVal(json, "color");
            String remark = Utils_Json.getStrVal(json, "remark");
            String file = Utils_Json.getStrVal(json, "file");
            // The node icon follows the colour key. Green, blue and red each have their own
            // drawable, and "gray" or any other value keeps yes_gray.
            int imageId = R.drawable.yes_gray;
            if (color.equals("green")) {
                imageId = R.drawable.yes_green;
            } else if (color.equals("blue")) {
                imageId = R.drawable.round_blue;
            } else if (color.equals("red")) {
                imageId = R.drawable.g_delete;
            }
            String personHeadStr = "";
            // Index 0 is the initiator. Index 1 is an approver, or the withdrawer when ad_name is
            // "已撤回". Index 2 depends on the document type, and any other index leaves the header
            // empty. These checks read ad_name before it is wrapped in brackets below, so that
            // order matters.
            if (pointCode == 0) {
                personHeadStr = "发起人";
            } else if (pointCode == 1) {
                if (ad_name.equals("已撤回")) {
                    personHeadStr = "撤回人";
                } else
                    personHeadStr = "审批人";
            } else if (pointCode == 2) {
                // In the refund view, index 2 is always labelled 退款人, and a gray colour swaps in a
                // different icon. Elsewhere the label follows ad_name: "已退款" gives 退款人 and
                // anything else gives 收款人.
                if (type.equals("查看退保证金")) {
                    if (color.equals("gray"))
                        imageId = R.drawable.activity_new_reconnaissance_report_no;
                    personHeadStr = "退款人";
                } else {
                    if (ad_name.equals("已退款")) {
                        personHeadStr = "退款人";
                    } else
                        personHeadStr = "收款人";
                }
            }
            mHolder.mImage.setImageResource(imageId);
            mHolder.mTvPersonHead.setText(personHeadStr);
            mHolder.mTvPerson.setText(name);
            // A non-empty ad_name is wrapped, so "审批通过" is shown as "(审批通过)". An empty one stays
            // empty, so no bare brackets appear.
            if (!ad_name.equals(""))
                ad_name = "(" + ad_name + ")";
            mHolder.mTvType.setText(ad_name);
            // An empty or literal "null" time is blanked rather than passed to the formatter.
            if (!time.equals("") && !time.equals("null")) {
                time = DateUtils.DeleteSeconds(time);
            } else
                time = "";
            mHolder.mTvTime.setText(time);
            // The comment block is hidden when the remark is empty or the literal "null", and
            // filled only otherwise.
            if (remark.equals("") || remark.equals("null")) {
                mHolder.mLinearIdea.setVisibility(View.GONE);
            } else {
                mHolder.mLinearIdea.setVisibility(View.VISIBLE);
                mHolder.mTvIdea.setText(remark);
            }

            ArrayList<String> img = new ArrayList<>();
            ArrayList<String> filename = new ArrayList<>();
            // Step files are read with Utils_Json, which is called outside any try block elsewhere
            // and so cannot throw JSONException. Only bad array text or a non-object entry ends
            // this loop early.
            if (!file.equals("") && !file.equals("null")) {
                try {
                    JSONArray jsonArray = new JSONArray(file);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        img.add(Utils_Json.getStrVal(jsonObject, "url"));
                        filename.add(Utils_Json.getStrVal(jsonObject, "name"));
                    }
                } catch (JSONException ignored) {
                }
            }
            // The grid is hidden when there are no files. Otherwise a new Image_File_GridAdapter
            // is built on each bind from the parallel URL and name lists.
            if (img.size() == 0) {
                mHolder.mLinearGrid.setVisibility(View.GONE);
            } else {
                mHolder.mLinearGrid.setVisibility(View.VISIBLE);
                mHolder.noScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                mHolder.noScrollGridView.setAdapter(new Image_File_GridAdapter(act, img, filename, act));
            }
        }
    }

    // Sums the proportion and the receivable amount of the payment plan entries named in nowAmountName
    private String[] GetProportionAmount(String nowAmountName, String paymentPlan, String amount) {
        ArrayList<String> nowAmountArray = new ArrayList<>();
        String[] result = new String[2];

        // Several payments may be named at once, separated by commas without trimming, so "A, B"
        // looks for "A" and " B". A name with no comma is looked up as a whole.
        if (nowAmountName.contains(",")) {
            String[] split = nowAmountName.split(",");
            for (int i = 0; i < split.length; i++) {
                nowAmountArray.add(split[i]);
            }
        } else {
            nowAmountArray.add(nowAmountName);
        }

        // Each plan entry is named by paymentName, or by title when paymentName is absent. For a
        // matching entry, value is added to the proportion and amount*value/100 to the total. For
        // example, amount "1000" with named entries A=30 and B=20 gives 50 and 300+200=500.
        double proportion = 0, resultAmount = 0;
        JSONObject jsonObject;
        try {
            JSONArray jsonArray = new JSONArray(paymentPlan);
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                String nameStr;
                try {
                    nameStr = jsonObject.getString("paymentName");
                } catch (JSONException e) {
                    nameStr = Utils_Json.getStrVal(jsonObject, "title");
                }
                if (nowAmountArray.contains(nameStr)) {
                    try {
                        // Entries without a value key fall back to their own proportion and amount
                        // fields. An empty or "null" value counts as 0.
                        String valueStr = jsonObject.getString("value");
                        if (valueStr.equals("") || valueStr.equals("null"))
                            valueStr = "0";
                        proportion = Util.add(proportion, valueStr);
                        double fraction = Double.parseDouble(valueStr) / 100;
                        resultAmount = Util.add(resultAmount, Util.mul(Util.convertDouble(amount), fraction));
                    } catch (JSONException e) {
                        proportion = Util.add(proportion, Utils_Json.getStrVal(jsonObject, "proportion"));
                        resultAmount = Util.add(resultAmount, Utils_Json.getStrVal(jsonObject, "amount"));
                    }
                }
            }
        } catch (JSONException ignore) {
        }
        // Slot 0 holds the summed proportion and slot 1 the receivable amount, both formatted by
        // Util.keepDecimal for display.
        result[0] = Util.keepDecimal(proportion);
        result[1] = Util.keepDecimal(resultAmount);
        return result;
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Receives the tapped row label or link text, such as "承包方 ：", "保证金详情" or "补缴详情", so receivers
     * compare exact strings.
     */
    public interface OnItemClickListener {
        void onItemClick(String type);
    }

    @Override
    public int getItemCount() {
        // Before the first upDataList call the list is null, so the adapter reports no rows.
        return items == null ? 0 : items.size();
    }

    public class mVH_TITLE extends RecyclerView.ViewHolder {

        TextView mTv_name;

        public mVH_TITLE(View itemView) {
            super(itemView);
            // Only the name view is looked up, since title rows show nothing but the item's
            // content.
            mTv_name = itemView.findViewById(R.id.change_details_adapter_title_name);
        }
    }

    public class mVH_RECYCLER extends RecyclerView.ViewHolder {

        TextFileAdapter mAdapter;

        public mVH_RECYCLER(View itemView) {
            super(itemView);
            RecyclerView mRecyclerView = itemView.findViewById(R.id.adapter_collect_money_details_recycler_rv);
            // Vertical scrolling is turned off on the nested list so that scroll gestures are left
            // to the outer list.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(act) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // Each block holder owns one TextFileAdapter, which is reused across binds and
            // refilled through upDataList.
            mAdapter = new TextFileAdapter(act);
            mAdapter.upDataList(null);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    public class mVH_MR extends RecyclerView.ViewHolder {
        /**
         * Holds no views, since the type 100 layout is never bound to item data.
         */
        public mVH_MR(View itemView) {
            super(itemView);
        }
    }

    public class FlowViewHolder extends RecyclerView.ViewHolder {
        View mViewTop;
        ImageView mImage;
        View mViewLine;
        TextView mTvPersonHead, mTvPerson, mTvType, mTvTime;
        LinearLayout mLinearIdea;
        TextView mTvIdea;
        LinearLayout mLinearGrid;
        NoScrollGridView noScrollGridView;
        View mViewPlaceholder;
        View mViewBottom;

        /**
         * All child views are looked up once here, and every bind then only sets their content and
         * visibility.
         */
        public FlowViewHolder(@NonNull View itemView) {
            super(itemView);

            mViewTop = itemView.findViewById(R.id.adapter_change_negotiation_flow_view_top);
            mImage = itemView.findViewById(R.id.adapter_change_negotiation_flow_image);
            mViewLine = itemView.findViewById(R.id.adapter_change_negotiation_flow_view_line);
            mTvPersonHead = itemView.findViewById(R.id.adapter_change_negotiation_flow_person_head);
            mTvPerson = itemView.findViewById(R.id.adapter_change_negotiation_flow_person);
            mTvType = itemView.findViewById(R.id.adapter_change_negotiation_flow_type);
            mTvTime = itemView.findViewById(R.id.adapter_change_negotiation_flow_time);
            mLinearIdea = itemView.findViewById(R.id.adapter_change_negotiation_flow_idea_linear);
            mTvIdea = itemView.findViewById(R.id.adapter_change_negotiation_flow_idea);
            mLinearGrid = itemView.findViewById(R.id.adapter_change_negotiation_flow_grid_linear);
            noScrollGridView = itemView.findViewById(R.id.adapter_change_negotiation_flow_grid);
            mViewPlaceholder = itemView.findViewById(R.id.adapter_change_negotiation_flow_view_placeholder);
            mViewBottom = itemView.findViewById(R.id.adapter_change_negotiation_flow_view_bottom);

            // The transparent selector is set here and again on each bind that shows files.
            noScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
