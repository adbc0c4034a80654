/*
 * Shows a list of bids split into five status tabs, with search, pull-to-refresh and load-more.
 * When the view is created, the code first fetches partner_eid and mall_group, then requests the
 * list for the current tab. Each reply either replaces or extends mItems, refreshes two tab counts
 * and sets the tip banners. page, keyword, mTab and partner_eid are shared state that postGetList
 * reads, so every trigger sets them before calling it. Tapping a row routes by tab and status,
 * sometimes through a deposit check that shows an action dialog; callPhone and showCallPopup ask
 * for call permission, then dial from a bottom popup.
 */
package com.example.tjhd.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseFragment;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.bid.TendersDetailsActivity;
import com.example.tjhd.dialog.HintDialogBase;
import com.example.tjhd.fragment.bid.BidListTabAdapter;
import com.example.tjhd.fragment.bid.BidTipDialog;
import com.example.tjhd.fragment.bid.BidWinningAnnouncementActivity;
import com.example.tjhd.fragment.bid.FragmentBidListAdapter;
import com.example.tjhd.fragment.mine.MineInfoActivity;
import com.example.tjhd.fragment.mine.school.MyIntegralActivity;
import com.example.tjhd.fragment.mine.security_deposit.MineSecurityDepositActivity;
import com.example.tjhd.fragment.mine.security_deposit.RefundDetailsActivity;
import com.example.tjhd.fragment.project.ProjectSearchActivity;
import com.example.tjhd.fragment.project.TabItemData;
import com.example.utils.DensityUtils;
import com.example.utils.TopWindowUtils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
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

/**
 * BaseInterface's three setup methods run in the order initView, initData, initViewOper from
 * onViewCreated, because initViewOper wires listeners onto adapters that initView creates.
 */
