/*
 * Fetches one settlement sheet by the "code" extra and shows it as a flat list of rows in a
 * RecyclerView. initView attaches the adapter before initData posts the request, because the
 * response handler writes into mAdapter. On code 200 the "data" object goes to show. show builds
 * title and content pairs through addSection, then adds the process rows and a closing spacer, and
 * hands the list and the sheet type to the adapter. Code 10101 sends the user back to login, and
 * any other code shows the server's message.
 */
package com.example.tjhd.settlement;

import android.content.Intent;
import android.os.Bundle;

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
import com.example.tjhd.settlement.adapter.settlementDetailsAdapter;
import com.example.tjhd.settlement.data.settlement;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 结算详情：按 "code" 取竣工结算或分包结算（FBJS）单，分段显示费用、结算信息和流程
 */
public class settlementDetailsActivity extends BaseActivity implements BaseInterface {
    private settlementDetailsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_details);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_settlement_details_finish));
        RecyclerView recycler = findViewById(R.id.activity_settlement_details_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new settlementDetailsAdapter(act);
        // Until the response arrives, the adapter holds a null list and an empty type. show
        // replaces both.
        mAdapter.upDataList(null, "");
        recycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // The loading dialog is closed on both paths: in onResponse before the code check, and in
        // onFailure.
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Settlement_Detail("V3Tj.Settlement.Detail", getIntent().getStringExtra("code")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                // A body that is not JSON yields "" here. That falls to the last branch and toasts
                // an empty message.
                String code = Utils_Json.getCode_result(body);
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    try {
                        // If "data" is missing or is not an object, this throws and the list keeps
                        // its initial state.
                        show(new JSONObject(body).getJSONObject("data"));
                    } catch (JSONException e) {
                    }
                } else if (code.equals("10101")) {
                    // Clears the saved user info before closing the open screens and opening
                    // login.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure only the dialog closes, and the list stays as initView left
                // it.
                Util.dialog_dismiss();
            }
        });
    }

    //分包结算多出奖励费用、违规扣款两段；确认后才有结算确认
    private void show(JSONObject data) {
        String type = Utils_Json.getStrVal(data, "type");
        ArrayList<settlement> items = new ArrayList<>();
        // The basic section reads the whole sheet. The others read a sub-object, which
        // optJSONObject returns as null when its key is absent.
        addSection(items, "基本信息", data, data);
        addSection(items, "合同费用", data.optJSONObject("contract"), data);
        if (type.equals("FBJS")) {
            addSection(items, "奖励费用", data.optJSONObject("reward"), data);
            addSection(items, "违规扣款", data.optJSONObject("deduction"), data);
        }
        addSection(items, "其他费用", data.optJSONObject("other"), data);
        addSection(items, "结算信息", data.optJSONObject("settlement"), data);
        if (!Utils_Json.getStrVal(data, "status").equals("待确认")) {
            // Reads the same settlement object as the 结算信息 section. Example: a confirmed FBJS
            // sheet gives 7 sections, which is 14 rows, plus 4 more below for 18 in all. A pending
            // sheet of another type gives 4 sections and 12 rows.
            addSection(items, "结算确认", data.optJSONObject("settlement"), data);
        }
        items.add(new settlement(0, "审批流程", null, data, 0));
        // Both step rows read the whole sheet and differ only in content and index.
        items.add(new settlement(2, "TOP", data, data, 0));
        items.add(new settlement(2, "BOTTOM", data, data, 1));
        items.add(new settlement(100, "", null, data, 0));
        mAdapter.upDataList(items, type);
    }

    /**
     * Each section is a pair of rows, a type-0 title then a type-1 content row, both carrying the
     * title as content.
     */
    private void addSection(ArrayList<settlement> items, String title, JSONObject section, JSONObject data) {
        items.add(new settlement(0, title, null, data, 0));
        items.add(new settlement(1, title, section, data, 0));
    }

    @Override
    public void initViewOper() {
    }
}
