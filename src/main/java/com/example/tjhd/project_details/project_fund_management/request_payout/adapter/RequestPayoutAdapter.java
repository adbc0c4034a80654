/*
 * Renders the rows of a payment-request screen in a RecyclerView, choosing a holder for each row
 * from the type number its CollectMoney carries. The caller passes a row list and a mode string
 * through upDataList. The mode, "请款提交" or "请款详情", decides which fields the shared key-value rows
 * read from each row's JSON and what taps on their link rows do. Nested TextFileAdapter lists show
 * the key-value rows; approval-flow rows show a status icon, remarks and an image grid; history
 * rows expand to two nested lists. In detail mode, tapping the contract row calls
 * postGetStartInfo, which fetches contract figures from the server before it opens
 * MoneyDetailsDialog.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.image.NoScrollGridView;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.tjhd.project_details.adapter.TextFileAdapter;
import com.example.tjhd.project_details.adapter.TextFileData;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.project_fund_management.collect_money.data.CollectMoney;
import com.example.tjhd.project_details.project_fund_management.request_payout.DeductionDetailsItemActivity;
import com.example.tjhd.project_details.project_fund_management.request_payout.RequestPayoutActivity;
import com.example.tjhd.project_details.project_fund_management.request_payout.dialog.MoneyDetailsDialog;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The row list, the mode string and the three bank-account strings are the only state. Each bind
 * rebuilds its nested key-value lists from the row's JSON instead of caching them.
 */