public class mainFragmentBidList extends BaseFragment implements BaseInterface, OnRefreshLoadMoreListener {
    private View rootView;
    private TextView mTvSearch;
    private RecyclerView mRecyclerTab;
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private LinearLayout mTipLinear,mTipOpenLinear, mTipOpen,mNoData;
    private TextView mTipOpenLinearTv;
    private FragmentBidListAdapter mAdapter;
    private ActivityResultLauncher<Intent> registerResult;
    private ActivityResultLauncher<Intent> registerSearchResult;
    private BidListTabAdapter mAdapterTab;
    /**
     * One-based page of the list request; 1 means the next successful reply replaces mItems rather
     * than appending to it.
     */
    private int page = 1;
    /**
     * Rows gathered across pages; they are cleared only when a page-1 reply arrives, so old rows
     * stay on screen while a reload is in flight.
     */
    private ArrayList<JSONObject> mItems = new ArrayList<JSONObject>();
    /**
     * An empty keyword is left out of the request; partner_eid and mall_group stay empty until
     * postGetMyConEid2 succeeds; mTab holds the tab's label text, which is both sent as the list
     * filter and used as the switch key below.
     */
    private String keyword="",partner_eid="",mall_group="",mTab="";
    /**
     * The five tab entries; the list reply writes counts into the value of the first two.
     */
    private ArrayList<TabItemData> mTabData = new ArrayList<>();
    /**
     * The latest list request. A reply to an earlier one (another tab, page or keyword) is dropped.
     */
    private Call<ResponseBody> mListCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an OK result is handled: the returned text becomes both the keyword and the search
        // box text, and the list restarts from page 1.
        registerSearchResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                StatisticsBase.insertData("搜索");
                // 获取Intent
                Intent intent = result.getData();
                keyword=intent.getStringExtra("content");
                page=1;
                mTvSearch.setText(keyword);
                postGetList();
            }
        });
        // The result code is ignored, so any return from a page launched through this launcher
        // reloads page 1.
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            page=1;
            postGetList();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.main_fragment_bid_list, null);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            StatisticsBase.onPause();
        } else {
            StatisticsBase.onResume(getClass().getName());
            page=1;
            postGetList();
        }
    }

    @Override
    public void initView() {
        mRecyclerTab=rootView.findViewById(R.id.main_fragment_bid_list_recycler_tab);
        mTvSearch=rootView.findViewById(R.id.main_fragment_bid_list_search);
        mSmartRefresh=rootView.findViewById(R.id.main_fragment_bid_list_smartRefresh);
        mTipLinear=rootView.findViewById(R.id.main_fragment_bid_list_tip);
        mTipOpenLinear=rootView.findViewById(R.id.main_fragment_bid_list_tip_open_linear);
        mTipOpenLinearTv=rootView.findViewById(R.id.main_fragment_bid_list_tip_open_linear_tv);
        mTipOpen=rootView.findViewById(R.id.main_fragment_bid_list_tip_open);
        TextView hint = rootView.findViewById(R.id.textview_hint);
        hint.setText("暂无数据");
        mNoData=rootView.findViewById(R.id.main_fragment_bid_list_noData);
        mNoData.setBackgroundColor(Color.parseColor("#FFFFFF"));

        mSmartRefresh.setOnRefreshLoadMoreListener(this);
        mSmartRefresh.setEnableAutoLoadMore(true);
        mSmartRefresh.setEnableRefresh(true);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // The tab strip scrolls sideways.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerTab.setLayoutManager(manager);
        mAdapterTab = new BidListTabAdapter(getActivity());
        // The starting tab must match the entry created as selected (true) just below, so the
        // strip highlight and the requested list agree.
        mTab="投标中";
        mTabData.add(new TabItemData(false,"投标报名","" ));
        mTabData.add(new TabItemData(true,"投标中","" ));
        mTabData.add(new TabItemData(false,"已中标","" ));
        mTabData.add(new TabItemData(false,"未中标","" ));
        mTabData.add(new TabItemData(false,"未参与","" ));
        mAdapterTab.upDataList(mTabData);
        mRecyclerTab.setAdapter(mAdapterTab);

        mRecycler=rootView.findViewById(R.id.main_fragment_bid_list_recyclerview);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter=new FragmentBidListAdapter(getActivity());
        // The adapter starts with no rows; the first list reply fills it.
        mAdapter.upDataList(null,mTab);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        postGetMyConEid2();
    }

    /**
     * On code 200 the loading dialog is left open on purpose, since the postGetList reply that
     * follows dismisses it. On 10101 stored preferences are wiped, every activity is finished and
     * login opens. Other codes show the server message, and a network failure only closes the
     * dialog; in these cases the list is never requested.
     */
    private void postGetMyConEid2() {
        Util.showdialog(getActivity(), "加载中...");
        ApiManager.getInstance().create(ApiService.class).postV3En_Bid_GetMyConEid2("V3En.Bid.GetMyConEid2").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String tokenStr = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(tokenStr);
                if (code.equals("200")) {
                    JSONObject data=null;
                    try {
                        JSONObject jsonObj = new JSONObject(tokenStr);
                        data = jsonObj.getJSONObject("data");
                    } catch (JSONException err) {
                    }
                    partner_eid=Utils_Json.getStrVal(data,"partner_eid");
                    mall_group=Utils_Json.getStrVal(data,"mall_group");
                    postGetList();
                } else if (code.equals("10101")) {
                    Util.dialog_dismiss();
                    Utils_Sp.DeleteAll(getActivity());
                    ActivityCollectorTJ.finishAll(getActivity());
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    Util.dialog_dismiss();
                    Util.showToast(getActivity(),Utils_Json.getCode_msg( tokenStr));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    private void postGetList() {
        // Only a first-page load shows the blocking dialog; load-more relies on the refresh footer
        // instead.
        if (page==1){
            Util.showdialog(getActivity(), "加载中...");
        }
        Map<String, Object> data = new HashMap<>();
        // The sign-up tab is fetched in one piece with no paging fields and load-more turned off.
        // Other tabs send paging, e.g. page 3 sends perpage "20" and page "3".
        if (mTab.equals("投标报名")){
            mSmartRefresh.setEnableLoadMore(false);
        }else {
            data.put("perpage",20+"");
            data.put("page",page+"");
            mSmartRefresh.setEnableLoadMore(true);
        }
        if (!keyword.isEmpty()) {
            data.put("keyword",keyword);
        }
        // mListCall is stored before enqueue, so both callbacks can tell whether they belong to
        // the newest request.
        mListCall = ApiManager.getInstance().create(ApiService.class).postV3En_Bid_GetList("V3En.Bid.GetList",partner_eid, mTab,data);
        mListCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Example: switching from tab A to tab B makes B's call the current one; A's late
                // reply fails this check and is ignored, and the dialog stays up until B's reply
                // arrives.
                if (call != mListCall) return;
                // The dialog and the refresh header or footer are closed for the latest request's
                // reply, whatever its code, so neither is left spinning on an error.
                Util.dialog_dismiss();
                finishRefresh();
                // Codes other than 200 and 10101 show nothing beyond the closed dialog and
                // indicator.
                String tokenStr = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(tokenStr);
                if (code.equals("200")) {
                    parsingGetList(tokenStr);
                }else if (code.equals("10101")){
                    Utils_Sp.DeleteAll(getContext());
                    ActivityCollectorTJ.finishAll(getActivity());
                    Intent intent =new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }

            private void parsingGetList(String tokenStr) {
                // On a page-1 reply the old rows are dropped; later pages append. If parsing
                // throws partway, rows added before the error stay and count remains null.
                if (page==1) mItems.clear();
                JSONObject  data=null,count=null;
                JSONArray jsonArray;
                try {
                    JSONObject jsonObj = new JSONObject(tokenStr);
                    data= jsonObj.getJSONObject("data");
                    jsonArray= Utils_Json.getJSONArrayVal(data,"items");
                    for (int i=0;i<jsonArray.length();i++){
                        mItems.add(jsonArray.getJSONObject(i));
                    }
                    count=data.getJSONObject("count");
                } catch (JSONException err) {
                }
                // Both banners are hidden first. On 投标中 an empty msg shows the tip row, which
                // opens BidTipDialog, and a non-empty msg shows the msg banner, whose button opens
                // MineInfoActivity. On 投标报名 only a non-empty msg shows its banner; other tabs show
                // neither.
                String msg=Utils_Json.getStrVal(data,"msg");
                mTipLinear.setVisibility(View.GONE);
                mTipOpenLinear.setVisibility(View.GONE);
                switch (mTab){
                    case "投标中": if (msg.isEmpty()){
                        mTipLinear.setVisibility(View.VISIBLE);
                      }else {
                        mTipOpenLinearTv.setText(msg);
                        mTipOpenLinear.setVisibility(View.VISIBLE);
                      }
                     break;
                    case "投标报名": if (!msg.isEmpty()){
                        mTipOpenLinearTv.setText(msg);
                        mTipOpenLinear.setVisibility(View.VISIBLE);
                      }
                     break;
                }
                // Only the two tabs whose labels match these keys get counts, rewritten on every
                // reply; entries are matched by label text, not position.
                String signUpCount=Utils_Json.getStrVal(count,"投标报名");
                String biddingCount=Utils_Json.getStrVal(count,"投标中");
                for (int i=0;i<mTabData.size();i++){
                    String item=mTabData.get(i).getContent();
                    if (item.equals("投标报名"))  mTabData.get(i).setValue(signUpCount);
                    else if (item.equals("投标中"))  mTabData.get(i).setValue(biddingCount);
                }
                mAdapterTab.upDataList(mTabData);
                mAdapter.upDataList(mItems,mTab);
                // The empty view depends on the whole accumulated list, not just the latest page.
                mNoData.setVisibility(mItems.isEmpty()?View.VISIBLE:View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (call != mListCall) return;
                Util.dialog_dismiss();
                finishRefresh();
                // A failed load-more leaves page where it was, so the next one asks for the same page.
                if (page > 1) page--;
            }
        });
    }

    @Override
    public void initViewOper() {
        // Opens the info page; returning reloads page 1 through registerResult.
        mTipOpen.setOnClickListener(v -> {
            Intent intent =new Intent(getActivity(), MineInfoActivity.class);
            registerResult.launch(intent);
        });

        // On 投标中 or 投标报名, status 待报名 or 未投标 goes through the deposit check first, 未报名 does
        // nothing, and any other status opens details. 已中标 opens details directly. 未中标 opens the
        // announcement with plain startActivity, so returning does not reload. 未参与 has no action.
        mAdapter.setOnItemClickListener((position, type,bid_id,status) -> {
            switch (mTab){
                case "投标中":
                case "投标报名":
                    if (status.equals("待报名")||status.equals("未投标")){   //判断可投保证金
                        postCheckFreeze(type,bid_id);
                    }else if (!status.equals("未报名")){
                        Intent intent =new Intent(getActivity(), TendersDetailsActivity.class);
                        intent.putExtra("type",type);
                        intent.putExtra("bid_id",bid_id);
                        intent.putExtra("constructionId",partner_eid);
                        registerResult.launch(intent);
                    }
                    break;
                case "已中标":
                    Intent intent =new Intent(getActivity(), TendersDetailsActivity.class);
                    intent.putExtra("type",type);
                    intent.putExtra("bid_id",bid_id);
                    intent.putExtra("constructionId",partner_eid);
                    registerResult.launch(intent);
                    break;
                case "未中标":
                    Intent intent1 =new Intent(getActivity(), BidWinningAnnouncementActivity.class);
                    intent1.putExtra("bid_id",bid_id);
                    intent1.putExtra("partner_eid",partner_eid);
                    startActivity(intent1);
                    break;
            }
        });
        mTipLinear.setOnClickListener(v -> {
            showBidTipDialog();
        });

        // Switching tabs keeps the current keyword and restarts at page 1.
        mAdapterTab.setOnItemClickListener((position, data) -> {
            page=1;
            mTab=data.getContent();
            postGetList();
        });

        mTvSearch.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ProjectSearchActivity.class);
            // The current search text is passed along so the search page can show it.
            intent.putExtra("encodeKey","FragmentBidList");
            intent.putExtra("hint","请输入项目名称");
            intent.putExtra("content",mTvSearch.getText().toString().trim());
            registerSearchResult.launch(intent);
        });
    }
    /**
     * An empty remark opens details directly; otherwise the type field chooses which two-button
     * dialog appears, and each case sets the dialog's click listener after showing it. An
     * unmatched type gets a single-button dialog with no action. The dialog closes before any
     * branch, including 10101.
     */
    private void postCheckFreeze(String type,String bid_id) {
        Util.showdialog(getActivity(), "");
        ApiManager.getInstance().create(ApiService.class).postV3En_Bid_CheckFreeze("V3En.Bid.CheckFreeze", partner_eid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String tokenStr = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(tokenStr);
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    JSONObject data=null;
                    try {
                        JSONObject jsonObj = new JSONObject(tokenStr);
                        data = jsonObj.getJSONObject("data");
                    } catch (JSONException err) {
                    }
                    String remark=Utils_Json.getStrVal(data,"remark");
                    String state=Utils_Json.getStrVal(data,"type");
                    if (remark.isEmpty()){
                        Intent intent =new Intent(getActivity(), TendersDetailsActivity.class);
                        intent.putExtra("type",type);
                        intent.putExtra("bid_id",bid_id);
                        intent.putExtra("constructionId",partner_eid);
                        registerResult.launch(intent);
                    }else {
                        switch (state){
                            case "积分不足":
                                HintDialogBase.showDialog(getActivity(),remark,"立即前往","知道了");
                                HintDialogBase.setOnClickListener(content -> {
                                    if (content.equals("立即前往")){
                                        Intent intent = new Intent(getActivity(), MyIntegralActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                break;
                            case "申退":
                                // Read here, outside the listener, so the lambda captures the id
                                // from this reply.
                                String id=Utils_Json.getStrVal(data,"id");
                                HintDialogBase.showDialog(getActivity(),remark,"前往撤回","知道了");
                                HintDialogBase.setOnClickListener(content -> {
                                    if (content.equals("前往撤回")){
                                        Intent intent =new Intent(getActivity(), RefundDetailsActivity.class);
                                        intent.putExtra("id",id);
                                        startActivity(intent);
                                    }
                                });
                                break;
                            case "补缴":
                                HintDialogBase.showDialog(getActivity(),remark,"前往补缴","知道了");
                                HintDialogBase.setOnClickListener(content -> {
                                    if (content.equals("前往补缴")){
                                        startActivity(new Intent(getActivity(), MineSecurityDepositActivity.class));
                                    }                        });
                                break;
                            case "冻结":
                                // Captured the same way, for dialing if the user picks the call
                                // button.
                                String phone=Utils_Json.getStrVal(data,"phone");
                                HintDialogBase.showDialog(getActivity(),remark,"呼叫专员","知道了");
                                HintDialogBase.setOnClickListener(content -> {
                                    if (content.equals("呼叫专员")){
                                        callPhone(phone,getActivity());
                                    }
                                });
                                break;
                            default:
                                HintDialogBase.showDialog(getActivity(),remark,"知道了");
                                break;
                        }
                    }
                } else if (code.equals("10101")){
                    Utils_Sp.DeleteAll(getActivity());
                    ActivityCollectorTJ.finishAll(getActivity());
                    Intent intent =new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    Util.showToast(getActivity(),Utils_Json.getCode_msg( tokenStr));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }
    /**
     * The dialog cannot be cancelled by back or outside touch, so only its own controls close it.
     */
    private void showBidTipDialog() {
        BidTipDialog dialog = new BidTipDialog(getActivity(),mall_group);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();

        // The size is set after show(). Example: a 1080×2400 display gives 972×1680 pixels.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        //设置弹窗宽高
        attributes.width = (int) (display.getWidth() * 0.9);
        attributes.height = (int) (display.getHeight() * 0.7);
        dialog.getWindow().setAttributes(attributes);
    }
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page is raised before the request, lowered again if it fails, and is only reset to 1 by a
        // refresh, a tab change, a search or a return from a launched page.
        page+=1;
        postGetList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page=1;
        postGetList();
    }
    /**
     * Closes whichever indicator is active, header for refresh or footer for load-more; a load
     * started by a tab click or search leaves both idle, so nothing is done.
     */
    private void finishRefresh() {
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        } else if (mSmartRefresh.getState() == RefreshState.Loading) {
            mSmartRefresh.finishLoadMore();
        }
    }
    /**
     * 点击拨打电话按钮事件
     */
    public static void callPhone(String phone,Activity activity) {
        // The explanation banner stays at the top while the system prompt is open and is dismissed
        // in both callbacks. If permission is only partly granted, the settings page opens instead
        // of the popup.
        TopWindowUtils.show(activity,"电话权限使用说明:","示例应用需要申请电话权限用于联系客服。拒绝或取消授权不影响使用其他服务");
        XXPermissions.with(activity)
                .permission(Manifest.permission.CALL_PHONE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        TopWindowUtils.dismiss();
                        if (all) {
                            showCallPopup(phone,activity);
                        } else {
                            Util.showToast(activity,"获取部分权限成功，但部分权限未正常授予");
                            // 部分权限未授予，跳转到权限设置页
                            XXPermissions.startPermissionActivity(activity, permissions);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Util.showToast(activity,"权限获取失败");
                        TopWindowUtils.dismiss();
                    }
                });
    }
    /**
     * 呼叫弹框
     */
    public static void showCallPopup(String phone,Activity activity) {
        // The popup is 120 dp high, converted to pixels for this device.
        View outsideView = LayoutInflater.from(activity).inflate(R.layout.popu_chatlist_call, null);
        //弹窗高度
        int height = new DensityUtils().dip2px(activity, 120);
        // 创建PopupWindow对象，其中：
        // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
        // 第三个参数是PopupWindow的高度
        final PopupWindow popWindow =new PopupWindow(outsideView, LinearLayout.LayoutParams.MATCH_PARENT,height);
        // 设置PopupWindow的动画
        popWindow.setAnimationStyle(R.style.PopupcularAnim);
        // 这里进行绑定
        popWindow.setContentView(outsideView);
        // 设置PopupWindow是否能响应外部点击事件
        popWindow.setOutsideTouchable(false);
        // 设置PopupWindow是否能响应点击事件
        popWindow.setFocusable(true);
        // 设置窗口的背景透明度
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the whole activity while the popup is up; the dismiss listener below puts alpha
        // back to 1.0 by any path that closes it.
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        // 监听取消
        outsideView.findViewById(R.id.lin_chatlist_cancle).setOnClickListener(v -> popWindow.dismiss());
        TextView callName = outsideView.findViewById(R.id.tx_chatlist_call);
        callName.setText("呼叫  " +phone);
        callName.setTextColor(Color.parseColor("#409dfe"));
        outsideView.findViewById(R.id.rela_chatlist_call).setOnClickListener(v -> {
            popWindow.dismiss();

            // Permission is checked again before dialing, since showCallPopup is public and static
            // and can be reached without callPhone's request.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                // 执行拨打电话代码
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                activity.startActivity(intent);
            } else {
                Util.showToast(activity,"拨打电话权限未授予");
            }
        });
        // 监听关闭窗口的动作
        popWindow.setOnDismissListener(() -> {
            // 恢复窗口的背景透明度
            WindowManager.LayoutParams lp2 = activity.getWindow().getAttributes();
            lp2.alpha = 1.0f;
            activity.getWindow().setAttributes(lp2);
        });
        //从屏幕底部弹出
        popWindow.showAtLocation(activity.getWindow().getDecorView(),Gravity.BOTTOM, 0, 0);
    }
}
