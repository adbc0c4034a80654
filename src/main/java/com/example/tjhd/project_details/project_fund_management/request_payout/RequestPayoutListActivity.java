/*
 * Shows the payout requests of one contract in a project, lets the user switch to another
 * contract, and opens a screen for each entry. onCreate reads the contract, project, auth and duty
 * extras and loads the list at once. Pull-to-refresh and the contract-name tap both fetch the
 * project's contract list first. If the current contract is no longer in it, the screen falls back
 * to the server's default contract and reloads. contract_id is the shared state that every load
 * reads and that the picker result, the fallback and the dialog rewrite. hasClear is worked out
 * from each load, drives the tips banner and is passed on to the checklist screen.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.change_negotiation.dialog.SingleChoiceDialog;
import com.example.tjhd.project_details.project_fund_management.collect_money.ChangeContractActivity;
import com.example.tjhd.project_details.project_fund_management.request_payout.adapter.RequestPayoutListAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.google.gson.Gson;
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
 * 请款列表
 */
public class RequestPayoutListActivity extends BaseActivity implements BaseInterface, OnRefreshListener {
    /**
     * Launcher for the entry screens; a RESULT_OK coming back reloads the list so changed statuses
     * show up.
     */
    private ActivityResultLauncher<Intent> registerResult;
    /**
     * Launcher for ChangeContractActivity; its result carries "id" and "contract_name", which
     * become the current contract.
     */
    private ActivityResultLauncher<Intent> registerSearchResult;
    private SmartRefreshLayout mSmartRefresh;
    private TextView mTvTitle, mTvContractName;
    private LinearLayout mTvContractNameLinear, mLinearNoData, mTipsLinear;
    private RecyclerView mRecycler;

    private RequestPayoutListAdapter mAdapter;
    private ArrayList<JSONObject> mItems = new ArrayList<>();
    /**
     * Filled from the last GetDefaultContractId response; sent as JSON to the contract picker and
     * used as the options of the choice dialog.
     */
    private ArrayList<SingleChoiceDialog.SingleChoiceBean> contractSingleChoice = new ArrayList<>();

