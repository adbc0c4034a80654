/*
 * Reads "id" from the intent and requests that penalty through ApiService.postV3En_Punish_Detail,
 * showing a loading dialog until an answer or failure arrives. On code 200 it turns the data
 * object into seven rows: three header/content pairs plus a bottom spacer, all content rows
 * sharing the same data object. The adapter decides what to draw from each row's type and title.
 * Code 10101 calls Utils_Sp.DeleteAll and ActivityCollectorTJ.finishAll, then opens LoginActivity.
 * Any other code shows the server's message as a toast.
 */
package com.example.tjhd.project_details.project_fund_management.penalize;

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
import com.example.tjhd.project_details.project_fund_management.penalize.adapter.penalizeDetailsAdapter;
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
 * 处罚单详情：按 "id" 取处罚单，显示单据信息、违规信息和处罚信息
 */
public class penalizeDetailsActivity extends BaseActivity implements BaseInterface {
    private penalizeDetailsAdapter mAdapter;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_penalize_details);
        // initView comes before initData so that mAdapter exists before postDetail sends its
        // request.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_penalize_details_finish));
        RecyclerView recycler = findViewById(R.id.activity_penalize_details_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new penalizeDetailsAdapter(act);
        mAdapter.updataList(null);
        recycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
        postDetail();
    }

    private void postDetail() {
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class).postV3En_Punish_Detail("V3En.Punish.Detail", id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                // The loading dialog closes before the code is checked, so it goes away on every
                // answer; onFailure closes it too.
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    try {
                        JSONObject data = new JSONObject(body).getJSONObject("data");
                        // Each content row repeats its header text as title so the adapter can
                        // pick that group's fields.
                        ArrayList<Penalize> items = new ArrayList<>();
                        items.add(new Penalize(0, "单据信息", null));
                        items.add(new Penalize(1, "单据信息", data));
                        items.add(new Penalize(0, "违规信息", null));
                        items.add(new Penalize(1, "违规信息", data));
                        items.add(new Penalize(0, "处罚信息", null));
                        items.add(new Penalize(2, "CFXX", data));
                        items.add(new Penalize(100, "", null));
                        // Only a fully parsed list replaces the empty one. A missing or non-object
                        // data leaves the page as it was, with no message.
                        mAdapter.updataList(items);
                    } catch (JSONException e) {
                    }
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    @Override
    public void initViewOper() {
    }
}