public class RequestPayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host activity. It starts activities and builds dialogs and nested adapters. When the bank
     * row's account text is tapped, it is cast to RequestPayoutActivity, so in submit mode it must
     * be that activity for the tap to work.
     */
    private Activity act;
    /**
     * These values are matched against CollectMoney.getType() in onCreateViewHolder, which also
     * handles the value 100 without a named constant. TYPE_LS_TITLE rows get a holder with no
     * fields, so onBindViewHolder writes nothing to them.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_RECYCLER = 1;
    private static final int TYPE_SPXX = 2;
    private static final int TYPE_LS_TITLE = 3;
    private static final int TYPE_LS = 4;
    private static final int TYPE_YH = 5;

    /**
     * Stored by reference from upDataList, not copied. It stays null until the first upDataList
     * call, which getItemCount guards against.
     */
    private ArrayList<CollectMoney> items;
    /**
     * Mode string compared with "请款提交" and "请款详情". Any other value leaves the key-value rows empty
     * and the bank row unbound. It also decides what the contract link and the deduction link do.
     */
    private String type;
    /**
     * Account name, bank and card shown in the bank row. Only the five-argument upDataList sets
     * these, so a call to the two-argument overload keeps whatever was set before.
     */
    private String account_info_name;
    private String account_info_bank;
    private String account_info_card;



    public RequestPayoutAdapter(Activity act) {
        this.act = act;
    }

    /**
     * Replaces the list and the mode, then redraws every row. A null list becomes an empty one, so
     * getItemViewType and getItemCount never see null after this call.
     */
    public void upDataList(ArrayList<CollectMoney> item, String type) {

        if (item == null) {
            item = new ArrayList<>();
        }
        items = item;
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * Works like the two-argument overload but also stores the account strings that the "银行信息" row
     * shows in submit mode. Use it whenever that row must show a chosen account.
     */
    public void upDataList(ArrayList<CollectMoney> item, String type,String account_info_name,String account_info_bank,String account_info_card) {

        if (item == null) {
            item = new ArrayList<>();
        }
        items = item;
        this.type = type;
        this.account_info_name=account_info_name;
        this.account_info_bank=account_info_bank;
        this.account_info_card=account_info_card;
        notifyDataSetChanged();
    }

    /**
     * A row's layout comes straight from its CollectMoney type, so callers must build rows with
     * one of the values handled in onCreateViewHolder: 0 to 5, or 100.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both modes share the TYPE_RECYCLER layout. Which fields fill it is decided later in
        // onBindViewHolder, from the mode and the row's content string.
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.change_details_adapter_title, parent, false);
            return new mVH_TITLE(view);
        } else if (viewType == TYPE_RECYCLER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_collect_money_details_recycler, parent, false);
            return new mVH_RECYCLER(view);
        } else if (viewType == TYPE_SPXX) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_change_negotiation_flow, parent, false);
            return new FlowViewHolder(view);
        } else if (viewType == TYPE_LS_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_look_change_detail_bgzj, parent, false);
            return new mVH_LS_TITLE(view);
        } else if (viewType == TYPE_LS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_request_payout_details_ls, parent, false);
            return new mVH_LS(view);
        }else if (viewType == TYPE_YH) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_request_payout_details_yh, parent, false);
            return new mVH_YH(view);
        }else if (viewType == 100) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_moren_hui, parent, false);
            return new mVH_MR(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // One CollectMoney feeds every branch. Depending on the holder, getContent() is a section
        // name, a flow marker or a history title, and getJsonObject() holds the fields read below.
        CollectMoney collectMoney = items.get(position);

        if (holder instanceof mVH_TITLE) {

            ((mVH_TITLE) holder).mTv_name.setText(collectMoney.getContent());

        } else if (holder instanceof mVH_RECYCLER) {
            //共用布局另做参数判断
            ArrayList<TextFileData> items_dialog = new ArrayList<>();
            // This items is a new local list of rows for the nested adapter, and it hides the
            // adapter's items field for the rest of this branch. items_dialog is filled only in
            // submit mode's "基本信息" section and is captured by the click listener below.
            ArrayList<TextFileData> items = new ArrayList<>();
            JSONObject jsonObject = collectMoney.getJsonObject();
            String main_id = Utils_Json.getStrVal(jsonObject, "id");
            String status_name = Utils_Json.getStrVal(jsonObject, "status_name");
            // price is an optional nested object. If it is missing or is not an object, the
            // exception is swallowed and jsonObject_price stays null; every later read from it
            // goes through Utils_Json.getStrVal.
            JSONObject jsonObject_price = null;
            try {
                jsonObject_price = jsonObject.getJSONObject("price");
            } catch (JSONException e) {

            }
            // detail_id comes from price.id and is used only by the deduction link in detail mode.
            // main_id comes from the top-level id and is used by the contract link and by the
            // submit-mode deduction link.
            String detail_id = Utils_Json.getStrVal(jsonObject_price, "id");

            // type is read here without a null check, so upDataList must have been called with a
            // non-null mode before any key-value row binds.
            if (type.equals("请款提交")) {

                // In submit mode, "基本信息" yields three visible rows, with the contract row as a
                // link (TextFileData type 3). The amounts go to items_dialog, which feeds the
                // popup opened from that link.
                if (collectMoney.getContent().equals("基本信息")) {
                    //基本信息

                    String project_name = Utils_Json.getStrVal(jsonObject, "project_name");
                    String company_name = Utils_Json.getStrVal(jsonObject, "company_name");
                    String contract_name = Utils_Json.getStrVal(jsonObject, "contract_name");
                    String contract_amount = Utils_Json.getStrVal(jsonObject, "contract_amount");
                    String supply_deduction_amount = Utils_Json.getStrVal(jsonObject, "supply_deduction_amount");
                    String zbj_deduct = Utils_Json.getStrVal(jsonObject, "zbj_deduct");
                    String accumulated_paid_amount = Utils_Json.getStrVal(jsonObject_price, "accumulated_paid_amount");
                    String remain_paid_amount = Utils_Json.getStrVal(jsonObject_price, "remain_paid_amount");
                    String remain_receipt_amount = Utils_Json.getStrVal(jsonObject_price, "remain_receipt_amount");

                    items.add(new TextFileData(1, "项目名称：", project_name));
                    items.add(new TextFileData(1, "承包方：    ", company_name));
                    // The type-3 constructor adds the link text "明细". The label "合同名称：" is the key
                    // the click listener checks to open the amount popup.
                    items.add(new TextFileData(3, "合同名称：", contract_name, "明细"));

                    //点开后明细
                    items_dialog.add(new TextFileData(1, "合同含税金额：", contract_amount + "元"));
                    // A parse failure, for text such as "" or "null", leaves 0 and hides the row.
                    // Only negative values add it: "-1500.00" parses to -1500.0, so the row shows
                    // "-1500.00元", while "0" or "200" adds nothing.
                    double supply_deduction_amount_bool = 0;
                    try {
                        supply_deduction_amount_bool = Double.parseDouble(supply_deduction_amount);
                    } catch (NumberFormatException e) {

                    }

                    if (supply_deduction_amount_bool < 0) {
                        items_dialog.add(new TextFileData(1, "补充协议减项含税金额：", supply_deduction_amount + "元"));
                    }

                    items_dialog.add(new TextFileData(1, "累计已付含税金额：", accumulated_paid_amount + "元"));
                    items_dialog.add(new TextFileData(1, "剩余未付含税金额：", remain_paid_amount + "元"));
                    items_dialog.add(new TextFileData(1, "可用发票剩余金额：", remain_receipt_amount + "元"));
                    // Same parse-or-zero rule, but the row appears only for positive values. "800"
                    // shows "800元", while "0", "-5" or an unparsable string adds nothing.
                    double zbj_deduct_bool = 0;
                    try {
                        zbj_deduct_bool = Double.parseDouble(zbj_deduct);
                    } catch (NumberFormatException e) {

                    }
                    if (zbj_deduct_bool > 0) {
                        items_dialog.add(new TextFileData(1, "累计扣质保金：", zbj_deduct + "元"));
                    }
                } else if (collectMoney.getContent().equals("请款信息")) {
                    //明细
                    String name = Utils_Json.getStrVal(jsonObject, "name");
                    String proportion = Utils_Json.getStrVal(jsonObject, "proportion");
                    String payable_amount = Utils_Json.getStrVal(jsonObject, "payable_amount");
                    String has_apply = Utils_Json.getStrVal(jsonObject, "has_apply");

                    String detuction_amount = Utils_Json.getStrVal(jsonObject_price, "detuction_amount");
                    String request_amount = Utils_Json.getStrVal(jsonObject_price, "request_amount");

                    // Rows are added in display order, so the order of these add calls is the
                    // order the user sees.
                    items.add(new TextFileData(1, "款项名称：", name));

                    // For "结算款" the proportion row is left out. For any other name the proportion
                    // is formatted by Util.keepDecimal.
                    if (!name.equals("结算款")) {
                        items.add(new TextFileData(1, "付款比例(%)：", Util.keepDecimal(proportion)));
                    }

                    items.add(new TextFileData(1, "应付含税金额：", payable_amount + "元"));
                    // In submit mode, the remaining-unpaid row depends on has_apply not being "0".
                    // Detail mode decides the same row from a non-empty history array, and history
                    // rows decide it from their title. In each case the value must also be neither
                    // "null" nor empty.
                    if (!has_apply.equals("0")) {
                        String the_remain_paid_amount = Utils_Json.getStrVal(jsonObject_price, "the_remain_paid_amount");
                        if (!the_remain_paid_amount.equals("null") && !the_remain_paid_amount.isEmpty()) {
                            items.add(new TextFileData(1, "剩余未付金额：", the_remain_paid_amount + "元"));
                        }

                    }

                    //明细
                    double detuction_amount_bool = 0;
                    try {
                        detuction_amount_bool = Double.parseDouble(detuction_amount);
                    } catch (NumberFormatException e) {

                    }

                    if (detuction_amount_bool != 0) {
                        items.add(new TextFileData(3, "违规扣款：", Util.keepDecimal(detuction_amount) + "元", "扣款明细"));
                    }

                    items.add(new TextFileData(1, "请款含税金额：", request_amount + "元"));

                }
            } else if (type.equals("请款详情")) {

                // Detail mode's "单据信息" adds the code and a coloured status ahead of the same
                // project, contractor and contract-link rows that submit mode shows. It builds no
                // items_dialog, because its contract link fetches the figures instead.
                if (collectMoney.getContent().equals("单据信息")) {
                    //基本信息

                    String code = Utils_Json.getStrVal(jsonObject, "code");
                    String project_name = Utils_Json.getStrVal(jsonObject, "project_name");
                    String company_name = Utils_Json.getStrVal(jsonObject, "company_name");
                    String contract_name = Utils_Json.getStrVal(jsonObject, "contract_name");

                    items.add(new TextFileData(1, "单据编号：", code));

                    // The status colour defaults to cFFA800 and switches to c00C49D only when
                    // status_name is exactly "已付款". The colour resource goes to TextFileData as
                    // its fourth argument.
                    int color_all = R.color.cFFA800;
                    if (status_name.equals("已付款")) {
                        color_all = R.color.c00C49D;
                    }
                    items.add(new TextFileData(1, "单据状态：", status_name, color_all));

                    items.add(new TextFileData(1, "项目名称：", project_name));
                    items.add(new TextFileData(1, "承包方：    ", company_name));
                    items.add(new TextFileData(3, "合同名称：", contract_name, "明细"));
                } else if (collectMoney.getContent().equals("请款信息")) {
                    //明细

                    String detuction_amount = Utils_Json.getStrVal(jsonObject_price, "detuction_amount");
                    String request_amount = Utils_Json.getStrVal(jsonObject_price, "request_amount");

                    String name = Utils_Json.getStrVal(jsonObject, "name");
                    String proportion = Utils_Json.getStrVal(jsonObject, "proportion");
                    String payable_amount = Utils_Json.getStrVal(jsonObject, "payable_amount");
                    // history is read only for its length, which decides whether the
                    // remaining-unpaid row is shown below.
                    JSONArray history = Utils_Json.getJSONArrayVal(jsonObject, "history");

                    items.add(new TextFileData(1, "款项名称：", name));

                    if (!name.equals("结算款")) {
                        items.add(new TextFileData(1, "付款比例(%)：", Util.keepDecimal(proportion)));
                    }
                    items.add(new TextFileData(1, "应付含税金额：", payable_amount + "元"));

                    if (history.length() != 0) {
                            String the_remain_paid_amount = Utils_Json.getStrVal(jsonObject_price, "the_remain_paid_amount");
                            if (!the_remain_paid_amount.equals("null") && !the_remain_paid_amount.isEmpty()) {
                                items.add(new TextFileData(1, "剩余未付金额：", the_remain_paid_amount + "元"));
                            }

                        }



                    //明细
                    double detuction_amount_bool = 0;
                    try {
                        detuction_amount_bool = Double.parseDouble(detuction_amount);
                    } catch (NumberFormatException e) {

                    }

                    if (detuction_amount_bool != 0) {
                        items.add(new TextFileData(3, "违规扣款：", Util.keepDecimal(detuction_amount) + "元", "扣款明细"));
                    }

                    items.add(new TextFileData(1, "请款含税金额：", request_amount + "元"));

                    // apply_account_info is stored as a JSON string inside price and is parsed
                    // here. If it does not parse, the catch drops all three account rows together,
                    // since none of them is added until parsing has finished.
                    try {
                        String apply_account_info = Utils_Json.getStrVal(jsonObject_price, "apply_account_info");
                        JSONObject jsonObject_apply_account_info = new JSONObject(apply_account_info);
                        String account_name = Utils_Json.getStrVal(jsonObject_apply_account_info, "name");
                        String account_bank = Utils_Json.getStrVal(jsonObject_apply_account_info, "bank");
                        String account_card = Utils_Json.getStrVal(jsonObject_apply_account_info, "card");
                        items.add(new TextFileData(1, "账户：        ", account_name));
                        items.add(new TextFileData(1, "开户银行：", account_bank));
                        items.add(new TextFileData(1, "银行账号：", account_card));
                    } catch (JSONException e) {

                    }


                } else if (collectMoney.getContent().equals("付款信息")) {


                    // "付款信息" reads everything from price. The amount and remaining rows are
                    // skipped when their value is "null" or empty, while the account and date rows
                    // are added every time.
                    String account_name = Utils_Json.getStrVal(jsonObject_price, "account_name");
                    String actual_amount = Utils_Json.getStrVal(jsonObject_price, "actual_amount");
                    String remain_paid_amount_after_pay = Utils_Json.getStrVal(jsonObject_price, "remain_paid_amount_after_pay");
                    String date = Utils_Json.getStrVal(jsonObject_price, "date");
                    String attachment = Utils_Json.getStrVal(jsonObject_price, "attachment");
                    String remark = Utils_Json.getStrVal(jsonObject_price, "remark");

                    items.add(new TextFileData(1, "账户：        ", account_name));
                    if (!actual_amount.equals("null") && !actual_amount.isEmpty()) {
                        items.add(new TextFileData(1, "付款含税金额：", actual_amount + "元"));
                    }
                    if (!remain_paid_amount_after_pay.equals("null") && !remain_paid_amount_after_pay.isEmpty()) {
                        items.add(new TextFileData(1, "剩余未付金额：", remain_paid_amount_after_pay + "元"));
                    }
                    items.add(new TextFileData(1, "付款日期：", DateUtils.changeYearsMoonDayT(date)));

                    // attachment is a JSON array string of objects holding url and name. The two
                    // lists are filled side by side and passed to a type-2 image row. A
                    // JSONException stops reading further entries but keeps the ones already read.
                    ArrayList<String> file_url_list = new ArrayList<>();
                    ArrayList<String> file_name_list = new ArrayList<>();
                    try {
                        if (!attachment.equals("") && !attachment.equals("null")) {
                            JSONArray jsonArray = new JSONArray(attachment);
                            for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i2);
                                file_url_list.add(jsonObject1.getString("url"));
                                file_name_list.add(jsonObject1.getString("name"));
                            }
                        }
                    } catch (JSONException e) {

                    }

                    // The image row appears only when at least one file was read. The remark row
                    // appears only for a remark other than "" and "null".
                    if (file_url_list.size() != 0) {
                        items.add(new TextFileData(2, "凭证图片：", file_url_list, file_name_list));
                    }
                    if (!remark.equals("") && !remark.equals("null")) {
                        items.add(new TextFileData(1, "备注：        ", remark));
                    }



                }

            }

            ((mVH_RECYCLER) holder).mAdapter.upDataList(items);
            ((mVH_RECYCLER) holder).mAdapter.setOnItemClickListener(key -> {
                // The listener receives a row label. "合同名称：" opens the amount popup; any other key
                // opens DeductionDetailsItemActivity. In submit mode the popup shows the
                // items_dialog built at bind time, with main_id and "1"; in detail mode
                // postGetStartInfo loads the figures from the server first.
                if (key.equals("合同名称：")) {
                    StatisticsBase.insertData("明细");
                    if (type.equals("请款提交")) {
                        MoneyDetailsDialog moneyDetailsDialog = new MoneyDetailsDialog(act, items_dialog, type,main_id,"1");
                        moneyDetailsDialog.setCancelable(false);
                        moneyDetailsDialog.setCanceledOnTouchOutside(false);
                        moneyDetailsDialog.show();
                        Util.setDialogWindow(act, moneyDetailsDialog, 0.85);
                    } else if (type.equals("请款详情")) {
                        postGetStartInfo(main_id);
                    }
                } else {
                    //明细
                    Intent intent = new Intent(act, DeductionDetailsItemActivity.class);
                    intent.putExtra("tag", "请款管理");
                    // Only the "违规扣款：" key adds ids. Submit mode passes main_id with
                    // need_new_detuct "0"; detail mode passes detail_id. Any other key starts the
                    // activity with just the tag.
                    if (key.equals("违规扣款：")) {
                       if (type.equals("请款提交")) {
                           intent.putExtra("main_id", main_id);
                           intent.putExtra("need_new_detuct", "0");
                       }else if (type.equals("请款详情")) {
                           intent.putExtra("detail_id", detail_id);
                       }
                    }
                    act.startActivity(intent);

                }
            });

        } else if (holder instanceof mVH_YH) {
            // The bank row is filled only in submit mode and only for content "银行信息". Tapping the
            // account name calls RequestPayoutActivity.showSingleChoiceDialog, which is why act
            // must be that activity here.
            if (type.equals("请款提交") && collectMoney.getContent().equals("银行信息")) {
                ((mVH_YH) holder).mChooseTv.setText(account_info_name);
                ((mVH_YH) holder).edi_yh_name.setText(account_info_bank);
                ((mVH_YH) holder).edi_yhzh_name.setText(account_info_card);
                ((mVH_YH) holder).mChooseTv.setOnClickListener(v -> {
                    ((RequestPayoutActivity) act).showSingleChoiceDialog();
                });
            }

        }else if (holder instanceof FlowViewHolder) {
            // In this branch the local type is the row's content and hides the adapter's mode
            // field. "TOP" also shows the top view. "BOTTOM" shows the bottom view and hides the
            // line and the placeholder. Any other value shows only the line and the placeholder.
            JSONObject jsonObject = collectMoney.getJsonObject();
            String type = collectMoney.getContent();
            int pos = collectMoney.getIndex();
            ((FlowViewHolder) holder).mViewTop.setVisibility(type.equals("TOP") ? View.VISIBLE : View.GONE);
            ((FlowViewHolder) holder).mViewBottom.setVisibility(type.equals("BOTTOM") ? View.VISIBLE : View.GONE);

            ((FlowViewHolder) holder).mViewLine.setVisibility(type.equals("BOTTOM") ? View.GONE : View.VISIBLE);
            ((FlowViewHolder) holder).mViewPlaceholder.setVisibility(type.equals("BOTTOM") ? View.GONE : View.VISIBLE);

            String actual_name = Utils_Json.getStrVal(jsonObject, "name");
            String date_time = Utils_Json.getStrVal(jsonObject, "time");
            String ad_name = Utils_Json.getStrVal(jsonObject, "ad_name");
            String color = Utils_Json.getStrVal(jsonObject, "color");
            String audit_idea = Utils_Json.getStrVal(jsonObject, "remark");
            String file = Utils_Json.getStrVal(jsonObject, "file");
            String key = Utils_Json.getStrVal(jsonObject, "key");

            // The status icon comes from the color field. "green", "blue" and "red" each map to
            // their own drawable; any other value, including an empty one, falls back to yes_gray.
            int image;
            if (color.equals("green")) {
                image = R.drawable.yes_green;
            } else if (color.equals("blue")) {
                image = R.drawable.round_blue;
            } else if (color.equals("red")) {
                image = R.drawable.g_delete;
            } else {
                image = R.drawable.yes_gray;
            }
            //动态修改图片
            ((FlowViewHolder) holder).mImage.setImageResource(image);
            ((FlowViewHolder) holder).mTvPersonHead.setText(key+" ："  );
            ((FlowViewHolder) holder).mTvPerson.setText(actual_name);


            // A non-empty ad_name is wrapped in parentheses, so "abc" becomes "(abc)". An empty
            // one is shown as it is.
            String actual_ad_name = ad_name;
            if (!ad_name.equals("")) {
                actual_ad_name = "(" + ad_name + ")";
            }
            ((FlowViewHolder) holder).mTvType.setText(actual_ad_name);

            // The time text is set on every bind, falling back to "" when time is empty or "null",
            // so a reused holder never keeps the previous step's time.
            String actual_date = "";
            if (!date_time.equals("null") && !date_time.equals("")) {
                actual_date = DateUtils.DeleteSeconds(date_time);
            }

            ((FlowViewHolder) holder).mTvTime.setText(actual_date);


            //备注
            if (audit_idea.equals("") || audit_idea.equals("null")) {
                ((FlowViewHolder) holder).mLinearIdea.setVisibility(View.GONE);
            } else {
                ((FlowViewHolder) holder).mLinearIdea.setVisibility(View.VISIBLE);
                ((FlowViewHolder) holder).mTvIdea.setText(audit_idea);
            }


            //九宫格
            ArrayList<String> file_url_list = new ArrayList<>();
            // The grid is filled from the file JSON string, reading url and name through
            // getStrVal. When no entry was read, the grid section is hidden, so a reused holder
            // shows no earlier images.
            ArrayList<String> file_name_list = new ArrayList<>();
            if (!file.equals("") && !file.equals("null")) {
                try {
                    JSONArray jsonArray = new JSONArray(file);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        String url = Utils_Json.getStrVal(jsonObject1, "url");
                        String name = Utils_Json.getStrVal(jsonObject1, "name");

                        file_url_list.add(url);
                        file_name_list.add(name);
                    }
                } catch (JSONException e) {

                }
            }

            if (file_url_list.size() == 0) {
                ((FlowViewHolder) holder).mLinearGrid.setVisibility(View.GONE);
            } else {
                ((FlowViewHolder) holder).mLinearGrid.setVisibility(View.VISIBLE);

                ((FlowViewHolder) holder).noScrollGridView.setSelector(new ColorDrawable(0));
                ((FlowViewHolder) holder).noScrollGridView.setAdapter(new Image_File_GridAdapter(act, file_url_list, file_name_list, act));
            }






        } else if (holder instanceof mVH_LS) {

            // History rows use the content as their title and the index as their position in the
            // history. Index 0 shows mLinear and hides mView; every later entry does the reverse.
            String name = collectMoney.getContent();
            int pos = collectMoney.getIndex();
            if (pos == 0) {
                ((mVH_LS) holder).mView.setVisibility(View.GONE);
                ((mVH_LS) holder).mLinear.setVisibility(View.VISIBLE);
            } else {
                ((mVH_LS) holder).mView.setVisibility(View.VISIBLE);
                ((mVH_LS) holder).mLinear.setVisibility(View.GONE);
            }

            // Two objects feed a history row. getJsonObjectData() holds the payment item (name,
            // proportion, payable amount), and getJsonObject() holds this payment's request and
            // payout fields.
            JSONObject jsonObject_data = collectMoney.getJsonObjectData();
            JSONObject jsonObject_main = collectMoney.getJsonObject();

            String actual_amount = Utils_Json.getStrVal(jsonObject_main, "actual_amount");
            String pay_time = Utils_Json.getStrVal(jsonObject_main, "pay_time");

            ((mVH_LS) holder).mTvTitle.setText(name);
            ((mVH_LS) holder).mTvPrice.setText("含税金额 ：" + actual_amount + "元");
            ((mVH_LS) holder).mTvTime.setText(DateUtils.DeleteSeconds(pay_time));
            // Every entry binds collapsed, so a reused holder does not keep another entry's state.
            ((mVH_LS) holder).mRelative.setVisibility(View.GONE);
            ((mVH_LS) holder).mLinearShowTv.setText("展开详情");
            ((mVH_LS) holder).mLinearShowTvImage.setRotation(0);

            ((mVH_LS) holder).mLinearShow.setOnClickListener(v -> {
                // The tap handler decides from mRelative's current visibility. Expanding changes
                // the label to "收起详情" and turns the arrow 180 degrees; collapsing restores "展开详情"
                // and rotation 0.
                if (((mVH_LS) holder).mRelative.getVisibility() == View.VISIBLE) {
                    ((mVH_LS) holder).mRelative.setVisibility(View.GONE);
                    ((mVH_LS) holder).mLinearShowTv.setText("展开详情");
                    ((mVH_LS) holder).mLinearShowTvImage.setRotation(0);
                } else {
                    ((mVH_LS) holder).mRelative.setVisibility(View.VISIBLE);
                    ((mVH_LS) holder).mLinearShowTv.setText("收起详情");
                    ((mVH_LS) holder).mLinearShowTvImage.setRotation(180);
                }
            });
            /**
             * 历史数据
             */
            String detail_id = Utils_Json.getStrVal(jsonObject_main, "id");
            String the_remain_paid_amount = Utils_Json.getStrVal(jsonObject_main, "the_remain_paid_amount");

            String detuction_amount = Utils_Json.getStrVal(jsonObject_main, "detuction_amount");
            String request_amount = Utils_Json.getStrVal(jsonObject_main, "request_amount");

            ArrayList<TextFileData> items_dialog = new ArrayList<>();
            String name_obj = Utils_Json.getStrVal(jsonObject_data, "name");
            String proportion_obj = Utils_Json.getStrVal(jsonObject_data, "proportion");
            String payable_amount_obj = Utils_Json.getStrVal(jsonObject_data, "payable_amount");

            items_dialog.add(new TextFileData(1, "款项名称：", name_obj));

            if (!name_obj.equals("结算款")) {
                items_dialog.add(new TextFileData(1, "付款比例(%)：", Util.keepDecimal(proportion_obj)));
            }
            items_dialog.add(new TextFileData(1, "应付含税金额：", payable_amount_obj + "元"));
            // The remaining-unpaid row appears for every entry whose title is not "第1次付款", and
            // only when the value is neither "null" nor empty.
            if (!name.equals("第1次付款")) {
                if (!the_remain_paid_amount.equals("null") && !the_remain_paid_amount.isEmpty()) {
                    items_dialog.add(new TextFileData(1, "剩余未付金额：", the_remain_paid_amount + "元"));
                }
            }

            //明细
            double detuction_amount_bool = 0;
            try {
                detuction_amount_bool = Double.parseDouble(detuction_amount);
            } catch (NumberFormatException e) {

            }

            // Uses the same non-zero rule as the key-value rows: a deduction of 0 or an unparsable
            // value adds no link row to this list.
            if (detuction_amount_bool != 0) {
                items_dialog.add(new TextFileData(3, "违规扣款：", Util.keepDecimal(detuction_amount)+ "元", "扣款明细"));
            }

            items_dialog.add(new TextFileData(1, "请款含税金额：", request_amount + "元"));

            // As in detail mode, the three account rows come from a JSON string. They are added
            // all together, or not at all if parsing fails.
            try {
                String apply_account_info = Utils_Json.getStrVal(jsonObject_main, "apply_account_info");
                JSONObject jsonObject_apply_account_info = new JSONObject(apply_account_info);
                String account_name = Utils_Json.getStrVal(jsonObject_apply_account_info, "name");
                String account_bank = Utils_Json.getStrVal(jsonObject_apply_account_info, "bank");
                String account_card = Utils_Json.getStrVal(jsonObject_apply_account_info, "card");
                items_dialog.add(new TextFileData(1, "账户：        ", account_name));
                items_dialog.add(new TextFileData(1, "开户银行：", account_bank));
                items_dialog.add(new TextFileData(1, "银行账号：", account_card));
            } catch (JSONException e) {

            }

            ((mVH_LS) holder).mAdapter1.upDataList(items_dialog);
            ((mVH_LS) holder).mAdapter1.setOnItemClickListener(key -> {
                //明细
                Intent intent = new Intent(act, DeductionDetailsItemActivity.class);
                // Any tap reported by mAdapter1 opens the deduction details with this entry's
                // detail_id. The key is not checked.
                intent.putExtra("tag", "请款管理");
                intent.putExtra("detail_id", detail_id);
                act.startActivity(intent);
            });


            /**
             * 支付信息数据
             */

            String account_name = Utils_Json.getStrVal(jsonObject_main, "account_name");
            // The second nested list shows the payout side, in this order: account, the
            // actual_amount read at the top of this branch, the optional remaining amount, the
            // date, then the optional images and remark.
            String remain_paid_amount_after_pay = Utils_Json.getStrVal(jsonObject_main, "remain_paid_amount_after_pay");
            String attachment = Utils_Json.getStrVal(jsonObject_main, "attachment");
            String remark = Utils_Json.getStrVal(jsonObject_main, "remark");
            String date = Utils_Json.getStrVal(jsonObject_main, "date");

            ArrayList<TextFileData> items_dialog2 = new ArrayList<>();
            items_dialog2.add(new TextFileData(1, "账户：        ", account_name));
            items_dialog2.add(new TextFileData(1, "付款含税金额：", actual_amount + "元"));
            if (!remain_paid_amount_after_pay.equals("null") && !remain_paid_amount_after_pay.isEmpty()) {
                items_dialog2.add(new TextFileData(1, "剩余未付金额：", remain_paid_amount_after_pay + "元"));
            }
            items_dialog2.add(new TextFileData(1, "付款日期：", DateUtils.changeYearsMoonDayT(date)));
            ArrayList<String> file_url_list = new ArrayList<>();
            ArrayList<String> file_name_list = new ArrayList<>();
            // Attachment parsing and the empty checks for images and remark work as in detail
            // mode's "付款信息" section.
            try {
                if (!attachment.equals("") && !attachment.equals("null")) {
                    JSONArray jsonArray = new JSONArray(attachment);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        file_url_list.add(jsonObject1.getString("url"));
                        file_name_list.add(jsonObject1.getString("name"));
                    }
                }
            } catch (JSONException e) {

            }

            if (file_url_list.size() != 0) {
                items_dialog2.add(new TextFileData(2, "凭证图片：", file_url_list, file_name_list));
            }
            if (!remark.equals("") && !remark.equals("null")) {
                items_dialog2.add(new TextFileData(1, "备注：        ", remark));
            }

            ((mVH_LS) holder).mAdapter2.upDataList(items_dialog2);




        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 before the first upDataList call, while items is still null.
        return items == null ? 0 : items.size();
    }

    /**
     * Section header holding one text view, set from the row's content.
     */
    public class mVH_TITLE extends RecyclerView.ViewHolder {

        TextView mTv_name;

        public mVH_TITLE(@NonNull View itemView) {
            super(itemView);
            mTv_name = itemView.findViewById(R.id.change_details_adapter_title_name);


        }
    }

    /**
     * Bank row with three text views filled from the account fields. onBindViewHolder sets them
     * only in submit mode.
     */
    public class mVH_YH extends RecyclerView.ViewHolder {
        TextView edi_yh_name;
        TextView edi_yhzh_name;
        TextView mChooseTv;
        public mVH_YH(@NonNull View itemView) {
            super(itemView);
            edi_yh_name = itemView.findViewById(R.id.edi_yh_name);
            edi_yhzh_name = itemView.findViewById(R.id.edi_yhzh_name);
            mChooseTv = itemView.findViewById(R.id.adapter_request_payout_details_yh_choose_tv);

        }
    }

    /**
     * Holder for view type 100. It only inflates act_moren_hui, and nothing is bound to it.
     */
    public class mVH_MR extends RecyclerView.ViewHolder {
        public mVH_MR(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 说明：审批流程
     */
    public class FlowViewHolder extends RecyclerView.ViewHolder {


        View mViewTop;
        ImageView mImage;
        View mViewLine;
        //创建个人
        TextView mTvPersonHead;
        TextView mTvPerson;
        TextView mTvType;

        //创建时间
        TextView mTvTime;
        //意见
        LinearLayout mLinearIdea;
        TextView mTvIdea;
        //九宫格
        LinearLayout mLinearGrid;
        NoScrollGridView noScrollGridView;

        View mViewPlaceholder;
        View mViewBottom;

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
            // A ColorDrawable(0) selector makes the highlight on tapped grid cells transparent.
            noScrollGridView.setSelector(new ColorDrawable(0));

        }
    }


    /**
     * Holder for TYPE_LS_TITLE. Its layout is static, and onBindViewHolder has no branch for it.
     */
    public class mVH_LS_TITLE extends RecyclerView.ViewHolder {

        public mVH_LS_TITLE(@NonNull View itemView) {
            super(itemView);


        }
    }


    /**
     * History-entry holder. It has a header with title, amount and time, a toggle strip, and the
     * collapsible mRelative holding two nested lists: mAdapter1 for the request side and mAdapter2
     * for the payout side.
     */
    public class mVH_LS extends RecyclerView.ViewHolder {

        LinearLayout mLinear;
        View mView;

        TextView mTvTitle;
        TextView mTvPrice;
        TextView mTvTime;

        LinearLayout mLinearShow;
        TextView mLinearShowTv;
        ImageView mLinearShowTvImage;
        RelativeLayout mRelative;
        RecyclerView mRecycler1;
        RecyclerView mRecycler2;
        TextFileAdapter mAdapter1;
        TextFileAdapter mAdapter2;

        public mVH_LS(@NonNull View itemView) {
            super(itemView);

            mLinear = itemView.findViewById(R.id.adapter_request_payout_details_ls_linear);
            mView = itemView.findViewById(R.id.adapter_request_payout_details_ls_view);
            mTvTitle = itemView.findViewById(R.id.adapter_request_payout_details_ls_title);
            mTvPrice = itemView.findViewById(R.id.adapter_request_payout_details_ls_price);
            mTvTime = itemView.findViewById(R.id.adapter_request_payout_details_ls_time);
            mLinearShow = itemView.findViewById(R.id.adapter_request_payout_details_ls_linear_show);
            mLinearShowTv = itemView.findViewById(R.id.adapter_request_payout_details_ls_linear_show_tv);
            mLinearShowTvImage = itemView.findViewById(R.id.adapter_request_payout_details_ls_linear_show_iv);

            mRelative = itemView.findViewById(R.id.adapter_request_payout_details_ls_relative);
            mRecycler1 = itemView.findViewById(R.id.adapter_request_payout_details_ls_relative_recycler1);
            mRecycler2 = itemView.findViewById(R.id.adapter_request_payout_details_ls_relative_recycler2);

            // Vertical scrolling is turned off on both nested lists, so they never scroll on their
            // own and drags go to the outer RecyclerView.
            mRecycler1.setLayoutManager(new LinearLayoutManager(act) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // 创建 Adapter
            mAdapter1 = new TextFileAdapter(act);
            // Each nested adapter is created once per holder. Every bind then gives it a fresh row
            // list through upDataList and replaces its click listener.
            mAdapter1.upDataList(null);
            // 设置 Adapter
            mRecycler1.setAdapter(mAdapter1);

            mRecycler2.setLayoutManager(new LinearLayoutManager(act) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // 创建 Adapter
            mAdapter2 = new TextFileAdapter(act);
            mAdapter2.upDataList(null);
            // 设置 Adapter
            mRecycler2.setAdapter(mAdapter2);

        }
    }

    /**
     * Key-value section holder with one nested, non-scrolling list. Its adapter gets a new row
     * list and a new click listener on every bind.
     */
    public class mVH_RECYCLER extends RecyclerView.ViewHolder {

        TextFileAdapter mAdapter;

        public mVH_RECYCLER(@NonNull View itemView) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.adapter_collect_money_details_recycler_rv);
            // 创建 LayoutManager
            recyclerView.setLayoutManager(new LinearLayoutManager(act) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // 创建 Adapter
            mAdapter = new TextFileAdapter(act);
            mAdapter.upDataList(null);
            // 设置 Adapter
            recyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * 获取合同金额信息并显示明细弹窗
     */
    private void postGetStartInfo(String id) {

        // A loading dialog is shown first. Both the response callback and the failure callback
        // dismiss it, so it closes however the call ends.
        Util.showdialog(act, "");
        // The request id is the row's main id, and the other two arguments are the fixed strings
        // "0" and "1". enqueue runs the call in the background, and Retrofit on Android delivers
        // the callbacks on the main thread.
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postV3En_ContractPayment_GetStartInfo("V3En.ContractPayment.GetStartInfo", id, "0", "1");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String jsonData = responseCode.getBodyString(response);
                // code_result decides what happens: "200" builds and shows the popup, "10101"
                // clears the session and returns to login, and any other code shows the server's
                // message in a toast.
                String code_result = Utils_Json.getCode_result(jsonData);

                Util.dialog_dismiss();
                if (code_result.equals("200")) {

                    JSONObject jsonObject = null;
                    JSONObject jsonObject_price = null;
                    try {
                        // data is read first, then price. If either is missing, the catch leaves
                        // the later objects null, and the reads below still run through getStrVal.
                        jsonObject = new JSONObject(jsonData).getJSONObject("data");
                        jsonObject_price = jsonObject.getJSONObject("price");
                    } catch (JSONException e) {

                    }
                    // This id is data.contract_id. It is what the popup receives, not the request
                    // id that was sent to the server.
                    String id = Utils_Json.getStrVal(jsonObject, "contract_id");
                    String contract_amount = Utils_Json.getStrVal(jsonObject, "contract_amount");
                    String supply_deduction_amount = Utils_Json.getStrVal(jsonObject, "supply_deduction_amount");
                    String zbj_deduct = Utils_Json.getStrVal(jsonObject, "zbj_deduct");
                    String accumulated_paid_amount = Utils_Json.getStrVal(jsonObject_price, "accumulated_paid_amount");
                    String remain_paid_amount = Utils_Json.getStrVal(jsonObject_price, "remain_paid_amount");
                    String remain_receipt_amount = Utils_Json.getStrVal(jsonObject_price, "remain_receipt_amount");

                    // The popup rows follow the same rules as submit mode's items_dialog. A
                    // negative supply_deduction_amount and a positive zbj_deduct add their rows,
                    // and a failed parse counts as 0.
                    ArrayList<TextFileData> items = new ArrayList<>();

                    items.add(new TextFileData(1, "合同含税金额：", contract_amount + "元"));
                    double supply_deduction_amount_bool = 0;
                    try {
                        supply_deduction_amount_bool = Double.parseDouble(supply_deduction_amount);
                    } catch (NumberFormatException e) {

                    }

                    if (supply_deduction_amount_bool < 0) {
                        items.add(new TextFileData(1, "补充协议减项含税金额：", supply_deduction_amount + "元"));
                    }

                    items.add(new TextFileData(1, "累计已付含税金额：", accumulated_paid_amount + "元"));
                    items.add(new TextFileData(1, "剩余未付含税金额：", remain_paid_amount + "元"));
                    items.add(new TextFileData(1, "可用发票剩余金额：", remain_receipt_amount + "元"));
                    double zbj_deduct_bool = 0;
                    try {
                        zbj_deduct_bool = Double.parseDouble(zbj_deduct);
                    } catch (NumberFormatException e) {

                    }
                    if (zbj_deduct_bool > 0) {
                        items.add(new TextFileData(1, "累计扣质保金：", zbj_deduct + "元"));
                    }

                    // Unlike the submit-mode path, the popup is built with four arguments, without
                    // the "1". type is read from the adapter field when the response arrives.
                    MoneyDetailsDialog moneyDetailsDialog = new MoneyDetailsDialog(act, items, type, id);
                    moneyDetailsDialog.setCancelable(false);
                    moneyDetailsDialog.setCanceledOnTouchOutside(false);
                    moneyDetailsDialog.show();
                    Util.setDialogWindow(act, moneyDetailsDialog, 0.85);


                } else if (code_result.equals("10101")) {
                    // For "10101", the stored preferences are cleared, all activities tracked by
                    // ActivityCollectorTJ are finished, and LoginActivity is started, in that
                    // order.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    act.startActivity(new Intent(act, LoginActivity.class));
                } else {
                    ToastUtils.show(Utils_Json.getCode_msg(jsonData));
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only closes the loading dialog and shows a generic
                // network-error toast; no popup opens.
                Util.dialog_dismiss();
                Util.showToast(act, "网络异常，请稍后重试");
            }
        });
    }
}
