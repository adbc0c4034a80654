/*
 * Shows the details of one tender, or of a pre-tender when the server's is_pre flag is "1", for
 * the enterprise passed in as constructionId. onCreate binds the views, reads the Intent extras
 * and starts the detail request. When the response arrives it fills the text views and two
 * attachment grids, and shows or hides sections according to the enterprise's bid status. That
 * response also stores the fields (guide prices, avg_score, competence_key, levels, is_pre) that
 * the button handlers later forward to the bid, decline and notice screens. Before the first
 * successful response those fields are still null. A child screen that returns result 165487 makes
 * this screen pass the same result on and close.
 */
package com.example.tjhd.bid;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.Util;
import com.example.file.PictureVideoFilesLoadingUtil;
import com.example.image.NoScrollGridView;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.bid.adapter.TendersDetailsAdapter;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TendersDetailsActivity extends BaseActivity {
    private RelativeLayout rela_tenders_details_back;//返回
    private SwipeRefreshLayout swip_tenders_details;//swipelayout
    private RecyclerView recy_tenders_details;//recyclerView
    private TendersDetailsAdapter madapter;//适配器
    LinearLayoutManager manager;//布局管理器
    private int task_page = 1;
    private boolean isLoading;
    private Button but_tenders_details_bid, but_tenders_details_no,but_bid_winning_notice;
    private NoScrollGridView grid_tenders_details_quotation, grid_tenders_details_info;
    /**
     * Filled from the Intent extras in initData. constructionId is sent to the server and to child
     * screens under the key partner_eid.
     */
    private String bid_id, constructionId, type;
    /**
     * The quotation attachment object from the response, or null when the key is missing, is not
     * an object, or the outer parse fails.
     */
    private JSONObject price_file;
    /**
     * other_file holds the raw JSON array text of extra attachments. avg_score and competence_key
     * come from the enterprise object and are forwarded to the bid screen. Both are reset to "" if
     * any enterprise key is missing, even if one was read before the failure.
     */
    private String other_file, avg_score, competence_key;
    /**
     * Tender information rows, refilled on every successful detail response, including
     * pull-to-refresh.
     */
    private TextView tx_tenders_details_code, tx_tenders_details_project, tx_tenders_details_area, tx_tenders_details_adress,
            tx_tenders_details_mobolization, tx_tenders_details_completed, tx_tenders_details_timedays,
            tx_tenders_details_construction, tx_tenders_details_position, tx_tenders_details_taxcost,
            tx_tenders_details_taxrate, tx_tenders_details_aftertax, tx_tenders_details_biddtime,
            tx_tenders_details_bidendtime, tx_tender_details_unit, tx_tenders_details_answer, tx_tenders_details_bidmark;//招标书信息
    /**
     * Visibility of lin_bids, lin_bidevaluation, lin_tenders_details and lin_bid_winning_notice is
     * driven by the enterprise status and by message; lin_tenders_details_price_tax is driven by
     * bid_price_tax.
     */
    private LinearLayout lin_bids, lin_bidevaluation, lin_tenders_details, lin_tenders_details_price_tax,lin_bid_winning_notice;//lin_bids 投标信息 ,lin_bidevaluation 投标评审,lin_tenders_details 招标书信息,lin_tenders_details_price_tax 价格实收投标
    /**
     * The paired views compare the tender's guide values with this enterprise's own bid values,
     * side by side.
     */
    private TextView tx_tenders_details_bidtime, tx_tenders_details_bidpersons, tx_tenders_details_bidmarks,//投标信息
            tx_details_bid_price, tx_details_bid_prices, tx_details_tax, tx_details_taxs, tx_detailsbid_afterprice, tx_detailsbid_afterprices,//投标信息
            tx_tenders_details_bidevaluation_time, tx_tenders_details_bidevaluation_person,
            tx_tenders_details_bidevaluation_result, tx_tenders_details_bidevaluation_mark,//投标评审
            tx_tenders_details_price_tax;//实收投标价格
    /**
     * message comes from the Intent; "1" skips the read mark and forces every section visible.
     * is_pre comes from the response and is forwarded to the decline screen.
     */
    private String message, is_pre;
    /**
     * Holds the top-level bid_price_tax of the response, shown raw in the price-tax row. The
     * enterprise block declares a local with the same name, so that value never lands in this
     * field.
     */
    private String bid_price_tax;
    /**
     * Read from the top-level data object, displayed with formatting, and forwarded to the bid
     * screen under the keys bid_price, bid_tax and bid_price_tax.
     */
    private String guide_price,guide_tax,guide_price_tax;//招标书预算价格
    /**
     * Header labels whose wording onTendersDetails switches between the tender and pre-tender
     * forms.
     */
    private TextView
            mTitleTv, mTitleRequestTv, mBidmarkHeadTv, mTitleFileTv, mTitleTenderTv,
            mBidTimeHeadTv, mBidpersonsHeadTv, mBidmarksHeadTv, mPriceHeadTv;

    /**
     * Read from the enterprise object and forwarded to the bid screen; null until a response has
     * set them.
     */
    private String point_level, composite_level;

    /**
     * Only delegates to the superclass. Android calls this instead of recreating the activity only
     * for changes the manifest declares as handled, which is what keeps the loaded fields and
     * views intact in that case.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {// 配置变化（如屏幕旋转）时调用此方法
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tendersdetails);
        initView();
        initData();
        initViewOper();
        initSwipeRefreshLayout();
    }

    private void initView() {
        rela_tenders_details_back = (RelativeLayout) findViewById(R.id.rela_tenders_details_back);
        swip_tenders_details = (SwipeRefreshLayout) findViewById(R.id.swip_tenders_details);
        tx_tenders_details_code = (TextView) findViewById(R.id.tx_tenders_details_code);
        tx_tenders_details_project = (TextView) findViewById(R.id.tx_tenders_details_project);
        tx_tenders_details_area = (TextView) findViewById(R.id.tx_tenders_details_area);
        tx_tenders_details_adress = (TextView) findViewById(R.id.tx_tenders_details_adress);
        tx_tenders_details_mobolization = (TextView) findViewById(R.id.tx_tenders_details_mobolization);
        tx_tenders_details_completed = (TextView) findViewById(R.id.tx_tenders_details_completed);
        tx_tenders_details_timedays = (TextView) findViewById(R.id.tx_tenders_details_timedays);
        tx_tenders_details_construction = (TextView) findViewById(R.id.tx_tenders_details_construction);
        tx_tenders_details_position = (TextView) findViewById(R.id.tx_tenders_details_position);
        tx_tenders_details_taxcost = (TextView) findViewById(R.id.tx_tenders_details_taxcost);
        tx_tenders_details_taxrate = (TextView) findViewById(R.id.tx_tenders_details_taxrate);
        tx_tenders_details_aftertax = (TextView) findViewById(R.id.tx_tenders_details_aftertax);
        tx_tenders_details_biddtime = (TextView) findViewById(R.id.tx_tenders_details_biddtime);
        tx_tenders_details_bidendtime = (TextView) findViewById(R.id.tx_tenders_details_bidendtime);
        tx_tender_details_unit = (TextView) findViewById(R.id.tx_tender_details_unit);
        tx_tenders_details_answer = (TextView) findViewById(R.id.tx_tenders_details_answer);
        tx_tenders_details_bidmark = (TextView) findViewById(R.id.tx_tenders_details_bidmark);
        grid_tenders_details_quotation = (NoScrollGridView) findViewById(R.id.grid_tenders_details_quotation);
        grid_tenders_details_info = (NoScrollGridView) findViewById(R.id.grid_tenders_details_info);
        lin_bids = (LinearLayout) findViewById(R.id.lin_bids);
        tx_tenders_details_bidtime = (TextView) findViewById(R.id.tx_tenders_details_bidtime);
        tx_tenders_details_bidpersons = (TextView) findViewById(R.id.tx_tenders_details_bidpersons);
        tx_tenders_details_bidmarks = (TextView) findViewById(R.id.tx_tenders_details_bidmarks);
        tx_details_bid_price = (TextView) findViewById(R.id.tx_details_bid_price);
        tx_details_bid_prices = (TextView) findViewById(R.id.tx_details_bid_prices);
        tx_details_tax = (TextView) findViewById(R.id.tx_details_tax);
        tx_details_taxs = (TextView) findViewById(R.id.tx_details_taxs);
        tx_detailsbid_afterprice = (TextView) findViewById(R.id.tx_detailsbid_afterprice);
        tx_detailsbid_afterprices = (TextView) findViewById(R.id.tx_detailsbid_afterprices);
        lin_bidevaluation = (LinearLayout) findViewById(R.id.lin_bidevaluation);
        tx_tenders_details_bidevaluation_time = (TextView) findViewById(R.id.tx_tenders_details_bidevaluation_time);
        tx_tenders_details_bidevaluation_person = (TextView) findViewById(R.id.tx_tenders_details_bidevaluation_person);
        tx_tenders_details_bidevaluation_result = (TextView) findViewById(R.id.tx_tenders_details_bidevaluation_result);
        tx_tenders_details_bidevaluation_mark = (TextView) findViewById(R.id.tx_tenders_details_bidevaluation_mark);
        lin_tenders_details_price_tax = (LinearLayout) findViewById(R.id.lin_tenders_details_price_tax);
        tx_tenders_details_price_tax = (TextView) findViewById(R.id.tx_tenders_details_price_tax);
        lin_tenders_details = (LinearLayout) findViewById(R.id.lin_tenders_details);
        but_tenders_details_bid = (Button) findViewById(R.id.but_tenders_details_bid);
        but_tenders_details_no = (Button) findViewById(R.id.but_tenders_details_no);
        lin_bid_winning_notice = (LinearLayout) findViewById(R.id.lin_bid_winning_notice);
        but_bid_winning_notice = (Button) findViewById(R.id.but_bid_winning_notice);

        // 预招/投标
        mTitleTv = (TextView)findViewById(R.id.activity_tendersdetails_title);
        // These headers start with the layout's text and are relabelled once the response tells
        // whether this is a pre-tender.
        mTitleRequestTv = (TextView)findViewById(R.id.activity_tendersdetails_title_request);
        mBidmarkHeadTv = (TextView)findViewById(R.id.tx_tenders_details_bidmark_head);//招标
        mTitleFileTv = (TextView)findViewById(R.id.activity_tendersdetails_title_file);
        mTitleTenderTv = (TextView)findViewById(R.id.activity_tendersdetails_title_tender);
        mBidTimeHeadTv = (TextView)findViewById(R.id.tx_tenders_details_bidtime_head);
        mBidpersonsHeadTv = (TextView)findViewById(R.id.tx_tenders_details_bidpersons_head);
        mBidmarksHeadTv = (TextView)findViewById(R.id.tx_tenders_details_bidmarks_head);
        mPriceHeadTv = (TextView)findViewById(R.id.tx_tenders_details_price_tv_head);
    }

    /**
     * Both branches load the details. The only difference is that any message other than "1",
     * including a missing extra, also marks the tender as read on the server.
     */
    private void initData() {
        Intent intent = getIntent();
        bid_id = intent.getStringExtra("bid_id");
        type = intent.getStringExtra("type");
        constructionId = intent.getStringExtra("constructionId");
        message = intent.getStringExtra("message");

        if (message != null && message.equals("1")) {
            onTendersDetails();
        } else {
            onTendersDetails();
            ReadBid();
        }
    }

    // 标记招标书为已读
    private void ReadBid() {
        // The read-mark request is fire-and-forget: neither a response nor a failure changes
        // anything on this screen, so it may run in parallel with the detail request in any order.
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Bid_ReadBid("V3En.Bid.ReadBid", bid_id,constructionId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String result = responseCode.getBodyString(response);
                        // 结果无需处理
                        Utils_Json.getCode_result(result).equals("200");
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    /**
     * Shows a progress dialog, then posts the detail action for bid_id with partner_eid in the
     * form map. Retrofit's enqueue on Android delivers the callback on the main thread, which is
     * why the callback may touch views directly. Each call, from start-up or from pull-to-refresh,
     * opens its own dialog.
     */
    private void onTendersDetails() {
        Util.showdialog(act, "");
        HashMap<String, String> request = new HashMap<>();
        request.put("partner_eid", constructionId);
        ApiManager.getInstance().create(ApiService.class)
                .postGetMyBidDetail("V3En.Bid.GetMyBidDetail", bid_id, request)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String result = responseCode.getBodyString(response);
                        // Code "200" renders the data, "10101" forces a fresh login, and any other
                        // code shows the server's message as a toast.
                        String code_result = Utils_Json.getCode_result(result);
                        // The dialog is dismissed before any parsing, so a JSON failure further
                        // down cannot leave it on screen.
                        Util.dialog_dismiss();
                        if (code_result.equals("200")) {
                            try {
                                // A missing data object throws into the outer catch, so no view is
                                // updated and previously shown values stay as they were.
                                JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                                String code = Utils_Json.getStrVal(jsonObject, "code");//代码
                                String name = Utils_Json.getStrVal(jsonObject, "name");//项目名称
                                String area = Utils_Json.getStrVal(jsonObject, "area");//面积
                                String address = Utils_Json.getStrVal(jsonObject, "address");//地址
                                String enterprise_name = Utils_Json.getStrVal(jsonObject, "enterprise_name");//招标单位名称
                                String plan_entry_date = Utils_Json.getStrVal(jsonObject, "plan_entry_date");//计划进场时间
                                String completion_date = Utils_Json.getStrVal(jsonObject, "completion_date");//计划竣工时间
                                String plan_cycle = Utils_Json.getStrVal(jsonObject, "plan_cycle");//工期
                                String construction_period = Utils_Json.getStrVal(jsonObject, "construction_period");//施工周期
                                String store_location = Utils_Json.getStrVal(jsonObject, "store_location");//库房位置
                                guide_price = Utils_Json.getStrVal(jsonObject, "guide_price");//预算价格
                                guide_tax = Utils_Json.getStrVal(jsonObject, "guide_tax");//税率
                                guide_price_tax = Utils_Json.getStrVal(jsonObject, "guide_price_tax");//含税价格
                                String ctime = Utils_Json.getStrVal(jsonObject, "ctime");//发布时间
                                String deadline = Utils_Json.getStrVal(jsonObject, "deadline");//截止时间
                                String contact_user = Utils_Json.getStrVal(jsonObject, "contact_user");//招标答疑
                                String remark = Utils_Json.getStrVal(jsonObject, "remark");//招标说明
                                String evalute_time = Utils_Json.getStrVal(jsonObject, "evalute_time");//评审时间
                                String euser = Utils_Json.getStrVal(jsonObject, "euser"); // 评审人
                                is_pre = Utils_Json.getStrVal(jsonObject, "is_pre"); //预招标标志 1-预招标
                                // Only the exact string "1" selects pre-tender wording; any other
                                // value, including "", uses the normal tender wording.
                                if (is_pre.equals("1")) { // 预招标
                                    mTitleTv.setText("预招标信息");
                                    mTitleRequestTv.setText("预招标要求");
                                    mBidmarkHeadTv.setText("预招标说明:");
                                    mTitleFileTv.setText("预招标文件");
                                    but_tenders_details_bid.setText("参与");
                                    mTitleTenderTv.setText("投标报名信息");
                                    mBidTimeHeadTv.setText("预投标时间 ：");
                                    mBidpersonsHeadTv.setText("预投标人 ：");
                                    mBidmarksHeadTv.setText("预投标说明 ：");
                                    mPriceHeadTv.setText("预投标价");

                                } else {
                                    mTitleTv.setText("招标信息");
                                    mTitleRequestTv.setText("招标要求");
                                    mBidmarkHeadTv.setText("招标说明:");
                                    mTitleFileTv.setText("招标文件");
                                    but_tenders_details_bid.setText("投标");
                                    mTitleTenderTv.setText("投标信息");
                                    mBidTimeHeadTv.setText("投标时间 ：");
                                    mBidpersonsHeadTv.setText("投标人 ：");
                                    mBidmarksHeadTv.setText("投标说明 ：");
                                    mPriceHeadTv.setText("投标价");
                                }
                                tx_tenders_details_code.setText(code);
                                tx_tenders_details_project.setText(name);
                                tx_tender_details_unit.setText(enterprise_name);//招标单位名称
                                // The area is formatted by Util.keepDecimal before the
                                // square-metre unit is appended.
                                tx_tenders_details_area.setText(Util.keepDecimal(area) + "㎡");
                                tx_tenders_details_adress.setText(address);

                                //计划进场时间
                                if (!plan_entry_date.equals("")) {
                                    // Drops the last 9 characters. For a value shaped yyyy-MM-dd
                                    // HH:mm:ss (19 chars) this keeps the first 10, the date part.
                                    // Assumes any non-empty value is at least 9 characters long.
                                    String start_time = plan_entry_date.substring(0, plan_entry_date.length() - 9);
                                    tx_tenders_details_mobolization.setText(start_time);
                                } else {
                                    tx_tenders_details_mobolization.setText("");
                                }

                                //计划竣工时间
                                if (!completion_date.equals("")) {
                                    // Same trimming as the entry date: the last 9 characters, the
                                    // time of day, are removed.
                                    String completion_times = completion_date.substring(0, completion_date.length() - 9);
                                    tx_tenders_details_completed.setText(completion_times);

                                } else {
                                    tx_tenders_details_completed.setText("");
                                }

                                // plan_cycle is shown as-is with a day unit appended; an empty
                                // value shows only the unit.
                                tx_tenders_details_timedays.setText(plan_cycle + "天");
                                tx_tenders_details_construction.setText(construction_period);
                                tx_tenders_details_position.setText(store_location);
                                // Tax-exclusive price, tax rate and tax-inclusive price use the
                                // same formatters as the comparison rows in the enterprise section
                                // below.
                                tx_tenders_details_taxcost.setText("￥" + Util.keepDecimal_money(guide_price));
                                tx_tenders_details_taxrate.setText(Util.keepDecimal(guide_tax) + "%");
                                tx_tenders_details_aftertax.setText("￥" + Util.keepDecimal_money(guide_price_tax));


                                if (!ctime.equals("")) {
                                    // Drops the last 3 characters. For yyyy-MM-dd HH:mm:ss this
                                    // leaves yyyy-MM-dd HH:mm, without the seconds.
                                    String start_time = ctime.substring(0, ctime.length() - 3);
                                    tx_tenders_details_biddtime.setText(start_time);
                                } else {
                                    tx_tenders_details_biddtime.setText("");
                                }

                                if (!deadline.equals("")) {
                                    // Same seconds trimming as the publish time; a non-empty
                                    // deadline must be at least 3 characters long.
                                    String end_time = deadline.substring(0, deadline.length() - 3);
                                    tx_tenders_details_bidendtime.setText(end_time);
                                } else {
                                    tx_tenders_details_bidendtime.setText("");
                                }

                                tx_tenders_details_answer.setText(contact_user);
                                tx_tenders_details_bidmark.setText(remark);

                                // The quotation file is optional; a missing or non-object value
                                // becomes null instead of aborting the parse.
                                try {
                                    price_file = jsonObject.getJSONObject("price_file");
                                } catch (JSONException e) {
                                    price_file = null;
                                }
                                // Unlike price_file, a missing other_file key throws into the
                                // outer catch and skips everything below, including the enterprise
                                // section. A JSON null arrives here as the text "null".
                                other_file = jsonObject.getString("other_file");
                                final ArrayList<String> wj_url = new ArrayList<>();//存放文件路径
                                final ArrayList<String> wj_name = new ArrayList<>();//存放文件名称
                                // A url is required before anything is added, and the name
                                // (defaulting to "") is added only after it. This keeps wj_url and
                                // wj_name the same length, so a grid position indexes both.
                                if (price_file != null) {
                                    try {
                                        wj_url.add(price_file.getString("url"));

                                        //名称，仅在路径取到时添加
                                        String price_file_name = "";
                                        try {
                                            price_file_name = price_file.getString("name");
                                        } catch (JSONException e) {
                                            price_file_name = "";
                                        }
                                        wj_name.add(price_file_name);
                                    } catch (JSONException e) {

                                    }
                                }
                                // The grid is shown only when it has an entry; the transparent
                                // ColorDrawable removes the default press highlight.
                                if (wj_url.size() != 0) {
                                    grid_tenders_details_quotation.setVisibility(View.VISIBLE);
                                    grid_tenders_details_quotation.setSelector(new ColorDrawable(0));
                                    grid_tenders_details_quotation.setAdapter(new Image_File_GridAdapter(act, wj_url, wj_name, act));
                                } else {
                                    grid_tenders_details_quotation.setVisibility(View.GONE);
                                }
                                //询价附件回调
                                grid_tenders_details_quotation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        String url = wj_url.get(position);
                                        String substring = url.substring(0, 4);
                                        if (!substring.equals("http")) { // !是否以http开头
                                            url = Util.getFileHost() + url;
                                        }
                                        PictureVideoFilesLoadingUtil.FileLoading(act, url, wj_name.get(position));
                                    }
                                });
                                final ArrayList<String> wjs_url = new ArrayList<>();//存放其他文件路径
                                final ArrayList<String> wjs_name = new ArrayList<>();//存放其他文件名称
                                // Both "" and the text "null" mean there are no extra attachments
                                // and leave the grid hidden.
                                if (!other_file.equals("") && !other_file.equals("null")) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(other_file);
                                        // Each entry must carry a url. A missing one throws to the
                                        // catch below, which ends the loop but keeps the entries
                                        // already added, still index-aligned, because a name is
                                        // added only after its url.
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject object = jsonArray.getJSONObject(j);
                                            wjs_url.add(object.getString("url"));//存放文件路径
                                            //名称
                                            String file_name = "";
                                            try {
                                                file_name = object.getString("name");
                                            } catch (JSONException e) {
                                                file_name = "";
                                            }
                                            wjs_name.add(file_name);
                                        }
                                    } catch (JSONException e) {

                                    }
                                }
                                // Shown and wired exactly like the quotation grid, but over the
                                // extra-attachment lists.
                                if (wjs_url.size() != 0) {
                                    grid_tenders_details_info.setVisibility(View.VISIBLE);
                                    grid_tenders_details_info.setSelector(new ColorDrawable(0));
                                    grid_tenders_details_info.setAdapter(new Image_File_GridAdapter(act, wjs_url, wjs_name, act));
                                } else {
                                    grid_tenders_details_info.setVisibility(View.GONE);
                                }
                                //其他附件回调
                                grid_tenders_details_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Uses the same host-prefix rule and 4-character minimum
                                        // as the quotation grid.
                                        String url = wjs_url.get(position);
                                        String substring = url.substring(0, 4);
                                        if (!substring.equals("http")) { // !是否以http开头
                                            url = Util.getFileHost() + url;
                                        }
                                        PictureVideoFilesLoadingUtil.FileLoading(act, url, wjs_name.get(position));
                                    }
                                });

                                try {
                                    // A missing top-level bid_price_tax hides the row. A present
                                    // value is shown unformatted, unlike the other prices.
                                    bid_price_tax = jsonObject.getString("bid_price_tax");
                                } catch (JSONException e) {
                                    bid_price_tax = "";
                                }
                                if (!bid_price_tax.isEmpty()) {
                                    lin_tenders_details_price_tax.setVisibility(View.VISIBLE);
                                    tx_tenders_details_price_tax.setText(bid_price_tax);
                                } else {
                                    lin_tenders_details_price_tax.setVisibility(View.GONE);
                                }


                                //本单位的投标信息
                                JSONObject enterprise = jsonObject.getJSONObject("enterprise");
                                try {
                                    // Any missing key among these reads jumps to the inner catch.
                                    // The displays and visibility changes below are then skipped,
                                    // while point_level and composite_level keep whatever they
                                    // received before the failure.
                                    avg_score = enterprise.getString("avg_score");
                                    competence_key = enterprise.getString("competence_key");
                                    String bid_time = enterprise.getString("bid_time");
                                    String tuser = enterprise.getString("tuser");
                                    String bid_price = enterprise.getString("bid_price");
                                    String bid_tax = enterprise.getString("bid_tax");
                                    String bid_price_tax = enterprise.getString("bid_price_tax");
                                    String bid_remark = enterprise.getString("remark");
                                    String status = enterprise.getString("status");
                                    String result_remark = enterprise.getString("result_remark");
                                    point_level = enterprise.getString("point_level");//入围
                                    composite_level = enterprise.getString("composite_level");//准入

                                    // Same seconds trimming as the publish time, applied to this
                                    // enterprise's bid time.
                                    if (!bid_time.equals("")) {
                                        String start_time = bid_time.substring(0, bid_time.length() - 3);
                                        tx_tenders_details_bidtime.setText(start_time);
                                    } else {
                                        tx_tenders_details_bidtime.setText("");
                                    }

                                    tx_tenders_details_bidpersons.setText(tuser);
                                    tx_tenders_details_bidmarks.setText(bid_remark);
                                    // Left columns repeat the tender's guide values; right columns
                                    // show this enterprise's bid_price, bid_tax and bid_price_tax.
                                    tx_details_bid_price.setText("￥" + Util.keepDecimal_money(guide_price));
                                    tx_details_bid_prices.setText("￥" + Util.keepDecimal_money(bid_price));
                                    tx_details_tax.setText(Util.keepDecimal(guide_tax) + "%");
                                    tx_details_taxs.setText(Util.keepDecimal(bid_tax) + "%");
                                    tx_detailsbid_afterprice.setText("￥" + Util.keepDecimal_money(guide_price_tax));
                                    tx_detailsbid_afterprices.setText("￥" + Util.keepDecimal_money(bid_price_tax));

                                    // The evaluation time comes from the top-level data, not the
                                    // enterprise object, but is shown only when all enterprise
                                    // keys parsed.
                                    if (!evalute_time.equals("")) {
                                        String start_time = evalute_time.substring(0, evalute_time.length() - 3);
                                        tx_tenders_details_bidevaluation_time.setText(start_time);
                                    } else {
                                        tx_tenders_details_bidevaluation_time.setText("");
                                    }


                                    // Status "1" shows only the bid section; "4" adds evaluation
                                    // and the winning-notice section; "0" shows only the
                                    // tender-details section. Any other status leaves visibility
                                    // as the layout or an earlier load set it. No branch hides
                                    // lin_bid_winning_notice, so once shown it stays visible
                                    // across refreshes.
                                    if (status.equals("1")) {
                                        lin_bids.setVisibility(View.VISIBLE);
                                        lin_bidevaluation.setVisibility(View.GONE);
                                        lin_tenders_details.setVisibility(View.GONE);

                                    } else if (status.equals("4")) {
                                        lin_bids.setVisibility(View.VISIBLE);
                                        lin_bidevaluation.setVisibility(View.VISIBLE);
                                        lin_bid_winning_notice.setVisibility(View.VISIBLE);
                                        lin_tenders_details.setVisibility(View.GONE);
                                    } else if (status.equals("0")) {
                                        lin_bids.setVisibility(View.GONE);
                                        lin_bidevaluation.setVisibility(View.GONE);
                                        lin_tenders_details.setVisibility(View.VISIBLE);
                                    }
                                    // Applied after the status rules so that a message of "1"
                                    // overrides them and shows all four sections.
                                    if (message != null && message.equals("1")) {
                                        lin_bids.setVisibility(View.VISIBLE);
                                        lin_bidevaluation.setVisibility(View.VISIBLE);
                                        lin_bid_winning_notice.setVisibility(View.VISIBLE);
                                        lin_tenders_details.setVisibility(View.VISIBLE);
                                    }

                                    tx_tenders_details_bidevaluation_person.setText(euser);
                                    tx_tenders_details_bidevaluation_mark.setText(result_remark);
                                } catch (JSONException e) {
                                    avg_score = "";
                                    competence_key = "";
                                }


                            } catch (
                                    JSONException e) {
                                price_file = null;
                            }

                        } else
                        if (code_result.equals("10101")) {//判断是否需要登录
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Intent intent = new Intent(act, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(result));
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Util.dialog_dismiss();
                        Util.showToast(act, "网络异常，请稍后重试");
                    }
                });
    }


    /**
     * Pull-to-refresh waits 1200 ms, re-sends the detail request and stops the spinner at once.
     * The spinner therefore ends when the request is sent, and the progress dialog from
     * onTendersDetails covers the wait for the response.
     */
    private void initSwipeRefreshLayout() {
        //设置下拉进度的背景颜色
        swip_tenders_details.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置下拉进度的主题颜色
        swip_tenders_details.setColorSchemeResources(R.color.c409dfe);
        //下拉刷新监听
        swip_tenders_details.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Created inside onRefresh, which runs on the main thread, so the delayed runnable
                // also runs on the main thread and may touch views.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //重新初始化数据
                        onTendersDetails();
                        swip_tenders_details.setRefreshing(false);
                    }
                }, 1200);
            }
        });
    }

    /**
     * The back button only finishes this screen; no result is set, so the caller receives
     * Android's default canceled result.
     */
    private void initViewOper() {
        rela_tenders_details_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        but_tenders_details_bid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the bid button's label through getTvText. onTendersDetails sets that
                // label to 参与 for pre-tenders or 投标 otherwise, and the same text is passed on as
                // the child screen's title.
                StatisticsBase.insertData(getTvText(but_tenders_details_bid));

                // Forwards values stored by the last successful response; if pressed before it
                // arrives, those extras are null.
                Intent intent = new Intent(TendersDetailsActivity.this, TendersBidActivity.class);
                intent.putExtra("bid_id", bid_id);
                intent.putExtra("partner_eid", constructionId);
                intent.putExtra("avg_score", avg_score);
                intent.putExtra("competence_key", competence_key);
                intent.putExtra("composite_level", composite_level);
                intent.putExtra("point_level", point_level);

                // The tender's guide values are sent under bid_* keys, so the bid screen receives
                // the budget figures under those names.
                intent.putExtra("bid_price", guide_price);
                intent.putExtra("bid_tax", guide_tax);
                intent.putExtra("bid_price_tax", guide_price_tax);
                intent.putExtra("title", getTvText(but_tenders_details_bid));
                // The same number serves as request code here and as the result code checked in
                // onActivityResult.
                startActivityForResult(intent, 165487);
            }
        });

        but_tenders_details_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decline screen gets is_pre so it can tell a pre-tender from a normal tender;
                // it shares the bid screen's request code.
                StatisticsBase.insertData("不参与");

                Intent intent = new Intent(TendersDetailsActivity.this, TendersParticiActivity.class);
                intent.putExtra("bid_id", bid_id);
                intent.putExtra("partner_eid", constructionId);
                intent.putExtra("is_pre", is_pre);
                startActivityForResult(intent, 165487);
            }
        });
        but_bid_winning_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //中标通知书
                StatisticsBase.insertData("中标通知书");

                // Started without a result request, so closing the notice screen never finishes
                // this one.
                Intent intent = new Intent(TendersDetailsActivity.this, TendersBidNoticeActivity.class);
                intent.putExtra("bid_id", bid_id);
                intent.putExtra("partner_eid", constructionId);
                startActivity(intent);
            }
        });
    }

    /**
     * Only when a bid or decline child reports back with result 165487 does this screen set the
     * same result for its own caller and close. Any other result keeps it open without reloading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 165487 && resultCode == 165487) {
            setResult(165487);
            finish();
        }
    }

}
