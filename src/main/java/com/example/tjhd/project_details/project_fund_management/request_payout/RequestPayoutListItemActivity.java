/*
 * Shows the requirement checklist for one payout request and decides whether a new payout can be
 * requested. On the "列表" route the detail JSON comes from the list screen. On the "待办" route the
 * contract's payout list is fetched again and the entry whose id matches is used. parseData fills
 * the list and sets isButton when any requirement's result is "false" or the detail does not
 * parse. The request button is shown only for auth "RW" with no pending clear, and it opens
 * RequestPayoutActivity; a RESULT_OK from that screen closes this one.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.example.statistics.StatisticsBase;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.project_fund_management.request_payout.adapter.RequestPayoutListItemAdapter;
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
 * 请款列表项
 */
public class RequestPayoutListItemActivity extends BaseActivity implements BaseInterface {
    /**
     * Launcher for RequestPayoutActivity; RESULT_OK finishes this screen so the user lands back on
     * the caller.
     */
    private ActivityResultLauncher<Intent> registerResult;
    private TextView mTvTitle;
    private RecyclerView mRecycler;
    private Button mButton;

    private RequestPayoutListItemAdapter mAdapter;
    private ArrayList<JSONObject> mItems = new ArrayList<>();
    /**
     * id is the payout entry id; contract_id and global_project_id are forwarded to the child
     * screens.
     */
    private String id = "", contract_id, global_project_id;
    /**
     * True once any requirement fails or the detail JSON cannot be parsed; it is never reset.
     */
    private boolean isButton = false;
    /**
     * Filled in initData from the "duty" JSON array and handed to the adapter with each update.
     */
    private ArrayList<String> arrDuty = new ArrayList<>();
    private boolean hasClear = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_payout_list_item);
        initView();
        initData();
        initViewOper();
        initResult();
    }

    private void initResult() {
        registerResult = registerForActivityResult(
                new ActivityResultContracts
                        .StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        finish();
                    }
                });
    }

    @Override
    public void initView() {
        ImageView mFinish = findViewById(R.id.activity_request_payout_list_item_finish);
        finishAct(mFinish);

        mTvTitle = findViewById(R.id.activity_request_payout_list_item_title);
        mRecycler = findViewById(R.id.activity_request_payout_list_item_recycler);
        mButton = findViewById(R.id.activity_request_payout_list_item_button);

        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new RequestPayoutListItemAdapter();
        // At this point arrDuty is still empty; initData fills it after the view setup.
        mAdapter.upDataList(null, arrDuty);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        String type = getIntent().getStringExtra("route");
        id = getIntent().getStringExtra("id");
        String auth = getIntent().getStringExtra("auth");
        contract_id = getIntent().getStringExtra("contract_id");
        global_project_id = getIntent().getStringExtra("global_project_id");
        String with_duty = getIntent().getStringExtra("duty");
        // A malformed duty string is ignored, leaving arrDuty with whatever was parsed before the
        // error.
        try {
            JSONArray array = new JSONArray(with_duty);
            for (int i = 0; i < array.length(); i++) {
                String duty = array.getString(i);
                arrDuty.add(duty);
            }
        } catch (JSONException ignored) {
        }
        if (type.equals("列表")) {
            // Setting RESULT_OK up front makes the list screen reload whenever this screen closes,
            // even if nothing was done.
            setResult(Activity.RESULT_OK);
            String detail = getIntent().getStringExtra("detail");
            String name = getIntent().getStringExtra("name");
            hasClear = getIntent().getBooleanExtra("hasClear", false);
            parseData(detail, name, auth);
        } else if (type.equals("待办")) {
            // The "待办" route passes no detail, so the matching entry is looked up from the server.
            postContractPaymentList(auth);
        }
    }

    // 获取列表
    private void postContractPaymentList(String auth) {
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_ContractPayment_List("V3En.ContractPayment.List", global_project_id, contract_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        String data = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(data);
                        Util.dialog_dismiss();

                        if (code.equals("200")) {
                            mItems.clear();
                            try {
                                JSONObject object = new JSONObject(data);
                                JSONArray array = object.getJSONArray("data");
                                for (int aa = 0; aa < array.length(); aa++) {
                                    JSONObject object1 = array.getJSONObject(aa);
                                    String names_id = Utils_Json.getStrVal(object1, "id");
                                    // Only the entry with this id is parsed; if none matches, the
                                    // title stays empty and the button stays in its starting
                                    // state.
                                    if (names_id.equals(id)) {
                                        JSONArray detailArray = Utils_Json.getJSONArrayVal(object1, "detail");
                                        String name = Utils_Json.getStrVal(object1, "name");
                                        // hasClear is only ever raised here; it must be set before
                                        // parseData, which reads it to decide on the button.
                                        if (Utils_Json.getStrVal(object1, "has_clear").equals("true")) hasClear = true;
                                        parseData(detailArray.toString(), name, auth);
                                    }
                                }
                            } catch (JSONException ignored) {
                            }
                        } else if (code.equals("10101")) {
                            // 退出登录
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            ToastUtils.show(Utils_Json.getCode_msg(data));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        Util.dialog_dismiss();
                    }
                });
    }

    private void parseData(String detail, String name, String auth) {
        try {
            JSONArray array = new JSONArray(detail);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // For example, results "true" and "false" make isButton true, so the request is
                // refused.
                if (Utils_Json.getStrVal(object, "result").equals("false"))
                    isButton = true;
                mItems.add(object);
            }
        } catch (JSONException ignored) {
            // A detail that cannot be parsed also blocks the request.
            isButton = true;
        }
        mTvTitle.setText(name);
        StatisticsBase.setCurrent_page(name);
        mAdapter.upDataList(mItems, arrDuty);

        // For example, auth "RW" with hasClear false shows the button, while any other auth, or a
        // pending clear, hides it.
        if (auth.equals("RW") && !hasClear) {
            mButton.setVisibility(View.VISIBLE);
            // The button stays clickable in the off style; the click handler checks isButton
            // again.
            mButton.setBackgroundResource(isButton ? R.drawable.button_off_bg : R.drawable.button_on_bg);
        } else {
            mButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViewOper() {
        // Opens the archive requirements for the same project and contract without waiting for a
        // result.
        mAdapter.setOnItemClickListener(() -> {
            StatisticsBase.insertData("档案要求");
            Intent intent = new Intent(act, ArchivesRequirementsItemActivity.class);
            intent.putExtra("global_project_id", global_project_id);
            intent.putExtra("contract_id", contract_id);
            startActivity(intent);
        });

        mButton.setOnClickListener(view -> {
            StatisticsBase.insertData("请款");
            // A failed requirement only shows a toast; otherwise the request screen is launched
            // and its result handled in initResult.
            if (isButton) {
                ToastUtils.show("所有请款要求合规才能请款");
            } else {
                Intent intent = new Intent(act, RequestPayoutActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("contract_id", contract_id);
                registerResult.launch(intent);
            }
        });

    }
}
