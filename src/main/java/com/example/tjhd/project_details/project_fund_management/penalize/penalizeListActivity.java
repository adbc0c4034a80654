/*
 * Shows the penalty records for one project in a pull-to-refresh list, with an empty-state panel
 * when there are none. The project id, title and permission arrive as Intent extras.
 * postPenalizeList requests V3En.Punish.List for that id and refills the list, and it runs at
 * start, on pull-down and after any launched detail or create screen returns. Write permission
 * "RW" reveals a button that starts creating a penalty, and another button opens the
 * penalty-standard screen.
 */
package com.example.tjhd.project_details.project_fund_management.penalize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.example.statistics.StatisticsBase;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.project_fund_management.penalize.adapter.penalizeListAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class penalizeListActivity extends BaseActivity implements BaseInterface, OnRefreshListener {
    private TextView mTvTitle;
    private Button mButtonStandard;
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private LinearLayout mLinearNoData;
    private Button mButton;
    private penalizeListAdapter mAdapter;
    /**
     * Comes from the "global_id" extra. It is sent as global_project_id on every list request and
     * forwarded to the create flow.
     */
    private String global_id;
    /**
     * The same list instance is cleared and refilled on each load instead of being replaced.
     */
    private ArrayList<JSONObject> mItems = new ArrayList<>();
    private ActivityResultLauncher<Intent> registerResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_penalize_list);
        // initView must run first, because initData sets the title, toggles the button and starts
        // a request that fills mAdapter. Registering the result launcher in onCreate keeps it
        // ahead of the activity starting, which the Activity Result API requires.
        initView();
        initData();
        initViewOper();
        initResult();
    }

    private void initResult() {
        // The result code and data are ignored, so even a cancelled child screen triggers a
        // reload.
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            postPenalizeList();
        });
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_penalize_list_finish));
        mTvTitle = findViewById(R.id.activity_penalize_list_title);
        mButtonStandard = findViewById(R.id.activity_penalize_list_button_standard);
        mSmartRefresh = findViewById(R.id.activity_penalize_list_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        mRecycler = findViewById(R.id.activity_penalize_list_recycler);
        mLinearNoData = findViewById(R.id.activity_penalize_list_noData_linear);
        mButton = findViewById(R.id.activity_penalize_list_button);

        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new penalizeListAdapter(act);
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        global_id = getIntent().getStringExtra("global_id");
        String titleName = getIntent().getStringExtra("titleName");
        String auth = getIntent().getStringExtra("auth");

        mTvTitle.setText(titleName);

        // The "auth" extra must be present. Only the exact value "RW" shows the create button; any
        // other value hides it.
        if (auth.equals("RW")) {
            mButton.setVisibility(View.VISIBLE);
        } else {
            mButton.setVisibility(View.GONE);
        }
        postPenalizeList();
    }


    private void postPenalizeList() {
        Util.showdialog(act, "");
        Map<String, String> map = new HashMap<>();
        map.put("global_project_id", global_id);
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3En_PenalizeList("V3En.Punish.List", map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                String string = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(string);
                Util.dialog_dismiss();
                // Both the loader and any running pull-to-refresh animation are closed before the
                // code is examined, so neither stays visible after a success, logout or error.
                finishRefresh();
                if (code.equals("200")) {
                    parseJson(string);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    String code_msg = Utils_Json.getCode_msg(string);
                    Util.showToast(act, code_msg);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Util.dialog_dismiss();
                finishRefresh();
                // A failure leaves the previous list on screen and only shows a toast.
                Util.showToast(act, "网络异常，请稍后重试");
            }
        });
    }

    /**
     * Clearing the list first means a response without a "data" object, or one that throws while
     * parsing, ends with whatever items were added before the error. An immediate failure leaves
     * the list empty and shows the empty-state panel.
     */
    private void parseJson(String string) {
        mItems.clear();
        try {
            JSONObject jsonObject = new JSONObject(string);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray items = Utils_Json.getJSONArrayVal(data, "items");
            for (int i = 0; i < items.length(); i++) {
                mItems.add(items.getJSONObject(i));
            }
        } catch (JSONException e) {

        }

        mAdapter.upDataList(mItems);
        // The empty-state panel is shown exactly when no items were parsed.
        mLinearNoData.setVisibility(mItems.isEmpty()?View.VISIBLE:View.GONE);
    }

    @Override
    public void initViewOper() {
        // Opens the detail screen for the tapped record's id through registerResult, so returning
        // from it reloads the list.
        mAdapter.setOnItemClickListener(id -> {
            Intent intent = new Intent(act, penalizeDetailsActivity.class);
            intent.putExtra("id", id);
            registerResult.launch(intent);
        });

        mButton.setOnClickListener(v -> {
            StatisticsBase.insertData("新建处罚");
            Intent intent = new Intent(act, selectPenaltyTypeActivity.class);
            // An empty SelectId with the project id starts a new selection, and the list reloads
            // when that flow returns.
            intent.putExtra("SelectId", "");
            intent.putExtra("global_id", global_id);
            registerResult.launch(intent);
        });

        mButtonStandard.setOnClickListener(v -> {
            StatisticsBase.insertData("处罚标准");
            StatisticsBase.setCurrent_page("处罚标准");
            startAct(penalizeStandardActivity.class);
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        postPenalizeList();
    }

    /**
     * postPenalizeList also runs from initData and after activity results, when no pull-down is
     * active. The state check ends the refresh animation only when a pull actually started it.
     */
    private void finishRefresh() {
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }
}
