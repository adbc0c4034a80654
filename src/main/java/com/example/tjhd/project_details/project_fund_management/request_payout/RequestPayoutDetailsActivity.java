/*
 * Shows the details of one payment request, identified by the intent's id, and can start a
 * follow-up request. initData reads the id and the message flag and calls postDetail. A new intent
 * or a pull-to-refresh runs the same load again. postDetail rebuilds mItems section by section:
 * type-0 header rows, type-1 content rows and type-2 flow steps. The list then ends with a type-3
 * placeholder when there is payment history, or a type-100 row when there is none. Dragging to the
 * next page replaces the placeholder with one type-4 row per history entry. The button opens
 * RequestPayoutActivity with the request id and the contract id taken from the response.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.example.tjhd.change_order.sliding.CustScrollView;
import com.example.tjhd.change_order.sliding.DragLayout;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.project_fund_management.collect_money.data.CollectMoney;
import com.example.tjhd.project_details.project_fund_management.request_payout.adapter.RequestPayoutAdapter;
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

public class RequestPayoutDetailsActivity extends BaseActivity implements BaseInterface, OnRefreshListener {
    /**
     * When true, the continue button is hidden whatever the server's button flags say.
     */
    private boolean message;
    private String id;
    /**
     * Filled from each detail response and passed to RequestPayoutActivity by the button, so it is
     * empty until the first load succeeds.
     */
    private String contract_id = "";

    private SmartRefreshLayout mSmartRefresh;
    private DragLayout mDragLayout;
    private CustScrollView mCustScrollView;
    private LinearLayout mLinearTips;
    private ImageView mLinearTipsImage;
    private TextView mLinearTipsTv;
    private RecyclerView mRecycler;
    private Button mButton;
    private RequestPayoutAdapter mAdapter;
    private ArrayList<CollectMoney> mItems = new ArrayList<>();

    /**
     * True only while the list ends with the type-3 placeholder and the history has not been
     * expanded yet. Every load sets it again.
     */
    private boolean history_boolean = false;
    private JSONArray history_json = null;
    /**
     * Kept from the last successful response so the drag listener can build history rows after
     * postDetail has returned.
     */
    private JSONObject jsonObjectData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_payout_details);
        initView();
        initData();
        initViewOper();
    }


    @Override
    public void initView() {
        ImageView mImageView = findViewById(R.id.activity_request_payout_details_finish);
        finishAct(mImageView);

        mSmartRefresh = findViewById(R.id.activity_request_payout_details_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        mDragLayout = findViewById(R.id.activity_request_payout_details_dragLayout);
        mCustScrollView = findViewById(R.id.activity_request_payout_details_cust);
        mLinearTips = findViewById(R.id.activity_request_payout_details_tips);
        mLinearTipsImage = findViewById(R.id.activity_request_payout_details_tips_image);
        mLinearTipsTv = findViewById(R.id.activity_request_payout_details_tips_tv);
        mRecycler = findViewById(R.id.activity_request_payout_details_recycler);
        mButton = findViewById(R.id.activity_request_payout_details_button);

        mRecycler.setLayoutManager(new LinearLayoutManager(act) {
            public boolean canScrollVertically() {// 禁止上下滑动
                return false;
            }
        });
        mAdapter = new RequestPayoutAdapter(act);
        mAdapter.upDataList(null, "请款详情");
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one, and the detail loads for its id and message.
        setIntent(intent);
        initData();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        message = intent.getBooleanExtra("message", false);

        postDetail();
    }

    //详情
    private void postDetail() {
        Util.showdialog(act, "");

        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        apiService.postV3En_ContractPayment_Detail("V3En.ContractPayment.Detail", id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                String str = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(str);

                Util.dialog_dismiss();

                finishRefresh();

                if (code.equals("200")) {

                    // mItems is the same list object the adapter holds, so it is cleared in place
                    // before the sections are rebuilt.
                    mItems.clear();

                    JSONObject price = null;
                    try {
                        // If data cannot be read, jsonObjectData keeps its value from the previous
                        // load and price stays null.
                        jsonObjectData = new JSONObject(str).getJSONObject("data");
                        price = jsonObjectData.getJSONObject("price");
                    } catch (JSONException e) {
                    }
                    String has_clear = Utils_Json.getStrVal(jsonObjectData, "has_clear");
                    JSONArray flow = Utils_Json.getJSONArrayVal(jsonObjectData, "flow");
                    history_json = Utils_Json.getJSONArrayVal(jsonObjectData, "history");
                    String button = Utils_Json.getStrVal(jsonObjectData, "button");
                    contract_id = Utils_Json.getStrVal(jsonObjectData, "contract_id");
                    String status_name = Utils_Json.getStrVal(jsonObjectData, "status_name");
                    String is_show_payinfo = Utils_Json.getStrVal(jsonObjectData, "is_show_payinfo");
                    // A status of "待付款" shows price.plan_time with the amber colours. Any other
                    // status shows price.date with the green colours and the done icon.
                    if (status_name.equals("待付款")) {
                        String plan_time = Utils_Json.getStrVal(price, "plan_time");
                        mLinearTips.setBackgroundColor(act.getResources().getColor(R.color.cFFF8E5));
                        mLinearTipsImage.setImageResource(R.drawable.activity_visible_set_image);
                        mLinearTipsTv.setTextColor(act.getResources().getColor(R.color.cFFA200));
                        mLinearTipsTv.setText("计划到账日期：" + DateUtils.changeYearsMoonDay(plan_time));
                    } else {
                        String date = Utils_Json.getStrVal(price, "date");
                        mLinearTips.setBackgroundColor(act.getResources().getColor(R.color.cE5F9F5));
                        mLinearTipsImage.setImageResource(R.drawable.activity_registered_ywc);
                        mLinearTipsTv.setTextColor(act.getResources().getColor(R.color.c00C49D));
                        mLinearTipsTv.setText("实际到账日期：" + DateUtils.changeYearsMoonDay(date));

                    }
                    //单据信息
                    mItems.add(new CollectMoney(0, "单据信息"));
                    mItems.add(new CollectMoney(1, "单据信息", jsonObjectData));
                    //请款信息
                    mItems.add(new CollectMoney(0, "请款信息"));
                    mItems.add(new CollectMoney(1, "请款信息", jsonObjectData));
                    //付款信息
                    if (is_show_payinfo.equals("true")) {
                        mItems.add(new CollectMoney(0, "付款信息"));
                        mItems.add(new CollectMoney(1, "付款信息", jsonObjectData));
                    }
                    //流程
                    if (flow.length() != 0) {
                        mItems.add(new CollectMoney(0, "流程"));
                        for (int i = 0; i < flow.length(); i++) {
                            try {
                                String position = "";
                                // Example: with three steps, i=0 is tagged "TOP", i=1 gets "" and
                                // i=2 is tagged "BOTTOM". A single step gets only "TOP", because
                                // the first check wins.
                                if (i == 0) {
                                    position = "TOP";
                                } else if (i == flow.length() - 1) {
                                    position = "BOTTOM";
                                }
                                mItems.add(new CollectMoney(2, position, flow.getJSONObject(i), i));
                            } catch (JSONException e) {
                            }
                        }
                    }
                    //付款记录
                    if (history_json.length() == 0) {
                        history_boolean = false;
                        mItems.add(new CollectMoney(100, ""));
                    } else {
                        history_boolean = true;
                        mItems.add(new CollectMoney(3, ""));
                    }

                    mAdapter.upDataList(mItems, "请款详情");

                    // Example: if message is false, button is "true" and has_clear is "false", the
                    // button is VISIBLE. If message is true, or button is not "true", or has_clear
                    // is "true", it is GONE.
                    mButton.setVisibility(message ? View.GONE : button.equals("true") ? has_clear.equals("true") ? View.GONE : View.VISIBLE : View.GONE);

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
    public void initViewOper() {
        mButton.setOnClickListener(view -> {
            // Records a statistics event labelled "继续请款" before opening the request screen.
            StatisticsBase.insertData("继续请款");

            Intent intent = new Intent(act, RequestPayoutActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("contract_id", contract_id);
            startActivity(intent);
        });

        mCustScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
        });

        // Runs at most once per load, because the flag is cleared right away. Later drags change
        // nothing until postDetail sets the flag again.
        mDragLayout.setNextPageListener(() -> {
            if (history_boolean) {
                history_boolean = false;
                // Removes the last row, which postDetail set as the type-3 placeholder when
                // history existed.
                mItems.remove(mItems.size() - 1);
                //付款记录
                if (history_json != null)
                    for (int i = 0; i < history_json.length(); i++) {
                        try {
                            // Labels count down: with three entries, i=0,1,2 become 第3次, 第2次 and
                            // 第1次付款. Each row also gets its index and the whole detail object.
                            mItems.add(new CollectMoney(4, "第" + (history_json.length() - i) + "次付款", history_json.getJSONObject(i), i, jsonObjectData));
                        } catch (JSONException e) {
                        }
                    }
                // Puts the type-100 end row back at the tail, as in the no-history case.
                mItems.add(new CollectMoney(100, ""));
                mAdapter.upDataList(mItems, "请款详情");
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        postDetail();
    }

    /**
     * Only ends a refresh that is running, since loads from initData and onNewIntent do not start
     * one.
     */
    private void finishRefresh() {
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }
}