    /**
     * contract_id selects which contract's payouts are loaded; auth and duty are only passed
     * through to the checklist screen.
     */
    private String contract_id = "", global_id = "", auth = "", duty = "";
    /**
     * Set when any entry in the last successful load has has_clear "true".
     */
    private boolean hasClear = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_payout_list);
        initView();
        initData();
        initViewOper();
        // Both launchers are registered during onCreate, before the activity starts, as
        // registerForActivityResult requires.
        initResult();
    }

    private void initResult() {
        registerResult = registerForActivityResult(
                new ActivityResultContracts
                        .StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        postContractPaymentList();
                    }
                });

        registerSearchResult = registerForActivityResult(
                new ActivityResultContracts
                        .StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        String contract_name = result.getData().getStringExtra("contract_name");
                        contract_id = result.getData().getStringExtra("id");
                        mTvContractName.setText("当前合同：" + contract_name);
                        postContractPaymentList();
                    }
                });
    }


    @Override
    public void initView() {
        ImageView mFinish = findViewById(R.id.activity_request_payout_list_finish);
        finishAct(mFinish);

        mTvTitle = findViewById(R.id.activity_request_payout_list_title);

        mSmartRefresh = findViewById(R.id.activity_request_payout_list_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);

        mTvContractNameLinear = findViewById(R.id.activity_request_payout_list_name_linear);
        mTvContractName = findViewById(R.id.activity_request_payout_list_name);
        mRecycler = findViewById(R.id.activity_request_payout_list_recycler);
        mLinearNoData = findViewById(R.id.activity_request_payout_list_noData_linear);
        mTipsLinear = findViewById(R.id.activity_request_payout_list_TipsLinear);

        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new RequestPayoutListAdapter();
        // The adapter starts with no data until the first response arrives.
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        String titleName = getIntent().getStringExtra("titleName");
        String name = getIntent().getStringExtra("contract_name");
        contract_id = getIntent().getStringExtra("contract_id");
        global_id = getIntent().getStringExtra("global_id");
        auth = getIntent().getStringExtra("auth");
        duty = getIntent().getStringExtra("duty");
        mTvTitle.setText(titleName);
        mTvContractName.setText("当前合同：" + name);

        // The first load uses the contract_id taken from the intent.
        postContractPaymentList();
    }

    // 获取列表
    private void postContractPaymentList() {
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_ContractPayment_List("V3En.ContractPayment.List", global_id, contract_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        String data = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(data);
                        Util.dialog_dismiss();
                        // Called on success and on failure so a pull-to-refresh never stays
                        // spinning.
                        finishRefresh();

                        if (code.equals("200")) {
                            // Reset before the scan so a flag from an earlier contract cannot
                            // carry over; for example, entries with has_clear "false" and "true"
                            // make it true and show the tips banner.
                            hasClear = false;
                            mItems.clear();
                            // A parse error is swallowed, so whatever entries were added before it
                            // are still shown.
                            try {
                                JSONObject object = new JSONObject(data);
                                JSONArray array = object.getJSONArray("data");
                                for (int aa = 0; aa < array.length(); aa++) {
                                    JSONObject object1 = array.getJSONObject(aa);
                                    if (Utils_Json.getStrVal(object1, "has_clear").equals("true")) hasClear = true;
                                    mItems.add(object1);
                                }
                            } catch (JSONException ignored) {
                            }

                            mTipsLinear.setVisibility(hasClear ? View.VISIBLE : View.GONE);
                            // An empty result shows the no-data view instead of the list.
                            mLinearNoData.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
                            mAdapter.upDataList(mItems);
                        } else if (code.equals("10101")) {
                            // 退出登录
                            Utils_Sp.DeleteAll(act);
                            // Code 10101 clears saved preferences, closes every tracked activity
                            // and returns to login.
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            ToastUtils.show(Utils_Json.getCode_msg(data));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        Util.dialog_dismiss();
                        finishRefresh();
                    }
                });
    }

    @Override
    public void initViewOper() {
        // status "0" opens the requirement checklist; every other status opens the details screen.
        mAdapter.setOnItemClickListener((position, detail, status, id, name) -> {
            Intent intent;
            // status "0" opens the requirement checklist. "列表" tells it to use the passed detail
            // instead of loading it again. Any other value opens the details screen with only
            // "id".
            if (status.equals("0")) {
                intent = new Intent(act, RequestPayoutListItemActivity.class);
                intent.putExtra("detail", detail.toString());
                intent.putExtra("name", name);
                intent.putExtra("auth", auth);
                intent.putExtra("global_project_id", global_id);
                intent.putExtra("contract_id", contract_id);
                intent.putExtra("duty", duty);
                intent.putExtra("route", "列表");
                intent.putExtra("hasClear", hasClear);
            } else {
                intent = new Intent(act, RequestPayoutDetailsActivity.class);
            }
            // Both branches pass the entry id; the details screen gets nothing else.
            intent.putExtra("id", id);
            // Launching through registerResult means the checklist's early RESULT_OK reloads this
            // list whenever the user comes back.
            registerResult.launch(intent);
        });

        // Tapping the contract name fetches a fresh contract list before the picker opens, so the
        // picker never shows stale options.
        mTvContractNameLinear.setOnClickListener(view -> postGetDefaultContractId("选择合同"));
    }

    // 获取合同id
    private void postGetDefaultContractId(String type) {
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_ContractPayment_GetDefaultContractId("V3En.ContractPayment.GetDefaultContractId", global_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        String data = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(data);
                        Util.dialog_dismiss();

                        if (code.equals("200")) {
                            // Stays true unless the current contract_id matches an id in the
                            // response; for example, current "12" against ids "5" and "8" keeps it
                            // true and triggers the fallback.
                            boolean hasDelete = true;
                            contractSingleChoice.clear();
                            String contract_name = "", default_contract_id = "", typeName = "";
                            try {
                                JSONObject object = new JSONObject(data);
                                object = object.getJSONObject("data");
                                default_contract_id = Utils_Json.getStrVal(object, "contract_id");
                                JSONArray array = Utils_Json.getJSONArrayVal(object, "contract");
                                for (int i = 0; i < array.length(); i++) {
                                    object = array.getJSONObject(i);
                                    String id = Utils_Json.getStrVal(object, "id");
                                    typeName = Utils_Json.getStrVal(object, "type_name");
                                    String contract_code = Utils_Json.getStrVal(object, "contract_code");

                                    if (contract_id.equals(id)) hasDelete = false;

                                    String contractName = Utils_Json.getStrVal(object, "contract_name");
                                    // Only the default contract's name is kept, for the label
                                    // shown when falling back.
                                    if (default_contract_id.equals(id)) contract_name = contractName;
                                    contractSingleChoice.add(new SingleChoiceDialog.SingleChoiceBean(contractName, typeName, id, contract_code, object));
                                }

                            } catch (JSONException ignored) {
                            }

                            // The fallback already reloads, so the else-if stops "下拉刷新" from
                            // loading the list a second time.
                            if (hasDelete) {
                                ToastUtils.show("合同已删除");
                                mTvContractName.setText("当前合同：" + contract_name);
                                contract_id = default_contract_id;
                                postContractPaymentList();
                            } else if (type.equals("下拉刷新")) {
                                postContractPaymentList();
                            }

                            // The picker still opens after a fallback, with the default contract
                            // preselected.
                            if (type.equals("选择合同")) {
                                Gson gson = new Gson();
                                Intent intent = new Intent(act, ChangeContractActivity.class);
                                intent.putExtra("contractSingleChoiceId", contract_id);
                                intent.putExtra("contractSingleChoice", gson.toJson(contractSingleChoice));
                                registerSearchResult.launch(intent);
                            }

                        } else if (code.equals("10101")) {
                            // 退出登录
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            ToastUtils.show(Utils_Json.getCode_msg(data));
                            // Any other error code closes the screen after the message.
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        Util.dialog_dismiss();
                        // On network failure nothing is reloaded and the picker does not open;
                        // only the dialog and the refresh indicator are stopped.
                        finishRefresh();
                    }
                });
    }

    // 合同选择弹窗
    private void showSingleChoiceDialog(String name) {
        SingleChoiceDialog dialog = new SingleChoiceDialog(act,
                name, contractSingleChoice, contract_id);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);// 外部点击消失
        dialog.show();
        dialog.setOnDismissClickListener((mChoiceBean) -> {
            mTvContractName.setText("当前合同：" + mChoiceBean.getContent());
            contract_id = mChoiceBean.getId();
            postContractPaymentList();
        });
        Util.setDialogWindowBottom(act, dialog, 0.5);
    }

    // 刷新监听
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh goes through the contract check, so a deleted contract is replaced
        // before the list loads.
        postGetDefaultContractId("下拉刷新");
    }

    private void finishRefresh() {
        // The refresh layout is finished only when it is actually refreshing, so loads started by
        // other triggers leave it alone.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }
}
