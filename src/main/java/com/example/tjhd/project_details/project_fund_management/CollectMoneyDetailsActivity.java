/*
 * Shows the detail of one fund document and lets the user act on it: a collection, an invoice, a
 * deduction or a deposit, chosen by the "type" extra. initData reads the intent extras, and
 * postDetail fetches the record using an API name picked by type. It turns the response into
 * section-header, section-body and flow rows for CollectMoneyDetailsAdapter, and into action
 * labels for DetailsButtonAdapter. For deposits, a second request fills itemsDetails, which an
 * item click shows in MoneyDetailsDialog. The button handlers read the ids, jsonObject and deposit
 * fields saved from the last successful detail response. Recall and delete go through a confirm
 * dialog to postDelete, and a RESULT_OK back from approval reloads the detail.
 */
package com.example.tjhd.project_details.project_fund_management;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.fragment.mine.security_deposit.ReplenishReportActivity;
import com.example.tjhd.project_details.adapter.TextFileData;
import com.example.tjhd.project_details.change_negotiation.adapter.DetailsButtonAdapter;
import com.example.tjhd.project_details.project_fund_management.buckle_warranty_money.NewBuckleWarrantyMoneyActivity;
import com.example.tjhd.project_details.project_fund_management.collect_money.NewCollectMoneyActivity;
import com.example.tjhd.project_details.project_fund_management.collect_money.adapter.CollectMoneyDetailsAdapter;
import com.example.tjhd.project_details.project_fund_management.collect_money.data.CollectMoney;
import com.example.tjhd.project_details.project_fund_management.invoice.NewInvoiceActivity;
import com.example.tjhd.project_details.project_fund_management.request_payout.dialog.MoneyDetailsDialog;
import com.example.tjhd.project_details.project_fund_management.security_deposit.NewSecurityDepositActivity;
import com.example.tjhd.project_details.settlementManagement.CompletionSettlementApprovalActivity;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 项目资金管理的 单据详情
 */
