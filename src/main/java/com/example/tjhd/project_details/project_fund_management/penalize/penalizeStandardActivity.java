/*
 * Loads the penalty standards as a tree from V3En.Punish.GetPunishItem and shows them as one flat
 * list. parseJson walks each type group and emits one PenaltyStandardItem per entry, with the
 * group's type set only on the first entry. The request starts from initView, so initData and
 * initViewOper have nothing to do.
 */
package com.example.tjhd.project_details.project_fund_management.penalize;

import android.content.Intent;
import android.os.Bundle;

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
import com.example.tjhd.project_details.project_fund_management.penalize.adapter.penalizeStandardAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class penalizeStandardActivity extends BaseActivity implements BaseInterface{
    private RecyclerView mRecycler;
    private penalizeStandardAdapter mAdapter;
    /**
     * Rows are only appended and never cleared, which relies on GetPunishItem running once per
     * activity instance.
     */
    private ArrayList<penalizeStandardAdapter.PenaltyStandardItem> mItems = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_penalize_standard);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_penalty_standard_finish));
        mRecycler = findViewById(R.id.activity_penalty_standard_recycler);

        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new penalizeStandardAdapter(act);
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);

        // The request starts only after the adapter is attached with an empty list, so parseJson
        // always has an adapter to fill.
        GetPunishItem();
    }

    private void GetPunishItem() {
        Util.showdialog(act, "");
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3En_Punish_GetPunishItem("V3En.Punish.GetPunishItem", "tree");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                String string = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(string);

                Util.dialog_dismiss();
                if (code.equals("200")) {
                    parseJson(string);
                } else if (code.equals("10101")) {
                    // Code "10101" wipes stored preferences, finishes every tracked activity and
                    // opens LoginActivity. Any other non-200 code shows the server's message.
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
                // A failed call only closes the loader and leaves the list empty.
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * A group {type "A", items [i0, i1, i2]} yields ("A", i0), ("", i1), ("", i2), and the next
     * group starts its own heading.
     */
    private void parseJson(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            JSONArray data = jsonObject.getJSONArray("data");

            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                String type = Utils_Json.getStrVal(o, "type");
                // A group without an items array throws here, which stops all later groups, while
                // the rows already added are still shown.
                JSONArray items = o.getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    // only the first item of each type carries the type heading
                    mItems.add(new penalizeStandardAdapter.PenaltyStandardItem(j==0?type:"", item));

                }
            }

        } catch (JSONException e) {

        }

        // The adapter receives the accumulated list even after a parse error, so partial data is
        // displayed.
        mAdapter.upDataList(mItems);
    }

    /**
     * Left empty on purpose, because all loading starts in initView.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initViewOper() {

    }
}
