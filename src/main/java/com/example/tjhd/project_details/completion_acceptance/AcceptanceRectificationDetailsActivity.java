/*
 * Shows one completion-acceptance application with its rectification items, plus a single action
 * button whose label depends on the record's status and the viewer's duties. Loading runs in two
 * steps: ApplyDetail fetches the application, and parsingApplyDetail rebuilds the items list and
 * sets the button. RectifyList then fetches one page of rectification items, which
 * parsingRectifyList appends ahead of a footer row. The shared items list and mPage tie these
 * steps together. Pull-to-refresh and returning from edit or detail screens reset mPage to 1 and
 * restart from ApplyDetail, while load-more only advances mPage and refetches the rectification
 * list; the button's click handler branches on the button's current text.
 */
package com.example.tjhd.project_details.completion_acceptance;

import android.content.Intent;
import android.graphics.Color;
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
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.completion_acceptance.adapter.CompletionAcceptanceDetailsAdapter;
import com.example.tjhd.project_details.completion_acceptance.constructor.AcceptanceDetail;
import com.example.tjhd_hy.project.utils.ToastUi;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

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

/**
 * 完工验收整改详情
 */
public class AcceptanceRectificationDetailsActivity extends BaseActivity implements BaseInterface, OnRefreshLoadMoreListener {

    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private ImageView mFinish;
    private Button mButton;
    private LinearLayout mButtonLinear,mLinearTips;
    private TextView mTvTips;

    /**
     * Page of the rectification list to request next: raised by load-more, reset to 1 whenever the
     * whole screen reloads, and lowered again when the newest load-more request fails.
     */
    private int mPage=1;
    /**
     * Rows per rectification page. A page shorter than this turns load-more off, and this value
     * offsets the running item number on later pages.
     */
    private final int page_size=20;