public class CollectMoneyDetailsActivity extends BaseActivity implements BaseInterface, OnRefreshListener {
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler, mRecyclerButton;
    private ArrayList<CollectMoney> mData;
    private CollectMoneyDetailsAdapter mAdapter;
    private DetailsButtonAdapter mAdapterButton;
    /**
     * id is null until initData reads it. The other ids start as "" and are overwritten by each
     * successful postDetail, so the resubmit intents carry empty strings if no detail has loaded
     * yet.
     */
    private String id, project_id = "", type = "", global_id = "", contract_id = "";
    private TextView mTvTitle;
    /**
     * When true, initButton hides the action bar even if the server allows actions.
     */
    private boolean message;
    /**
     * The "data" object of the latest detail response. If parsing fails, the previous value stays,
     * which is null before the first success.
     */
    private JSONObject jsonObject = null;
    /**
     * Filled only for the deposit type. depositType "4" switches both the detail layout and the
     * resubmit target; eid keys the deposit-summary request.
     */
    private String depositType = "", eid = "";
    /**
     * Registered in onCreate. Only the approval launch uses it, so only approval triggers a reload
     * on RESULT_OK.
     */
    private ActivityResultLauncher<Intent> registerResult;//跳转回来 刷新
    /**
     * Label/value rows for the two MoneyDetailsDialog variants. Each list is cleared and refilled
     * from its own source, so it keeps its last content until that source succeeds again.
     */
    private ArrayList<TextFileData> itemsDetails = new ArrayList<>(), replenishDetails = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_money_details);
        // initView must run before initData, because initData writes to mTvTitle, which initView
        // looks up.
        initView();
        initData();
        initViewOper();
        initResult();
    }

    /**
     * 刷新
     */
    private void initResult() {
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                postDetail();
            }
        });
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_collect_money_details_finish));
        mSmartRefresh = findViewById(R.id.activity_collect_money_details_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        mRecycler = findViewById(R.id.activity_collect_money_details_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new CollectMoneyDetailsAdapter(act);
        // type is still "" here, so the list starts empty until postDetail supplies rows.
        mAdapter.upDataList(null, type);
        mRecycler.setAdapter(mAdapter);
        mTvTitle = findViewById(R.id.activity_collect_money_details_title);

        mRecyclerButton = findViewById(R.id.activity_collect_money_details_recycler_button);
        // reverseLayout is true, so the horizontal row fills from the end edge and the first label
        // is drawn at the far end.
        mRecyclerButton.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        mAdapterButton = new DetailsButtonAdapter();
        mAdapterButton.upDataList(null);
        mRecyclerButton.setAdapter(mAdapterButton);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one, and the detail loads for its id, type and message.
        setIntent(intent);
        // The old rows stay on screen until the new response replaces them.
        initData();
    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        message = getIntent().getBooleanExtra("message", false);
        // The page title and statistics name are "查看" plus the type, e.g. type "发票" gives "查看发票".
        StatisticsBase.setCurrent_page("查看" + type);
        mTvTitle.setText("查看" + type);

        // Set on every load, so a caller that launched this screen for a result always receives
        // RESULT_OK, whatever the user did here.
        setResult(RESULT_OK);
        // The request runs asynchronously. Its result, not the values already in the fields,
        // drives the list and the buttons.
        postDetail();
    }

    /**
     * 请求单据详情
     */
    private void postDetail() {
        String api_name = "";
        Util.showdialog(act, "");
        // All four types use the same service method and differ only in the api_name sent. An
        // unmatched type sends an empty name.
        switch (type) {
            case "收款":
                api_name = "V3Tj.Finance.Detail";
                break;
            case "发票":
                api_name = "V3Tj.Receipt.Detail";
                break;
            case "扣款":
                api_name = "V3Tj.WarrantyDeposit.Detail";
                break;
            case "保证金":
                api_name = "V3Tj.Deposit.Detail";
                break;
        }
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Finance_Detail(api_name, id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String str = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(str);
                // Called before the code check, so the pull-to-refresh spinner and the progress
                // dialog close whatever the server answered.
                finishRefresh();
                Util.dialog_dismiss();
                if (code_result.equals("200")) {
                    // The list is rebuilt from scratch on each success, giving header (0) and body
                    // (1) row pairs per section, then flow rows (2), then one closing row (100).
                    mData = new ArrayList<>();
                    try {
                        jsonObject = new JSONObject(str).getJSONObject("data");
                    } catch (JSONException ignored) {
                    }
                    contract_id = Utils_Json.getStrVal(jsonObject, "contract_id");
                    project_id = Utils_Json.getStrVal(jsonObject, "project_id");
                    global_id = Utils_Json.getStrVal(jsonObject, "global_project_id");
                    String string_status = Utils_Json.getStrVal(jsonObject, "status");
                    JSONArray jsonArray = Utils_Json.getJSONArrayVal(jsonObject, "flow");
                    if (type.equals("收款")) {
                        mData.add(new CollectMoney(0, "单据信息"));
                        mData.add(new CollectMoney(1, "单据信息", jsonObject));
                        mData.add(new CollectMoney(0, "凭证信息"));
                        mData.add(new CollectMoney(1, "凭证信息", jsonObject));
                        // The collection-info section appears only once the status reads "已收款", so
                        // pending collections show two sections instead of three.
                        if (string_status.equals("已收款")) {
                            mData.add(new CollectMoney(0, "收款信息"));
                            mData.add(new CollectMoney(1, "收款信息", jsonObject));
                        }
                    } else if (type.equals("发票")) {
                        mData.add(new CollectMoney(0, "单据信息"));
                        mData.add(new CollectMoney(1, "单据信息", jsonObject));
                        mData.add(new CollectMoney(0, "发票信息"));
                        mData.add(new CollectMoney(1, "发票信息", jsonObject));
                    } else if (type.equals("保证金")) {
                        depositType = Utils_Json.getStrVal(jsonObject, "type");
                        eid = Utils_Json.getStrVal(jsonObject, "eid");
                        // Deposit type "4" uses its own sections and fills replenishDetails from
                        // totals in this same response. Deducted and refunded amounts get a "-"
                        // head, replenished a "+".
                        if (depositType.equals("4")) {
                            mData.add(new CollectMoney(0, "保证金信息"));
                            mData.add(new CollectMoney(1, "保证金信息", jsonObject));
                            mData.add(new CollectMoney(0, "补缴信息"));
                            mData.add(new CollectMoney(1, "补缴信息", jsonObject));
                            replenishDetails.clear();
                            String accumulated_deduct_amount = Utils_Json.getStrVal(jsonObject, "accumulated_deduct_amount");
                            String accumulated_refund_amount = Utils_Json.getStrVal(jsonObject, "accumulated_refund_amount");
                            String accumulated_replenish_amount = Utils_Json.getStrVal(jsonObject, "accumulated_replenish_amount");
                            replenishDetails.add(new TextFileData(1, "累计已扣减：", Util.setHeadMoney(accumulated_deduct_amount, "-") + "元"));
                            replenishDetails.add(new TextFileData(1, "累计已退还：", Util.setHeadMoney(accumulated_refund_amount, "-") + "元"));
                            replenishDetails.add(new TextFileData(1, "累计已补缴：", Util.setHeadMoney(accumulated_replenish_amount, "+") + "元"));
                        } else {
                            mData.add(new CollectMoney(0, "单据信息"));
                            mData.add(new CollectMoney(1, "单据信息", jsonObject));
                            mData.add(new CollectMoney(0, "缴纳信息"));
                            mData.add(new CollectMoney(1, "缴纳信息", jsonObject));
                        }
                        //保证金详情
                        postGetDepositDetail();
                    } else if (type.equals("扣款")) {
                        mData.add(new CollectMoney(0, "单据信息"));
                        mData.add(new CollectMoney(1, "单据信息", jsonObject));
                        mData.add(new CollectMoney(0, "扣款信息"));
                        mData.add(new CollectMoney(1, "扣款信息", jsonObject));
                    }
                    mData.add(new CollectMoney(0, "流程"));
                    String status_name = "";
                    // The first flow entry is tagged TOP, the last BOTTOM and the rest "". With
                    // three entries that gives TOP, "", BOTTOM. With one entry the i==0 branch
                    // wins, so it gets TOP and never BOTTOM.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            if (i == 0) {
                                status_name = "TOP";
                            } else if (i == jsonArray.length() - 1) {
                                status_name = "BOTTOM";
                            } else {
                                status_name = "";
                            }
                            // An entry that fails to parse is skipped, but the TOP/BOTTOM tags
                            // still follow the array index.
                            mData.add(new CollectMoney(2, status_name, jsonArray.getJSONObject(i), i));
                        } catch (JSONException ignored) {

                        }
                    }
                    mData.add(new CollectMoney(100, ""));
                    mAdapter.upDataList(mData, type);
                    // Buttons are rebuilt from the same data object, so they always match the
                    // record just shown.
                    initButton(jsonObject);
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(CollectMoneyDetailsActivity.this.act);
                    ActivityCollectorTJ.finishAll(CollectMoneyDetailsActivity.this.act);
                    CollectMoneyDetailsActivity.this.startActivity(new Intent(CollectMoneyDetailsActivity.this.act, LoginActivity.class));
                } else {
                    ToastUtils.show(Utils_Json.getCode_msg(str));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the list and buttons keep their previous state, and only
                // the spinner and dialog close.
                finishRefresh();
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * 根据json 生成按钮
     */
    private void initButton(JSONObject jsonObject) {
        // Collects one label per action whose flag in the "button" object equals the string
        // "true". Any other value, or a missing key, adds nothing.
        ArrayList<String> stringArrayList = new ArrayList<>();
        JSONObject jsonObjectButton = null;
        try {
            jsonObjectButton = jsonObject.getJSONObject("button");
        } catch (JSONException ignored) {
        }
        String revoke = Utils_Json.getStrVal(jsonObjectButton, "撤回");
        if (revoke.equals("true")) stringArrayList.add("RECALL");
        String submitAgain = Utils_Json.getStrVal(jsonObjectButton, "再次提交");
        if (submitAgain.equals("true")) stringArrayList.add("再次提交");

        String delete = Utils_Json.getStrVal(jsonObjectButton, "删除");
        if (delete.equals("true")) stringArrayList.add("DELETE");
        // The approval action is offered only for the deduction type, even if other types return
        // an "审批" flag.
        if (type.equals("扣款")) {
            String audit = Utils_Json.getStrVal(jsonObjectButton, "审批");
            if (audit.equals("true")) stringArrayList.add("审批");
        }
        // For example, with flags {"删除":"true"} and message false, the bar shows one label. The
        // same flags with message true hide the bar.
        if (!stringArrayList.isEmpty() && !message) {
            mRecyclerButton.setVisibility(View.VISIBLE);
            mAdapterButton.upDataList(stringArrayList);
        } else {
            mRecyclerButton.setVisibility(View.GONE);
        }
    }

    //保证金详情
    private void postGetDepositDetail() {
        // Looks up the contractor's deposit summary by the eid saved from the detail response, so
        // it must run after postDetail has set eid.
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Deposit_GetDepositDetail("V3Tj.Deposit.GetDepositDetail", eid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String str = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(str);
                if (code_result.equals("200")) {
                    // Cleared only on success, so after a failed request the dialog still shows
                    // the previous summary.
                    itemsDetails.clear();
                    JSONObject dataObject = null;
                    try {
                        dataObject = new JSONObject(str).getJSONObject("data");
                    } catch (JSONException ignored) {
                    }
                    String ent_level = Utils_Json.getStrVal(dataObject, "ent_level");
                    String max_deposit = Utils_Json.getStrVal(dataObject, "max_deposit");
                    String accumulated_deposited_amount = Utils_Json.getStrVal(dataObject, "accumulated_deposited_amount");//累计已缴纳
                    String accumulated_deduct_amount = Utils_Json.getStrVal(dataObject, "accumulated_deduct_amount");//累计已扣减
                    String accumulated_refund_amount = Utils_Json.getStrVal(dataObject, "accumulated_refund_amount");//累计已退还
                    String total = Utils_Json.getStrVal(dataObject, "total");
                    // The current and paid totals get only a "元" suffix. Deducted and refunded
                    // amounts go through setHeadMoney with a "-" head first.
                    itemsDetails.add(new TextFileData(1, "工队承接体量：", ent_level));
                    itemsDetails.add(new TextFileData(1, "保证金标准：", max_deposit));
                    itemsDetails.add(new TextFileData(1, "当前保证金：", total + "元"));
                    itemsDetails.add(new TextFileData(1, "累计已缴纳：", accumulated_deposited_amount + "元"));
                    itemsDetails.add(new TextFileData(1, "累计已扣减：", Util.setHeadMoney(accumulated_deduct_amount, "-") + "元"));
                    itemsDetails.add(new TextFileData(1, "累计已退还：", Util.setHeadMoney(accumulated_refund_amount, "-") + "元"));
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(CollectMoneyDetailsActivity.this.act);
                    ActivityCollectorTJ.finishAll(CollectMoneyDetailsActivity.this.act);
                    CollectMoneyDetailsActivity.this.startActivity(new Intent(CollectMoneyDetailsActivity.this.act, LoginActivity.class));
                } else {
                    ToastUtils.show(Utils_Json.getCode_msg(str));
                }
                // Runs after every branch of the code check, so the dialog closes on success and
                // on error alike.
                Util.dialog_dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    @Override
    public void initViewOper() {
        mAdapter.setOnItemClickListener(new CollectMoneyDetailsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String string) {
                // Only these three item strings open a dialog. Any other clicked string leaves
                // moneyDetailsDialog null and does nothing.
                MoneyDetailsDialog moneyDetailsDialog = null;
                switch (string) {
                    case "承包方 ：":
                    // "承包方 ：" and "保证金详情" both open the deposit summary. If the summary request
                    // has not returned yet, the dialog shows whatever itemsDetails holds.
                    case "保证金详情":
                        moneyDetailsDialog = new MoneyDetailsDialog(act, itemsDetails, "保证金详情", "");
                        break;
                    case "补缴详情":
                        moneyDetailsDialog = new MoneyDetailsDialog(act, replenishDetails, "补缴详情", "");
                        break;
                }
                if (moneyDetailsDialog != null) {
                    // The dialog cannot be dismissed by back or by an outside touch, only through
                    // its own controls. It is sized to 0.85 of the window after show.
                    moneyDetailsDialog.setCancelable(false);
                    moneyDetailsDialog.setCanceledOnTouchOutside(false);
                    moneyDetailsDialog.show();
                    Util.setDialogWindow(act, moneyDetailsDialog, 0.85);
                }
            }
        });

        mAdapterButton.setOnItemClickListener(new DetailsButtonAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int i, String name) {
                StatisticsBase.insertData(name);
                switch (name) {
                    case "审批":
                        // Launched through registerResult, so a RESULT_OK from the approval screen
                        // reloads this detail. The record id travels as "code" with the fixed type
                        // "扣质保金".
                        Intent intent = new Intent(act, CompletionSettlementApprovalActivity.class);
                        intent.putExtra("type", "扣质保金");
                        intent.putExtra("code", id);
                        registerResult.launch(intent);
                        break;
                    case "撤回":
                    case "删除":

                        // This local message shadows the field of the same name. It holds only the
                        // confirm-dialog text.
                        String message = "", button_1 = "", apiName = "";
                        if (name.equals("撤回")) {
                            switch (type) {
                                case "收款":
                                    apiName = "V3Tj.Finance.Withdraw";
                                    break;
                                case "发票":
                                    apiName = "V3Tj.Receipt.Withdraw";
                                    break;
                                case "扣款":
                                    apiName = "V3Tj.WarrantyDeposit.Withdraw";
                                    break;
                                case "保证金":
                                    apiName = "V3Tj.Deposit.Revocation";
                                    break;
                            }
                            // The recall prompt is the same for every type, while the delete
                            // prompt below names the document type.
                            message = "是否撤回？撤回后无法恢复";
                            button_1 = "确定撤回";
                        } else if (name.equals("删除")) {
                            switch (type) {
                                case "收款":
                                    apiName = "V3Tj.Finance.Delete";
                                    message = "是否删除当前收款？";
                                    break;
                                case "发票":
                                    apiName = "V3Tj.Receipt.Delete";
                                    message = "是否删除当前发票？";
                                    break;
                                case "扣款":
                                    apiName = "V3Tj.WarrantyDeposit.Delete";
                                    message = "是否删除当前扣款？";
                                    break;
                                case "保证金":
                                    apiName = "V3Tj.Deposit.Delete";
                                    message = "是否删除当前保证金？";
                                    break;
                            }
                            button_1 = "确定删除";
                        }
                        // The dialog only reports which label was pressed. The listener set next
                        // compares that label, so the confirm texts must stay equal to button_1.
                        Util.show_button_Dialog(act, message, button_1, "取消", "");
                        // A final copy is needed because the anonymous listener can only capture
                        // effectively final locals, and apiName is reassigned above.
                        final String finalApiName = apiName;
                        Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(String str) {
                                if (str.equals("确定撤回") || str.equals("确定删除")) {
                                    postDelete(finalApiName, name);
                                }
                            }
                        });

                        break;
                    case "再次提交":
                        // Resubmitting a collection or invoice opens its create form in "再次提交"
                        // mode with the same id. Invoice also passes global_id and contract_id
                        // from the last detail.
                        if (type.equals("收款") || type.equals("发票")) {
                            Intent goNew = null;
                            if (type.equals("收款")) {
                                goNew = new Intent(act, NewCollectMoneyActivity.class);
                            } else if (type.equals("发票")) {
                                goNew = new Intent(act, NewInvoiceActivity.class);
                                goNew.putExtra("global_id", global_id);
                                goNew.putExtra("contract_id", contract_id);
                            }
                            goNew.putExtra("project_id", project_id);
                            goNew.putExtra("status", "再次提交");
                            goNew.putExtra("id", id);
                            startActivity(goNew);
                        } else if (type.equals("保证金")) {
                            // Deposit type "4" hands the whole detail JSON and the eid to the
                            // replenish form. Other deposit types open a fresh deposit form
                            // without the record id.
                            if (depositType.equals("4")) {
                                Intent replenishIntent = new Intent(act, ReplenishReportActivity.class);
                                replenishIntent.putExtra("construction_eid", eid);
                                replenishIntent.putExtra("jsonObjectStr", jsonObject.toString());
                                startActivity(replenishIntent);
                            } else {
                                Intent goNew = new Intent(act, NewSecurityDepositActivity.class);
                                goNew.putExtra("global_id", global_id);
                                goNew.putExtra("project_id", project_id);
                                // contract_id is passed only when non-empty. An absent or empty
                                // contract_id from the detail leaves the extra unset.
                                if (!contract_id.isEmpty()) goNew.putExtra("contract_id", contract_id);
                                startActivity(goNew);
                            }
                        } else if (type.equals("扣款")) {
                            // This local type shadows the field and holds the deduction kind from
                            // the detail JSON. "1" maps to 商务扣款, "0" to 分包扣款, and any other value
                            // sends no activity_type.
                            String type = Utils_Json.getStrVal(jsonObject, "type");
                            Intent goNew = new Intent(act, NewBuckleWarrantyMoneyActivity.class);
                            goNew.putExtra("project_id", project_id);
                            if (type.equals("1")) {
                                goNew.putExtra("activity_type", "商务扣款");
                            } else if (type.equals("0")) {
                                goNew.putExtra("activity_type", "分包扣款");
                            }
                            goNew.putExtra("id", id);
                            // These resubmit launches use startActivity rather than
                            // registerResult, so returning from them does not reload the detail
                            // here.
                            startActivity(goNew);
                        }
                }
            }
        });
    }

    /**
     * 删除/撤回
     */
    private void postDelete(String apiName, String name) {
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Finance_Delete(apiName, id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String str = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(str);
                Util.dialog_dismiss();
                // On success a delete closes this screen, because the record no longer exists,
                // while a recall reloads it to show the new status and buttons.
                if (code_result.equals("200")) {
                    ToastUtils.show("操作成功");
                    if (name.equals("删除")) {
                        finish();
                    } else {
                        postDetail();
                    }
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(CollectMoneyDetailsActivity.this.act);
                    ActivityCollectorTJ.finishAll(CollectMoneyDetailsActivity.this.act);
                    CollectMoneyDetailsActivity.this.startActivity(new Intent(CollectMoneyDetailsActivity.this.act, LoginActivity.class));
                } else {
                    // Errors here are shown with Util.showToast, while the detail requests use
                    // ToastUtils.
                    Util.showToast(act, Utils_Json.getCode_msg(str));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reuses the same detail request. Its callbacks end the refresh animation
        // through finishRefresh.
        postDetail();
    }

    //判断是否关闭 刷新
    private void finishRefresh() {
        // postDetail also runs from initData, from recall and from approval results without any
        // pull, so the refresh is ended only if it is actually in progress.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }


}
