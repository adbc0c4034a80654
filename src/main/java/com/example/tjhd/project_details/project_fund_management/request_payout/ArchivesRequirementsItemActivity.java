/*
 * Loads the file-signing requirements for one contract of a project and shows them as a two-level
 * list. initData reads the project and contract ids from the launching intent and sends the
 * request, and pull-to-refresh sends the same request again. A 200 response's data array is
 * flattened into one list: each top-level entry is a type-0 row, followed by its children as
 * type-1 rows. A 10101 code clears stored preferences, closes every collected activity and opens
 * login. Any other code shows the server's message as a toast.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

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
import com.example.tjhd.project_details.project_fund_management.request_payout.adapter.ArchivesRequirementsItemAdapter;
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

public class ArchivesRequirementsItemActivity extends BaseActivity implements BaseInterface, OnRefreshListener {
    private String global_project_id;
    private String contract_id;

    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private ArchivesRequirementsItemAdapter mAdapter;
    /**
     * Replaced with a new list on every 200 response, so a refresh replaces the rows instead of
     * adding to them.
     */
    private ArrayList<ArchivesRequirementsItemAdapter.ArchivesData> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archives_requirements_item);
        // initView must run first, because the response callback uses mSmartRefresh and mAdapter,
        // which it creates.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        ImageView mImageView = findViewById(R.id.activity_archives_requirements_item_finish);
        finishAct(mImageView);

        mSmartRefresh = findViewById(R.id.activity_archives_requirements_item_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        mRecycler = findViewById(R.id.activity_archives_requirements_item_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new ArchivesRequirementsItemAdapter(act);
        // The adapter is attached before the request returns; the loaded rows replace this list
        // later.
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        global_project_id = intent.getStringExtra("global_project_id");
        contract_id = intent.getStringExtra("contract_id");

        postGetFileSign();
    }

    /**
     * Shows a loading dialog and posts GetFileSign with both ids. Both callbacks dismiss the
     * dialog and end a running refresh, so neither stays on screen after success, an error code or
     * a network failure.
     */
    private void postGetFileSign() {
        Util.showdialog(act, "");

        ApiService service = ApiManager.getInstance().create(ApiService.class);
        service.postV3En_ContractPayment_GetFileSign("V3En.ContractPayment.GetFileSign", global_project_id, contract_id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                String str = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(str);

                Util.dialog_dismiss();

                // This runs before the code check, so the refresh indicator also stops when the
                // server returns an error code.
                finishRefresh();

                if (code.equals("200")) {

                    items = new ArrayList<>();

                    try {

                        JSONObject jsonObject = new JSONObject(str);
                        JSONArray arr = jsonObject.getJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {

                            JSONObject result = arr.getJSONObject(i);
                            // Example: data [{A, children:[a1,a2]}, {B, children:[]}] gives the
                            // rows A(0), a1(1), a2(1), B(0).
                            items.add(new ArchivesRequirementsItemAdapter.ArchivesData(0, result));

                            JSONArray jsonArr = Utils_Json.getJSONArrayVal(result, "children");
                            for (int j = 0; j < jsonArr.length(); j++) {
                                items.add(new ArchivesRequirementsItemAdapter.ArchivesData(1, jsonArr.getJSONObject(j)));
                            }
                        }
                    } catch (JSONException e) {
                    }
                    // If parsing throws, the rows added before the failure are still passed to the
                    // adapter.
                    mAdapter.upDataList(items);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    ToastUtils.show(Utils_Json.getCode_msg(str));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
                finishRefresh();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        postGetFileSign();
    }

    /**
     * The guard is needed because the first load is not started by a pull, so no refresh may be
     * running.
     */
    private void finishRefresh() {
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }

    @Override
    public void initViewOper() {
    }
}
