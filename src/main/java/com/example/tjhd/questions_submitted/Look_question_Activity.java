package com.example.tjhd.questions_submitted;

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
import com.example.statistics.StatisticsBase;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.construction_process.construction_log_details.Construction_of_the_log_details_Activity;
import com.example.tjhd.questions_submitted.adapter.Look_comments_question_Adapter;
import com.example.tjhd.questions_submitted.adapter.Look_question_Adapter;
import com.example.tjhd.questions_submitted.constructor.Report_details;
import com.example.tjhd.questions_submitted.eventbus.comments_Event;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
*
* 问题提报问题详情
* */
public class Look_question_Activity extends BaseActivity implements BaseInterface, OnRefreshListener {
    /**
     * Deadline banner whose background, text, text colour and icon are all set at the end of
     * Parse_json.
     */
    private LinearLayout mLinear_top;
    private ImageView mLinear_top_image;
    private TextView mLinear_top_tv;
    private Button mButton_delete;
    private Button mButton_comment, mButton_solve, mButton;
    private RecyclerView mRecycler, mRecycler_pl;
    private LinearLayout mLinear_button;
    private SmartRefreshLayout mSmartRefresh;
    private TextView mTv_title;
    private Look_question_Adapter mAdapter;
    private Look_comments_question_Adapter mAdapter_pl;
    private ArrayList<Report_details> mDatas;       //一个正常的列表数据
    private ArrayList<String> mDatas_pl;            //评论数据
    /**
     * code is sent with every request and forwarded to each screen opened from here. xm_id and
     * message are read once in initData, and onNewIntent replaces only code.
     */
    private String code = "", xm_id = "", message;  //传过来的参数
    /**
     * Holds the server's "type" field. The value "problem" selects the problem-report labels, and
     * any other value, including the initial empty string, selects the rectification labels.
     */
    private String type = "";                       //判断是问题提报还是销项整改
    /**
     * Filled from the last response and read when the confirm/accept screen is opened.
     */
    private String config_id = "";
    /**
     * Filled from the last response and passed as "global_id" when the bill is raised again.
     */
    private String global_project_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_question);
        // Paired with unregister in onDestroy, so comments_Event triggers a reload only while this
        // activity exists.
        EventBus.getDefault().register(this);

        initView();
        initData();
        initViewOper();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the bill code changes here; xm_id and message keep the values from the intent that
        // created the activity.
        code = intent.getStringExtra("code");
        initItem();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //自定义事件接收方法
    @Subscribe
    public void onEvent(comments_Event event) {
        // The event's contents are not read; any comments_Event simply refetches and re-renders
        // the whole bill.
        initItem();
    }


    @Override
    public void initView() {

        ImageView mFinish = findViewById(R.id.activity_look_question_finish);
        finishAct(mFinish);

        mLinear_top = findViewById(R.id.activity_look_question_top);
        mLinear_top_image = findViewById(R.id.activity_look_question_top_image);
        mLinear_top_tv = findViewById(R.id.activity_look_question_top_tv);
        mButton_delete = findViewById(R.id.activity_look_question_delete);//撤回

        mButton_comment = findViewById(R.id.activity_look_question_button_comment);     //评论
        mButton_solve = findViewById(R.id.activity_look_question_button_solve);         //已解决
        mButton = findViewById(R.id.activity_look_question_button);                     //按钮
        mLinear_button = findViewById(R.id.activity_look_question_button_linear);

        mRecycler = findViewById(R.id.activity_look_question_recycler);
        mRecycler_pl = findViewById(R.id.activity_look_question_recycler_two);
        mSmartRefresh = findViewById(R.id.activity_look_question_smartRefresh);
        // Pull-to-refresh calls onRefresh, which calls initItem; finishRefresh stops the indicator
        // when the response or failure arrives.
        mSmartRefresh.setOnRefreshListener(this);
        mTv_title = findViewById(R.id.activity_look_question_title);


        mRecycler.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        });
        mAdapter = new Look_question_Adapter(act);
        // Starts empty with a blank deadline until the first response, when Parse_json passes the
        // real sections and the formatted deadline.
        mAdapter.updataList(null, "");
        mRecycler.setAdapter(mAdapter);
        mRecycler_pl.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        });
        mAdapter_pl = new Look_comments_question_Adapter(act);
        // Parse_json later replaces the third argument with the total comment count and the fourth
        // with the expire flag.
        mAdapter_pl.updataList(null, "1", "", true);
        mRecycler_pl.setAdapter(mAdapter_pl);

    }

    @Override
    public void initData() {
        Intent intent = act.getIntent();
        code = intent.getStringExtra("code");
        xm_id = intent.getStringExtra("xm_id");
        message = intent.getStringExtra("message");
        // initView has to run first: the request's callbacks touch mSmartRefresh and the adapters
        // it creates.
        initItem();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume the response has not arrived and `type` is still empty, so the
        // non-problem labels are reported until Parse_json corrects the module and page names.
        StatisticsBase.setCurrent_module(StatisticsBase.current_module_title + (type.equals("problem") ? "问题提报" : "销项整改"));
        StatisticsBase.setCurrent_page(type.equals("problem") ? "问题提报详情" : "销项整改详情");
    }

    /*
     * 请求列表Items
     * */
    private void initItem(){
        // The loading dialog is dismissed in both onResponse and onFailure.
        Util.showdialog(act,"");
        ApiManager.getInstance().create(ApiService.class).postV3En_ProblemBills_Item("V3En.ProblemBills.Item",code).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = responseCode.getBodyString(response);
                // This local variable shadows the field code and holds the response status code,
                // not the bill code.
                String code = Utils_Json.getCode_result(result);

                Util.dialog_dismiss();
                finishRefresh();
                // "200" renders the bill. "10101" clears saved preferences, closes every tracked
                // activity and opens the login screen. Any other code shows the server's message.
                if(code.equals("200")){
                    Parse_json(result);
                }else if(code.equals("10101")){
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                }else {
                    Util.showToast(act,Utils_Json.getCode_msg(result));
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure the screen keeps whatever it showed before; only the dialog and the
                // refresh indicator are cleared.
                Util.dialog_dismiss();
                finishRefresh();
            }
        });
    }

    private void Parse_json(String json){
        JSONObject jsonObject = null;
        String status = "", problem_status = "", deadline = "", finished_at = "";
        // Both lists are created anew on every parse, so a reload replaces the previous sections
        // and comments instead of appending to them.
        mDatas = new ArrayList<>();
        mDatas_pl = new ArrayList<>();
        ArrayList<String> todoItem = new ArrayList<>();     //按钮的类型
        // Sums the "children" lengths over all track items. For example, two items with 3 and 0
        // children give count 3, and the comment total passed to the adapter is 2 + 3 = "5".
        int count = 0;

        try {
            JSONObject jsonobject = new JSONObject(json);
            jsonObject = jsonobject.getJSONObject("data");
            // Read before the inner try, so config_id is kept even when "type" or a later field is
            // missing.
            config_id =  Utils_Json.getStrVal(jsonObject,"config_id");
            //缺少某个字段时，其后的字段保持为空
            try {
                // Fields are read in this order and the first missing one throws. That field and
                // every later one keep their empty defaults; a missing "deadline", for example,
                // also leaves finished_at empty.
                type = jsonObject.getString("type");
                status = jsonObject.getString("status");
                problem_status = jsonObject.getString("problem_status");
                deadline = jsonObject.getString("deadline");
                finished_at = jsonObject.getString("finished_at");
            } catch (JSONException ee) { }

            // Sets the module and page names again now that `type` is known, replacing the labels
            // set in onResume.
            StatisticsBase.setCurrent_module(StatisticsBase.current_module_title + (type.equals("problem") ? "问题提报" : "销项整改"));
            StatisticsBase.setCurrent_page( type.equals("problem") ? "问题提报详情" : "销项整改详情");
            mTv_title.setText(type.equals("problem") ? "问题提报详情" : "销项整改详情");

            //基本信息
            mDatas.add(new Report_details(1,jsonObject.toString()));
            //处理|整改
            try{
                JSONArray process = jsonObject.getJSONArray("process");
                if (process.length() > 0) {
                    JSONObject json_process = process.getJSONObject(0);
                    // Only the first "process" entry is shown. The boolean is true when the array
                    // has more than one entry, and the full array is passed along.
                    mDatas.add(new Report_details(2,json_process.toString(),process.length() != 1 ? true : false ,type,"处理|整改",process.toString()));
                    //确认、验收
                    String confirm_at = json_process.getString("confirm_at");
                    // A second section built from the same first entry is added only when
                    // confirm_at is neither empty nor the text "null". A missing confirm_at throws
                    // to the enclosing catch, which still leaves the first section in place.
                    if(!confirm_at.equals("") && !confirm_at.equals("null")){
                        mDatas.add(new Report_details(2,json_process.toString(),false,type,"确认|验收",process.toString()));
                    }
                }
            }catch (JSONException ee){ }
            //todo
            try{
                JSONArray todo = jsonObject.getJSONArray("todo");
                for (int k = 0; k < todo.length(); k++) {
                    todoItem.add(todo.getString(k));
                }
            }catch (JSONException ee){ }
            // A missing "track" or "items" throws to the outer catch, leaving the comment list
            // empty. A malformed single item is skipped instead. An item without "children" is
            // still listed, but adds nothing to count.
            JSONObject track = jsonObject.getJSONObject("track");
            JSONArray items = track.getJSONArray("items");
            for (int m = 0; m < items.length(); m++) {
                try {
                    JSONObject item = items.getJSONObject(m);
                    mDatas_pl.add(item.toString());

                    JSONArray children = item.getJSONArray("children");
                    count += children.length();
                }catch (JSONException ee){ }
            }
        }catch (JSONException e) { }

        // Read after the try, so these use whatever "data" object was parsed. They drive the
        // button rules below.
        String source_work_manager = Utils_Json.getStrVal(jsonObject,"source_work_manager");
        String main_id = Utils_Json.getStrVal(jsonObject,"main_id");
        global_project_id = Utils_Json.getStrVal(jsonObject,"global_project_id");
        String is_expired = Utils_Json.getStrVal(jsonObject,"is_expired");
        //已解决
        if(type.equals("problem")){
            // Section 3 (resolved) is added only for problem reports whose resolved_at is neither
            // empty nor "null".
            String resolved_at = Utils_Json.getStrVal(jsonObject,"resolved_at");
            if (!resolved_at.isEmpty() && !resolved_at.equals("null")) {
                mDatas.add(new Report_details(3,jsonObject.toString()));
            }
        }

        String top_title = "";
        // Stays true except for status "3"; passed to the comment adapter.
        boolean expire = true;
        // These defaults, with an empty title, remain when status is neither "2" nor "3".
        int top_image = R.drawable.activity_visible_set_image;
        String top_bg = "#FFF8E5";
        String top_color = "#FFA200";
        //获取当前时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Current time in the same pattern used for both Util comparisons with deadline.
        String currentTime = simpleDateFormat.format(new Date());
        //获取与期限相差的天数
        int date_CHA = Util.getGapCount(deadline,currentTime);

        if (status.equals("2")){
            //期限时间与当前时间比较：1表示期限未到，2表示今天截止，其他表示已逾期
            int date_status = Util.getTimeCompareSize(deadline,currentTime);
            // A completed bill (problem_status "3") takes precedence over the deadline comparison
            // and gets the green banner dated with finished_at.
            if(problem_status.equals("3")){
                String endTime = Util.nYr_HH(finished_at,"年月日");
                top_title = "当前问题已于"+endTime+(type.equals("problem") ? "处理完成" : "销项完成");
                top_bg = "#E2FAF3";
                top_color = "#4DE8C8";
                top_image = R.drawable.activity_registered_ywc;
            }else if(date_status == 1){
                String endTime = Util.nYr_HH(deadline,"年月日");
                top_title = type.equals("problem") ? "今天离处理期限（" + endTime + "）" : "今天离整改期限（" + endTime + "）";
                // For example, date_CHA 3 appends "还有3天".
                top_title += "还有" + date_CHA + "天";
                top_color = "#FF9600";
            }else if(date_status == 2){
                String endTime = Util.nYr_HH(deadline,"年月日");
                top_title = type.equals("problem") ? "今天是处理期限（" + endTime + "）截止日" : "今天是整改期限（" + endTime + "）截止日";
                top_color = "#FF9600";
            }else {
                String endTime = Util.nYr_HH(deadline,"年月日");
                top_title = type.equals("problem") ? "今天离处理期限（" + endTime + "）" : "今天离整改期限（" + endTime + "）";
                // Overdue texts append the same gap value, with a red background and warning icon.
                top_title += "已逾期" + date_CHA + "天";
                top_bg = "#FFEAEA";
                top_color = "#FF5050";
                top_image = R.drawable.activity_registered_gth;
            }
        }else if (status.equals("3")) {
            String endTime = Util.nYr_HH(deadline,"年月日");
            top_title = type.equals("problem") ? "原计划处理期限（" + endTime + "）" : "原计划整改期限（" + endTime + "）";
            top_bg = "#EBEBEB";
            top_color = "#999999";
            top_image = R.drawable.activity_registered_gth_gray;
            expire = false;
        }
        mLinear_top.setBackgroundColor(Color.parseColor(top_bg));
        mLinear_top_tv.setText(top_title);
        mLinear_top_tv.setTextColor(Color.parseColor(top_color));
        mLinear_top_image.setImageResource(top_image);

        //刷新界面的Adapter
        mAdapter.updataList(mDatas,Util.nYr_HH(deadline,"年-月-日"));
        // The comment total is the number of top-level items plus all their children, as a string.
        mAdapter_pl.updataList(mDatas_pl,"1","" + (mDatas_pl.size() + count),expire);
        // Set again on every parse. A reply opens the comment screen with the clicked item's id,
        // whereas the comment button passes an empty id.
        mAdapter_pl.setOnItemTypeClickListener(new Look_comments_question_Adapter.OnItemTypeClickListener() {
            @Override
            public void onItemTypeClick(int position, String title, String id) {
                StatisticsBase.insertData("回复");
                StatisticsBase.setCurrent_page("添加回复");

                Intent intent = new Intent(act, Add_comments_Activity.class);
                intent.putExtra("xm_id",xm_id);
                intent.putExtra("type","问题提报");
                intent.putExtra("id",id);
                intent.putExtra("code",code);
                startActivity(intent);
            }
        });

        // The recall button and the whole bottom bar are hidden in three cases: the message extra
        // is "1"; source_work_manager is non-empty and main_id is "0"; or is_expired is "1".
        if((message != null && message.equals("1")) || (!source_work_manager.isEmpty() && main_id.equals("0")) || is_expired.equals("1")){
            mButton_delete.setVisibility(View.GONE);
            mLinear_button.setVisibility(View.GONE);
        }else {
            //撤回
            if (todoItem.contains("RECALL") && main_id.equals("0")) {
                mButton_delete.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the button's space in the layout when recall
                // isn't allowed.
                mButton_delete.setVisibility(View.INVISIBLE);
            }
            //评论
            if (todoItem.contains("COMMENT")) {
                mButton_comment.setVisibility(View.VISIBLE);
            }else {
                mButton_comment.setVisibility(View.GONE);
            }
            //已解决
            if (todoItem.contains("RESOLVED")) {
                mButton_solve.setVisibility(View.VISIBLE);
            }else {
                mButton_solve.setVisibility(View.GONE);
            }
            //操作按钮
            if (todoItem.contains("DOING") || todoItem.contains("CONFIRM") || todoItem.contains("COPY")) {
                String text = "";
                if(todoItem.contains("DOING")){
                    text = type.equals("problem") ? "处理" : "整改";
                }else if(todoItem.contains("CONFIRM")){
                    text = type.equals("problem") ? "确认" : "验收";
                }else if(todoItem.contains("COPY")){
                    text = "再次发起";
                }
                mButton.setText(text);
                mButton.setVisibility(View.VISIBLE);
            }else{
                mButton.setVisibility(View.GONE);
            }
            //判断button是显示还是隐藏
            if(mButton_comment.getVisibility() == View.GONE && mButton.getVisibility() == View.GONE && mButton_solve.getVisibility() == View.GONE){
                mLinear_button.setVisibility(View.GONE);
            }else {
                mLinear_button.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void initViewOper() {
        // Tapping a section opens the construction log for the clicked title as the date, under
        // this project.
        mAdapter.setOnItemTypeClickListener(new Look_question_Adapter.OnItemTypeClickListener() {
            @Override
            public void onItemTypeClick(int position, String title) {
                Intent intent = new Intent(act, Construction_of_the_log_details_Activity.class);
                intent.putExtra("date",title);
                intent.putExtra("project_id",xm_id);
                act.startActivity(intent);
            }
        });
        mButton_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsBase.insertData("评论");
                StatisticsBase.setCurrent_page("添加评论");

                Intent intent = new Intent(act, Add_comments_Activity.class);
                intent.putExtra("xm_id",xm_id);
                intent.putExtra("type","问题提报");
                intent.putExtra("id","");
                intent.putExtra("code",code);
                startActivity(intent);
            }
        });
        mButton_solve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsBase.insertData("已解决");

                Intent intent = new Intent(act, Add_question_rectification_Activity.class);
                intent.putExtra("code",code);
                intent.putExtra("type","已解决");
                startActivity(intent);
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the label set in Parse_json, so these strings must match the
                // labels assigned there exactly.
                String add_type = mButton.getText().toString().trim();
                StatisticsBase.insertData(add_type);
                if(add_type.equals("处理") || add_type.equals("整改")){
                    Intent intent = new Intent(act, Add_question_rectification_Activity.class);
                    intent.putExtra("code",code);
                    intent.putExtra("type",add_type);
                    startActivity(intent);
                }else if(add_type.equals("确认") || add_type.equals("验收")){
                    Intent intent = new Intent(act, Add_acceptance_results_Activity.class);
                    intent.putExtra("code",code);
                    intent.putExtra("type",add_type);
                    // config_id comes from the most recent parse.
                    intent.putExtra("config_id",config_id);
                    startActivity(intent);
                }else if (add_type.equals("再次发起")){
                    Intent intent = new Intent(act, Add_question_Activity.class);
                    intent.putExtra("project_id",xm_id);
                    // The new-bill title follows type; the bill code is forwarded along with the
                    // global project id from the last response.
                    intent.putExtra("title",type.equals("problem") ? "新建问题提报" : "新建销项整改");
                    intent.putExtra("global_id",global_project_id);
                    intent.putExtra("code",code);
                    startActivity(intent);
                }
            }
        });

        mButton_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; only the "确定" answer sends the recall request.
                StatisticsBase.insertDataNoDuration("撤回");

                Util.show_button_Dialog(act,"是否撤回？撤回后无法恢复","确定","取消","");
                // A new listener is registered through Util each time the recall button is tapped.
                Util.setOnButtonClickListener(new Util.OnButtonClickListener(){
                    @Override
                    public void onButtonClick(String title){
                        if(title.equals("确定")){
                            postChangeStatus();
                        }
                    }
                });
            }
        });
    }


    /*
     *   撤回提报
     * */
    private void postChangeStatus(){
        ApiManager.getInstance().create(ApiService.class).postV3En_ProblemBills_ChangeStatus("V3En.ProblemBills.ChangeStatus",code,"1").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(result);
                if(code.equals("200")){
                    ToastUtils.show("撤回成功");
                    initItem();
                }else if(code.equals("10101")){
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                }else {
                    Util.showToast(act,Utils_Json.getCode_msg(result));
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Unlike initItem, a failure here shows a network-error toast; no loading dialog
                // is shown for this request.
                Util.showToast(act, "网络异常，请稍后重试");
            }
        });
    }


    @Override
    public void onRefresh(RefreshLayout smartRefresh) {
        //刷新数据
        initItem();
    }

    private void finishRefresh(){
        // initItem also runs outside pull-to-refresh (on create, on a new intent, on events, after
        // a recall), so the refresh is finished only when the layout is actually refreshing.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }
}
