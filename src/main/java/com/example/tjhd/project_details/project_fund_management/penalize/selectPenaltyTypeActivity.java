/*
 * Lists penalty types fetched once from the server, lets the user filter them by name, and passes
 * the chosen item's JSON on. onCreate calls initView, initData and initViewOper in that order.
 * initView attaches the adapter to the empty mItems, initData reads the intent extras and starts
 * the request, and a successful response is cached in punItem and parsed into mItems. Every edit
 * to the search field re-parses the cached punItem instead of calling the server again. A tap
 * either opens newPenalizeActivity or returns the JSON as this screen's result, depending on
 * whether a SelectId extra was supplied.
 */
package com.example.tjhd.project_details.project_fund_management.penalize;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.KeyboardUtils;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.material_control_new.tool.DetailActivityCollector;
import com.example.tjhd.project_details.project_fund_management.penalize.adapter.selectPenaltyTypeAdapter;
import com.example.tjhd_hy.project.utils.BaseEditText;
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

public class selectPenaltyTypeActivity extends BaseActivity implements BaseInterface {

    private ImageView mFinish,mImageSo;
    private RelativeLayout mRelative;
    private TextView mTvTitle;
    private BaseEditText mEditText;
    private Button mButton;

    /**
     * 列表数据
     */
    private RecyclerView mRecycler;

    private selectPenaltyTypeAdapter mAdapter;
    /**
     * An empty value means a new penalty is started on tap; a non-empty value makes this screen a
     * picker that returns its choice.
     */
    private String mSelectId = "";
    private String global_id = "";
    /**
     * Raw response body kept for local filtering. It stays "" until the request succeeds, so
     * typing before then parses "" and fails, leaving the list empty.
     */
    private String punItem ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_penalty_type);
        DetailActivityCollector.addActivity(this);
        initView();
        initData();
        initViewOper();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DetailActivityCollector.removeActivity(this);
    }

    @Override
    public void initView() {
        mFinish = (ImageView) findViewById(R.id.activity_select_penalty_type_finish);
        mTvTitle = (TextView) findViewById(R.id.activity_select_penalty_type_title_tv);
        mImageSo = (ImageView) findViewById(R.id.activity_select_penalty_type_so);
        mRelative = (RelativeLayout) findViewById(R.id.activity_select_penalty_type_relativeLayout);
        mEditText = (BaseEditText) findViewById(R.id.activity_select_penalty_type_edit);
        mButton = (Button) findViewById(R.id.activity_select_penalty_type_cancel);

        mRecycler = (RecyclerView) findViewById(R.id.activity_select_penalty_type_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new selectPenaltyTypeAdapter(act);
        // initView runs before initData, so the adapter first receives the default ""; the real
        // SelectId reaches it on the next parseJson.
        mAdapter.upDataList(mItems,mSelectId);
        mRecycler.setAdapter(mAdapter);
    }
    /**
     * Field initializers run before onCreate, so this list already exists when initView passes it
     * to the adapter, even though it is declared further down.
     */
    private ArrayList<JSONObject> mItems = new ArrayList<>();

    @Override
    public void initData() {
        mSelectId = getIntent().getStringExtra("SelectId");
        global_id = getIntent().getStringExtra("global_id");
        postGetPunishItem();
    }

    private void postGetPunishItem() {
        String app_method = "V3En.Punish.GetPunishItem";
        String format = "list";
        // The progress dialog is dismissed on both success and failure.
        Util.showdialog(act, "");
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> responseBodyCall = apiService.postV3En_Punish_GetPunishItem(app_method, format);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(json);
                Util.dialog_dismiss();
                if (code_result.equals("200")) {
                    punItem = json;
                    parseJson(punItem,"");
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    String code_msg = Utils_Json.getCode_msg(json);
                    Util.showToast(act, code_msg);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only the dialog is dismissed, so the list stays empty and no message is shown.
                Util.dialog_dismiss();


            }
        });
    }
    /**
     * Appends to mItems without clearing it, so callers must clear it first. An empty s keeps
     * every entry. Otherwise only entries whose "name" contains s are kept, for example "罚" keeps
     * any name containing that character.
     */
    private void parseJson(String json,String s) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray data = jsonObject.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject1 = data.getJSONObject(i);
                if (s.isEmpty()) {
                    mItems.add(jsonObject1);
                } else {
                    String name = Utils_Json.getStrVal(jsonObject1, "name");
                    if (name.contains(s)) {
                        mItems.add(jsonObject1);
                    }
                }
            }

        } catch (JSONException e) {

        }
        // Also runs after a parse error, so the adapter shows whatever was appended before the
        // failure.
        mAdapter.upDataList(mItems,mSelectId);
    }

    @Override
    public void initViewOper() {

        /**
         *点击事件
         */
        mAdapter.setOnItemClickListener(new selectPenaltyTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(JSONObject object) {
                // Picker mode is the non-empty case: the choice is returned to the caller and this
                // screen closes.
                if (mSelectId.isEmpty()) {
                    Intent intent = new Intent(act, newPenalizeActivity.class);
                    intent.putExtra("jsonObject", object.toString());
                    // global_id is passed through unchanged from this screen's own intent.
                    intent.putExtra("global_id", global_id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("jsonObject", object.toString());
                    setResult(RESULT_OK,intent);
                    finish();
                }


            }
        });
        mEditText.setOnMyFocusChangeListener(new BaseEditText.OnMyClickListener() {
            @Override
            public void onMyClick() {
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means a key of only spaces counts as empty, which lists every item
                // again.
                String key = s.toString().trim();
                // The list must be cleared here because parseJson only appends.
                mItems.clear();
                parseJson(punItem, key);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        /**
         *点击事件
         */
        mImageSo.setOnClickListener(v -> {
            // Switches the header into search mode by hiding the back button, title and search
            // icon and showing the input area and cancel button.
            mFinish.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
            mImageSo.setVisibility(View.GONE);
            mRelative.setVisibility(View.VISIBLE);
            mButton.setVisibility(View.VISIBLE);
            KeyboardUtils.requestFocusAndShowKeyboard(mEditText);
        });

        /**
         *点击事件
         */
        mButton.setOnClickListener(v -> {
            // Restores the header and hides the keyboard, but keeps the typed text, so the
            // filtered list stays as it is.
            mFinish.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.VISIBLE);
            mImageSo.setVisibility(View.VISIBLE);
            mRelative.setVisibility(View.GONE);
            mButton.setVisibility(View.GONE);
            KeyboardUtils.clearFocusAndHideKeyboard(mEditText);
        });

        mFinish.setOnClickListener(v -> finish());
    }


}
