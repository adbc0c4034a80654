/*
 * Shows a paged, searchable and filterable list of material-control items for one project, fetched
 * through the "Task.Material.Items" call with the global_id taken from the launching intent.
 * Typing in the search box, confirming the filter dialog, pull-to-refresh and returning from the
 * create, add or detail screens all set page to 1 and call postTaskMaterialItems, while load-more
 * adds 1 to page first. The response handler either replaces or extends mItems, hands it with
 * project_stage to the adapter, and uses the returned button names and stage to show or hide the
 * create/add buttons and the tips bar. page, keyword and the filter fields are shared state read
 * by every request, so each trigger sets them before it issues the request. A result code of 10101
 * clears stored preferences, closes every tracked activity and opens the login screen.
 */
package com.example.tjhd.project_details.material_control_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.example.statistics.StatisticsBase;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.construction_process.alert.Screening_Dialog;
import com.example.tjhd.project_details.material_control_new.adapter.MaterialControlListAdapter;
import com.example.tjhd_hy.project.utils.BaseEditText;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MaterialControlListActivity extends BaseActivity implements BaseInterface, OnRefreshLoadMoreListener {
    private TextView mTitleTv, mProjectNameTv, mFilterTv;
    private BaseEditText mSearchEdit;
    private LinearLayout mFilterLinear;
    private ImageView mFilterImage;
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private LinearLayout mNoDataLinear;
    private Button mCreateButton, mAddButton;

    /**
     * Search text from the edit box; when empty, no keyword parameter is sent.
     */
    private String keyword = "";
    private String filterJson = "";     // 记录 赛选的条件
    private String items_supply_mode = "";                  // 材料供应模式
    /**
     * When true, requests add only_sub=1; set only from the filter dialog.
     */
    private boolean items_just_watch = false;
    /**
     * One-based page number sent with each request; new queries reset it to 1, load-more raises it
     * before requesting, and failures step it back.
     */
    private int page = 1;
    private final int perpage = 10;
    /**
     * Read from the intent in initData and passed with every list request and to the create and
     * add screens.
     */
    private String global_id = "";

    private MaterialControlListAdapter mAdapter;
    private ArrayList<JSONObject> mItems = new ArrayList<>();
    /**
     * The most recent list request, kept so a new first-page request can cancel it.
     */
    private Call<ResponseBody> mItemsCall;
    /**
     * project_name and project_address are filled from each successful response and forwarded to
     * the create and add screens; cost_type is a filter value and is sent only when non-empty.
     */
    private String project_name = "", project_address = "", cost_type = "";
    private LinearLayout mTipsLinear;
    /**
     * Team list from the last response, handed to the filter dialog; it stays null until a
     * response arrives.
     */
    private JSONArray team = null;

    /**
     * Used by the create and add screens, whose results reload the list only on RESULT_OK.
     */
    private ActivityResultLauncher<Intent> registerResult;
    private ActivityResultLauncher<Intent> registerDetailResult;
    /**
     * Stage code from the last response; "P3" hides the create and add buttons and shows the tips
     * bar, and it is empty before the first response.
     */
    private String project_stage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_control_list);
        initView();
        // initData runs after initView because it sets mTitleTv and starts a request whose
        // callback updates the views.
        initData();
        initViewOper();
        // registerForActivityResult must run before the activity reaches STARTED, which holds
        // because it is called from onCreate.
        initResult();

        // 键盘弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    private void initResult() {
        // Only a RESULT_OK from the create or add screen reloads the list from page 1.
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        page = 1;
                        postTaskMaterialItems();
                    }
                });

        // The detail screen reloads the list on any result, including a cancel, so changes made
        // there always show.
        registerDetailResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    page = 1;
                    postTaskMaterialItems();
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The list reloads from page 1 for the title and global_id of the new intent.
        page = 1;
        // Without setIntent, initData would still read the extras of the first intent through
        // getIntent.
        setIntent(intent);
        initData();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_material_control_list_finish));
        mTitleTv = findViewById(R.id.activity_material_control_list_title);
        mProjectNameTv = findViewById(R.id.activity_material_control_list_project_name);
        mSearchEdit = findViewById(R.id.activity_material_control_list_search);
        mFilterLinear = findViewById(R.id.activity_material_control_list_filter);
        mFilterTv = findViewById(R.id.activity_material_control_list_filter_tv);
        mFilterImage = findViewById(R.id.activity_material_control_list_filter_image);
        mSmartRefresh = findViewById(R.id.activity_material_control_list_smartRefresh);
        mRecycler = findViewById(R.id.activity_material_control_list_recycler);
        mNoDataLinear = findViewById(R.id.activity_material_control_list_noData_linear);
        mCreateButton = findViewById(R.id.activity_material_control_list_create);
        mAddButton = findViewById(R.id.activity_material_control_list_add);
        mTipsLinear = findViewById(R.id.activity_material_control_list_TipsLinear);

        //上拉加载监听事件
        mSmartRefresh.setOnRefreshLoadMoreListener(this);
        //自动加载
        mSmartRefresh.setEnableAutoLoadMore(true);
        mSmartRefresh.setEnableRefresh(true);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new MaterialControlListAdapter(act);
        // The adapter starts with a null list and an empty stage, since nothing has loaded yet.
        mAdapter.updataList(null, project_stage);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String name = intent.getStringExtra("titleName");
        global_id = intent.getStringExtra("global_id");
        // Falls back to the fixed title when the caller passes no titleName.
        mTitleTv.setText(name == null ? "材料管控" : name);
        postTaskMaterialItems();
    }

    /**
     * 材料管控列表
     */
    private void postTaskMaterialItems() {
        // Optional parameters are left out when empty; for example keyword "steel" on page 2 with
        // no filters sends keyword=steel, page=2 and perpage=10.
        Map<String, String> map = new HashMap<>();
        if (items_just_watch) {
            map.put("only_sub", "1");
        }
        if (!items_supply_mode.isEmpty())
            map.put("supply_mode", items_supply_mode);
        if (!cost_type.isEmpty())
            map.put("cost_type", cost_type);
        if (!keyword.isEmpty())
            map.put("keyword", keyword);
        map.put("page", page + "");
        map.put("perpage", perpage + "");

        // A new first page replaces the request still running, so a late answer for an earlier
        // keyword or filter never reaches the list.
        if (page == 1 && mItemsCall != null) mItemsCall.cancel();
        mItemsCall = ApiManager.getInstance().create(ApiService.class)
                .postTask_Material_Items("Task.Material.Items", global_id, map);
        mItemsCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String bodyString = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(bodyString);
                        // Stops whichever indicator is running before any branch, so the spinner
                        // also ends on error and logout codes.
                        finishRefresh();

                        if (code.equals("200")) {
                            analysisData(bodyString);
                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            // A failed load-more goes back to the page it came from, so the next
                            // load-more asks for the same page again.
                            if (page > 1) page -= 1;
                            ToastUtils.show(Utils_Json.getCode_msg(bodyString));
                        }
                    }

                    private void analysisData(String bodyString) {
                        // Page 1 starts a new list, and later pages append; for example a second
                        // page of 10 items added to the first 10 gives 20 rows.
                        if (page == 1)
                            mItems = new ArrayList<>();

                        JSONObject data = null;
                        try {
                            data = new JSONObject(bodyString).getJSONObject("data");
                        } catch (JSONException ignored) {
                        }
                        project_name = Utils_Json.getStrVal(data, "project_name");
                        project_address = Utils_Json.getStrVal(data, "project_address");
                        JSONArray items = Utils_Json.getJSONArrayVal(data, "items");
                        team = Utils_Json.getJSONArrayVal(data, "team");
                        project_stage = Utils_Json.getStrVal(data, "project_stage");

                        // An entry that is not a JSON object is skipped instead of ending the
                        // loop.
                        for (int i = 0; i < items.length(); i++) {
                            try {
                                mItems.add(items.getJSONObject(i));
                            } catch (JSONException ignored) {
                            }
                        }
                        // The adapter is always given the whole accumulated list, not only the
                        // newest page.
                        mAdapter.updataList(mItems, project_stage);
                        // The empty view depends on the accumulated list, so an empty later page
                        // does not hide rows already loaded.
                        mNoDataLinear.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
                        mProjectNameTv.setText("项目名称：" + project_name);


                        // Button names the server allows for this user; any entry that cannot be
                        // read as a string is skipped.
                        JSONArray array = Utils_Json.getJSONArrayVal(data, "button");
                        List<String> buttons = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                buttons.add(array.getString(i));
                            } catch (JSONException ignored) {
                            }
                        }

                        // Both buttons appear only when the server lists "新建" and the stage is not
                        // P3; either condition alone hides both.
                        if (buttons.contains("新建") && !project_stage.equals("P3")) {
                            mCreateButton.setVisibility(View.VISIBLE);
                            mAddButton.setVisibility(View.VISIBLE);
                        } else {
                            mCreateButton.setVisibility(View.GONE);
                            mAddButton.setVisibility(View.GONE);
                        }

                        // The tips bar is shown exactly in stage P3, the same stage that hides the
                        // create and add buttons.
                        if (project_stage.equals("P3")) {
                            mTipsLinear.setVisibility(View.VISIBLE);
                        } else {
                            mTipsLinear.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A cancelled call was replaced by a newer one, which ends the spinner.
                        if (call.isCanceled()) return;
                        if (page > 1) page -= 1;
                        // This path still has to stop the refresh or load-more indicator, since
                        // onResponse did not run.
                        finishRefresh();
                    }
                });
    }

    @Override
    public void initViewOper() {
        // A touch-down on the list takes focus from the search box, and returning the superclass
        // result leaves scrolling and item clicks unaffected.
        mRecycler.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    Util.clearFocus(mSearchEdit, act);
                }
                return super.onInterceptTouchEvent(rv, e);
            }
        });

        mSearchEdit.setOnMyFocusChangeListener(() -> {

        });

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit fires a page-1 request, and the cancel in postTaskMaterialItems drops
                // the one started by the previous keystroke.
                keyword = editable.toString();
                page = 1;
                postTaskMaterialItems();
                StatisticsBase.insertDataNoDuration("搜索");
            }
        });
        // The clicked item's code is the only value passed to the detail screen.
        mAdapter.setOnItemClickListener(code -> {
            Intent intent = new Intent(act, MaterialNewDetailsActivity.class);
            intent.putExtra("code", code);
            registerDetailResult.launch(intent);
        });

        // Passes the project name and address from the last response, so they are empty if no list
        // has loaded yet.
        mCreateButton.setOnClickListener(view -> {
            StatisticsBase.insertData("新建材料");
            Util.clearFocus(mSearchEdit, act);
            Intent intent = new Intent(act, CreateNewMaterialActivity.class);
            intent.putExtra("tag", "新建材料");
            intent.putExtra("global_id", global_id);
            intent.putExtra("project_name", project_name);
            intent.putExtra("address", project_address);
            registerResult.launch(intent);
        });

        // Sends the same project data as the create button; only the target screen differs.
        mAddButton.setOnClickListener(view -> {
            StatisticsBase.insertData("添加材料");
            Util.clearFocus(mSearchEdit, act);
            Intent intent = new Intent(act, AddSelectMaterialActivity.class);
            intent.putExtra("global_id", global_id);
            intent.putExtra("project_name", project_name);
            intent.putExtra("address", project_address);
            registerResult.launch(intent);
        });

        mFilterLinear.setOnClickListener(view -> {
            Util.clearFocus(mSearchEdit, act);
            // The current filterJson and team are passed in so the dialog can show the previous
            // selections; team may still be null before the first response.
            Screening_Dialog dialog = new Screening_Dialog(act, "材料管控列表", filterJson, team);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // The lambda parameters shadow the fields of the same names, which is why filterJson
            // and cost_type are assigned through MaterialControlListActivity.this.
            dialog.setOnMyClickListener((supply_mode, cost_type, just_watch, filterJson) -> {
                MaterialControlListActivity.this.filterJson = filterJson;
                items_supply_mode = supply_mode;
                MaterialControlListActivity.this.cost_type = cost_type;
                items_just_watch = just_watch;

                // The filter label and icon turn grey and off when no filter is set, and blue and
                // on when any one of the three is active.
                if (supply_mode.isEmpty() && cost_type.isEmpty() && !items_just_watch) {
                    mFilterTv.setTextColor(act.getResources().getColor(R.color.c555555));
                    mFilterImage.setImageResource(R.drawable.filter_image_off);
                } else {
                    mFilterTv.setTextColor(act.getResources().getColor(R.color.c3171F1));
                    mFilterImage.setImageResource(R.drawable.filter_image_on);
                }
                page = 1;
                postTaskMaterialItems();
            });

            // Window size is set after show(), making the dialog as wide as the screen and full
            // height on a transparent background.
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
            WindowManager m = act.getWindowManager();
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = d.getWidth();    //宽度为当前屏幕的宽度
            p.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(p);
        });

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page is raised before the request; if the request fails, the response or failure handler
        // lowers it again.
        page += 1;
        postTaskMaterialItems();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        postTaskMaterialItems();
    }

    /**
     * 停止刷新
     */
    private void finishRefresh() {
        // Finishes only the indicator that is running; when a search or filter triggered the load,
        // neither is active and nothing happens.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        } else if (mSmartRefresh.getState() == RefreshState.Loading) {
            mSmartRefresh.finishLoadMore();
        }
    }

}