    //上级页面传递
    private String code="",mType="",global_id="",duty="",project_name,project_id,showRight="",message;
    /**
     * Rows handed to the adapter, tagged by type: 1 section header, 2 application or acceptance
     * block, 5 template content, 3 rectification item, 10 footer. It is recreated by each
     * parsingApplyDetail, so rectification rows from earlier pages are dropped on a reload.
     */
    private ArrayList<AcceptanceDetail> items;
    private CompletionAcceptanceDetailsAdapter mAdapter;
    /**
     * Raw JSON of the last successful detail response, passed unchanged to the edit screen.
     */
    private String mApplyDetail="";
    /**
     * Duty names parsed from the duty extra; both button rules test membership in this list.
     */
    private ArrayList<String> arrDuty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acceptance_rectification_details);
        // initView must run before initData, because initData starts a request whose callbacks
        // write to the views and the adapter.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mFinish= (ImageView) findViewById(R.id.activity_acceptance_rectification_details_finish);
        mSmartRefresh = (SmartRefreshLayout) findViewById(R.id.activity_acceptance_rectification_details_smartRefresh);
        mRecycler = (RecyclerView) findViewById(R.id.activity_acceptance_rectification_details_recycler);
        mButtonLinear = (LinearLayout) findViewById(R.id.activity_acceptance_rectification_details_button_linear);
        mButton= (Button) findViewById(R.id.activity_acceptance_rectification_details_button);
        mLinearTips= (LinearLayout) findViewById(R.id.activity_acceptance_rectification_details_TipsLinear);
        mTvTips= (TextView) findViewById(R.id.activity_acceptance_rectification_details_Tips);

        mSmartRefresh.setOnRefreshLoadMoreListener(this);     //刷新
        mSmartRefresh.setEnableAutoLoadMore(true);
        mSmartRefresh.setEnableRefresh(true);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter=new CompletionAcceptanceDetailsAdapter(act);
        mAdapter.updataList(null);
        mRecycler.setAdapter(mAdapter);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        code = intent.getStringExtra("code");
        duty = intent.getStringExtra("duty");
        mType = intent.getStringExtra("type");
        global_id  = intent.getStringExtra("global_id");
        // Only project_name and project_id default to empty strings when the extra is missing, so
        // they are forwarded to other screens as "" rather than null.
        project_name  = intent.getStringExtra("project_name")==null?"":intent.getStringExtra("project_name");
        project_id  = intent.getStringExtra("project_id")!=null?intent.getStringExtra("project_id"):"";
        showRight  = intent.getStringExtra("showRight");
        message  = intent.getStringExtra("message");

        arrDuty = new ArrayList<String>();
        // duty is expected to be a JSON array of strings. A malformed value is swallowed and
        // leaves arrDuty with whatever was added before the failure; an empty list makes both
        // button rules pick no label, which hides the button bar.
        try {
            JSONArray dutyArray=new JSONArray(duty);
            for (int i=0;i<dutyArray.length();i++){
                arrDuty.add(dutyArray.getString(i));
            }
        } catch (JSONException e) {}

        ApplyDetail();
    }

    /**
     * 获取申请信息（详情）
     */
    private void ApplyDetail() {
        // Result 200 parses the body. 10101 clears stored preferences, closes every collected
        // activity and opens login, and any other code toasts the server message. On anything but
        // 200 the list and button stay as they were and RectifyList is not called.
        ApiManager.getInstance().create(ApiService.class).postV3Tj_CompletedBills_ApplyDetail("V3Tj.CompletedBills.ApplyDetail",code).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                if (code.equals("200")) {
                    parsingApplyDetail(body);
                } else if (code.equals("10101")) {

                    Utils_Sp.DeleteAll(act);     //清空数据
                    ActivityCollectorTJ.finishAll(act);

                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.showToast(act, "网络异常，请稍后重试");
            }
        });
    }

    /**
     * 解析申请信息数据（详情）
     *
     * @param body
     */
    private void parsingApplyDetail(String body) {
        mApplyDetail = body;

        // A fresh list means a reload discards all old rows, including rectification pages loaded
        // earlier.
        items = new ArrayList<AcceptanceDetail>();
        JSONObject obj;
        String cate="",status="",files="";
        try {
            obj = new JSONObject(body);
            JSONObject data = obj.getJSONObject("data");
            // status takes the record's status. The same statement also writes cate, but the next
            // line overwrites cate with the record's type, so cate ends up holding the type and
            // chooses between setButton1 and setButton2.
            cate = status=Utils_Json.getStrVal(data,"status");
            cate = Utils_Json.getStrVal(data,"type");
            String task = Utils_Json.getStrVal(data,"task");
            // The tips bar shows the task unless it is empty or the text "null".
            if(!task.equals("")&&!task.equals("null")){
                mLinearTips.setVisibility(View.VISIBLE);
                mTvTips.setText(task);
            }else{
                mLinearTips.setVisibility(View.GONE);
            }
            JSONArray list = data.getJSONArray("items");
            // Item type "1" is the application and type "2" the acceptance. Each adds a header row
            // that carries the status only for the first item, so the badge appears once. For
            // example, items [type 1, type 2] give: header with status, block, header with "",
            // block.
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                String type = Utils_Json.getStrVal(item, "type");
                if (type.equals("1")) {
                    if(cate.equals("1")){
                        items.add(new AcceptanceDetail(1, "申请信息", i==0?status:""));
                        // The pass label is "合格" only when status is "4"; any other status gives
                        // "不合格".
                        items.add(new AcceptanceDetail(2, "申请信息",item.toString(), cate,status.equals("4")?"合格":"不合格", false));
                    }else{
                        items.add(new AcceptanceDetail(1, "申请信息", i==0?status:""));
                        // A missing template_content skips only the content block; its header row
                        // is already added.
                        try {
                            JSONObject templateContent = item.getJSONObject("template_content");
                            items.add(new AcceptanceDetail(5, "竣工验收申请",templateContent.toString()));
                        }catch (JSONException e){}

                    }
                } else if (type.equals("2")) {
                    items.add(new AcceptanceDetail(1, "验收信息", i==0?status:""));
                    items.add(new AcceptanceDetail(2, "申请信息_验收信息",item.toString(),cate, status.equals("4")?"合格":"不合格", false));
                    // If several acceptance items exist, the last one's files1 wins; setButton2
                    // reads it.
                    files = Utils_Json.getStrVal(item,"files1");
                }

            }
        } catch (JSONException e) {}

        // Runs even when parsing stopped midway, using whatever cate and status were read. A cate
        // other than "1" or "2" leaves the button exactly as it was.
        if(cate.equals("1")){
            setButton1(status);             //设置按钮状态
        }else if(cate.equals("2")){
            setButton2(status,files);             //设置按钮状态
        }
        // The rectification page is requested only after the detail rows exist, because
        // parsingRectifyList appends to the same items list.
        RectifyList();
    }

    /**
     * 整改单列表（详情）
     */
    private void RectifyList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", "" + mPage);
        map.put("size", "" + page_size);
        // The type filter is sent only when mType is non-empty: "完工验收" maps to "1", and any other
        // text maps to "2".
        if (!mType.equals("")) {
            map.put("type",mType.equals("完工验收")?"1":"2");
        }
        // The page asked for: its answer is dropped when a refresh has reset the page below it
        // meanwhile, and a failed load-more steps back to the page before it.
        final int page = mPage;

        ApiManager.getInstance().create(ApiService.class).postV3Tj_CompletedBills_RectifyList("V3Tj.CompletedBills.RectifyList",global_id,map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                // Example: a load-more for page 3 is in flight, the user refreshes and mPage
                // becomes 1, so the late page-3 answer is ignored instead of mixing into the
                // rebuilt list.
                if (page > mPage) {
                    return;
                }
                if (code.equals("200")) {
                    parsingRectifyList(body, page);
                } else if (code.equals("10101")) {

                    Utils_Sp.DeleteAll(act);     //清空数据
                    ActivityCollectorTJ.finishAll(act);

                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only the newest request steps back, and never below 1. Load-more moved mPage to
                // 3, the failure returns it to 2, and the next load-more asks for 3 again.
                if (page == mPage && page > 1) {
                    mPage--;
                }
                Util.showToast(act, "网络异常，请稍后重试");
            }
        });
    }

    /**
     * 解析整改单列表数据（详情）
     *
     * @param body
     * @param page the page the answer is for
     */
    private void parsingRectifyList(String body, int page) {
        // Page 1 replaces any rectification rows already in the list rather than adding to them.
        if (page == 1) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == 3) {
                    items.remove(i);
                    i--;
                }
            }
        }

        // The footer is removed before appending and re-added after, so exactly one footer always
        // stays last.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == 10) {
                items.remove(i);
                i--;
            }
        }

        JSONObject obj;
        try {
            obj = new JSONObject(body);
            JSONObject data = obj.getJSONObject("data");
            JSONArray list = data.getJSONArray("items");
            // Example: 20 rows keep load-more on and 7 rows turn it off. A page of exactly 20 with
            // nothing after leaves it on until the next, empty, page turns it off.
            mSmartRefresh.setEnableLoadMore(list.length() >= page_size);
            for (int i = 0; i < list.length(); i++) {
                // The label numbers the rows across pages: page 2 starts at page_size + 1.
                items.add(new AcceptanceDetail(3,"整改项 "+((page-1)*page_size+i+1),list.get(i).toString(),showRight));
            }

        } catch (JSONException e) {}



        // The footer is added and the list pushed to the adapter even when the body failed to
        // parse.
        items.add(new AcceptanceDetail(10, "", ""));
        mAdapter.updataList(items);
    }

    /**
     * 设置下按钮状态/隐藏（申请验收）
     * @param code
     */
    private void setButton1(String code) {
        String text = "";

        // Checks run in order, so a viewer who is both worker or production manager and project
        // manager sees 撤回 rather than 验收 at status "1". Status "3" offers 编辑 only to worker or
        // production manager; every other case leaves the text empty.
        if((code.equals("1")) &&(arrDuty.contains("生产经理") || arrDuty.contains("工人"))){
            text = "撤回";
        }else  if((code.equals("1")) &&arrDuty.contains("项目经理")){
            text = "验收";
        }
        else  if((code.equals("3")) &&(arrDuty.contains("生产经理") || arrDuty.contains("工人"))){
            text = "编辑";
        }

        mButton.setText(text);
        // 撤回 gets orange text and its own background; every other label gets white text on the
        // selected background.
        mButton.setTextColor(Color.parseColor(text.equals("撤回")?"#FFA200":"#FFFFFF"));
        mButton.setBackgroundResource(text.equals("撤回")?R.drawable.login_but_bg_four:R.drawable.act_login_but_selected);
        mButtonLinear.setVisibility(text.equals("")?View.GONE:View.VISIBLE);

        // message "1" hides the bar whatever label was chosen; the label itself is still set.
        if(message!=null){
            if(message.equals("1")){
                mButtonLinear.setVisibility(View.GONE);                   //隐藏按钮布局
            }
        }
    }

    /**
     * 设置下按钮状态/隐藏（提交验收单）
     * @param status
     */
    private void setButton2(String status, String files) {
        String text = "";

        // Status "1" lets the brand lead accept. Status "4" offers the upload only when files1 is
        // the literal text "null" and the viewer is project manager or brand lead.
        if((status.equals("1")) &&arrDuty.contains("品牌方负责人")){
            text = "验收";
        }
        else if((status.equals("4")
                && files.equals("null") && (arrDuty.contains("项目经理") || arrDuty.contains("品牌方负责人")))){
            text = "上传验收单";
        }

        // Unlike setButton1, text colour and background are not touched here, so they keep
        // whatever they already had.
        mButton.setText(text);
        mButtonLinear.setVisibility(text.isEmpty()?View.GONE:View.VISIBLE);
        if(message!=null){
            if(message.equals("1")){
                mButtonLinear.setVisibility(View.GONE);                   //隐藏按钮布局
            }
        }

    }

    @Override
    public void initViewOper() {
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatch runs on the visible label, so these strings must match the ones set in
                // setButton1 and setButton2 exactly.
                String text = mButton.getText().toString().trim();
               if(text.equals("撤回")) {  //撤回
                    Util.show_button_Dialog(act, "是否撤回？撤回后无法恢复", "继续撤回","取消","");
                    // A listener is registered each time the dialog opens; only the "继续撤回" choice
                    // triggers the recall.
                    Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(String button) {
                            if (button.equals("继续撤回")) {
                                ApplyRecall();
                            }
                        }
                    });
                }else if(text.equals("验收")){   //验收
                    Intent intent = new Intent(act, CompletionAcceptanceSubmitActivity.class);
                    intent.putExtra("code", code);
                    intent.putExtra("type", mType);
                    intent.putExtra("tag", "申请验收");
                    intent.putExtra("global_id", global_id);
                    intent.putExtra("duty", duty);
                    intent.putExtra("project_name", project_name);
                    intent.putExtra("project_id", project_id);
                    // Request code 2: onActivityResult closes this screen when an Intent comes
                    // back, and reloads otherwise.
                    startActivityForResult(intent,2);
                }
                else if(text.equals("编辑")) {  //编辑
                    Intent intent = new Intent(act, ApplyForAcceptanceActivity.class);
                    intent.putExtra("type", mType);
                    intent.putExtra("tag", "编辑");
                    intent.putExtra("global_id", global_id);
                    intent.putExtra("ApplyDetail", mApplyDetail);
                    // Request code 1 makes onActivityResult reload the whole screen on return,
                    // whatever the result.
                    startActivityForResult(intent,1);
                }else if(text.equals("上传验收单")) {
                   Intent intent = new Intent(act, ReceiptSubmitActivity.class);
                   intent.putExtra("code", code);
                   intent.putExtra("tag", "竣工验收");
                   intent.putExtra("global_id", global_id);
                   intent.putExtra("duty", duty);
                   intent.putExtra("project_name", project_name);
                   intent.putExtra("project_id", project_id);
                   // Started without a result request, so coming back from the upload screen does
                   // not reload.
                   startActivity(intent);
               }
            }
        });

        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mAdapter.setOnItemClickListener(new CompletionAcceptanceDetailsAdapter.OnItemClickListener() {

            @Override
            public void onItemRectification(int position,String ids) {
                // Uses request code 1 as well, so returning from an item's details reloads
                // everything.
                Intent intent = new Intent(act, CompletionAcceptanceDetailsActivity.class);
                intent.putExtra("id", ids);
                intent.putExtra("duty", duty);
                intent.putExtra("global_id", global_id);
                intent.putExtra("project_name", project_name);
                intent.putExtra("project_id", project_id);
                startActivityForResult(intent,1);
            }

            @Override
            public void onAcceptanceDetails() {

            }
        });
    }

    //撤回
    private void ApplyRecall() {
        // Success toasts and closes this screen. A transport failure shows nothing and leaves the
        // screen as it was.
        ApiManager.getInstance().create(ApiService.class).postV3Tj_CompletedBills_ApplyRecall("V3Tj.CompletedBills.ApplyRecall",code).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                if (code.equals("200")) {
                    ToastUi.getInstance().ToastShow_textview(act, null, "操作成功");
                    finish();
                } else if (code.equals("10101")) {

                    Utils_Sp.DeleteAll(act);     //清空数据
                    ActivityCollectorTJ.finishAll(act);

                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The pull animation is ended at once, before the request completes.
        finishRefresh();
        // mPage must be raised first, because RectifyList reads it at call time and captures it
        // for the response.
        ++mPage;
        RectifyList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        finishRefresh();
        // A refresh reloads the detail as well, which rebuilds items and then fetches page 1.
        mPage=1;
        ApplyDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the edit screen or item details triggers a full reload from page 1.
        if(requestCode==1){  //编辑或整改项详情
            mPage=1;
            ApplyDetail();
        }else if(requestCode==2){  //验收页面
            // Any returned Intent closes this screen; a return without data reloads instead.
            if(data  !=null){
                data.getStringExtra("accept");
                finish();
            }else{
                mPage=1;
                ApplyDetail();
            }
        }else if(requestCode==3){
            // Only result code 2 reloads; any other result leaves the screen unchanged.
            if(resultCode==2){
                mPage=1;
                ApplyDetail();
            }
        }
    }

    private void finishRefresh() {
        // Ends whichever animation is running, refresh or load-more, and does nothing when the
        // layout is idle.
        if(mSmartRefresh.getState() == RefreshState.Refreshing){
            mSmartRefresh.finishRefresh();
        }else if(mSmartRefresh.getState() == RefreshState.Loading){
            mSmartRefresh.finishLoadMore();
        }
    }
}
