/*
 * Shows a survey form split into pages, loads its layout and saved values from the server, and
 * saves or submits the answers. onCreate binds the views, reads the intent extras and requests the
 * survey detail. The reply picks the visible buttons from auth and model, then parsing_json builds
 * one SurveyFragment per page, the flat addlist of form item id/value pairs, and the per-page
 * filled flags shown in the tab strip. Fragments call back into the public Select/Change/Add/Clear
 * methods, which update addlist and mark unsaved changes. Save sends addlist as JSON with status
 * "未提交"; submit sends it with "已生效" only after every page passes its required-field check.
 */
package com.example.tjhd.project_details.project_reconnaissance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.base.Util_Share;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.fragment.backlog.BacklogJump;
import com.example.tjhd.project_details.project_reconnaissance.look_report.adapter.SurveyTypeAdapter;
import com.example.tjhd.project_details.project_reconnaissance.look_report.fragment.SurveyFragment;
import com.example.tjhd.project_details.project_reconnaissance.new_report.fragment.NoScrollViewPager;
import com.example.tjhd.project_details.project_reconnaissance.new_report.tool.ProjectMapAdressBean;
import com.example.tjhd.project_details.project_reconnaissance.new_report.tool.SetSurveyDetailsBean;
import com.example.tjhd.project_details.project_reconnaissance.new_report.tool.SurVeyFramentBean;
import com.example.tjhd.project_details.project_reconnaissance.new_report.tool.fwxc_data_classes;
import com.example.tjhd.project_details.project_reconnaissance.new_report.tool.softkeyboardlistener;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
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
 * 踏勘  界面
 */
public class SurveyActivity extends BaseActivity implements BaseInterface {

    ImageView imaSurveyFinish;
    Button butEdit,butPreservation,butDelete,butSurveyNext, mShareButton;
    RecyclerView recySurveyType;
    TextView txSurveyName;
    NoScrollViewPager viewpagerSurvey;
    LinearLayout linSurveyNext;
    /**
     * Copied from intent extras in initData. A status of "已生效" makes the detail request ask for a
     * share URL, an auth of "RW" allows editing, and type is passed through to the detail and save
     * requests.
     */
    private String status,auth,type;
    private SurveyTypeAdapter mAdapter;
    /**
     * One raw JSON string per page, taken from the detail reply's items array; its size is the
     * page count used by the tab grid and by the next/submit button.
     */
    public ArrayList<String> mDatas;
    private LinearLayoutManager manager;
    private String mproject_id;//项目id
    private String survey_id;//踏勘id
    private String type_name;//踏勘标题
    private String newtype;
    /**
     * Read from the "model" extra, default 0. With RW auth, 2 opens read-only with edit and share,
     * 1 opens editable with save and delete, and 0 opens editable with save only.
     */
    private int model;//判断是编辑踏勘还是查看封面踏勘
    /**
     * Also decides which page's fragment receives onActivityResult.
     */
    private int Titleindex=0;//判断当前再第几条显示
    /**
     * Pushed to every fragment and to the tab adapter when edit is pressed; the detail reply sets
     * it to 1 for model 2 or when auth is not RW.
     */
    public int state=0;//判断是否可编辑的 0可编辑，1不可编辑

    /**
     * Index-aligned with mDatas: page i is built from entry i. The pager adapter holds this same
     * list, so list order is page order.
     */
    public ArrayList<SurveyFragment> fragment_list = new ArrayList<>();//各页面
    private android.widget.PopupWindow popupWindows;
    /**
     * Per-page filled flag, index-aligned with fragment_list; false marks a page with an empty
     * required value. Rebuilt in parsing_json and refreshed from each fragment's CheckValue on
     * navigation.
     */
    private ArrayList<Boolean> filllist = new ArrayList<>();
    /**
     * Flat list of form item id/value pairs across all pages, serialized with Gson as the json
     * argument of each save and submit; the public callbacks below keep it in step with what the
     * fragments show.
     */
    public List<SetSurveyDetailsBean> addlist = new ArrayList<>();

    /**
     * Set by the edit callbacks and by onActivityResult, cleared after a successful save; while
     * set, the close button asks whether to save first.
     */
    public boolean Change_edited=false;//给主页是否弹出对话框是否保存，判断标志符

    //分享传入参数
    private String project_name = "", share_url = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes the title view and starts the
        // detail request. Retrofit delivers the reply on the main thread after this method
        // returns, so the listeners are attached before it arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);

        initView();
        initData();
        initViewOper();
    }


    @Override
    public void initView() {
        imaSurveyFinish =findViewById(R.id.ima_survey_finish);
        butEdit =findViewById(R.id.but_edit);
        butPreservation =findViewById(R.id.but_preservation);
        butDelete =findViewById(R.id.but_delete);
        recySurveyType =findViewById(R.id.recy_survey_type);
        butSurveyNext =findViewById(R.id.but_survey_next);
        txSurveyName =findViewById(R.id.tx_survey_name);
        viewpagerSurvey =findViewById(R.id.viewpager_survey);
        linSurveyNext =findViewById(R.id.lin_survey_next);
        mShareButton = findViewById(R.id.activity_survey_share);
        //设置软键盘不会遮挡输入框
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    @Override
    public void initData() {
        // Every extra is read as given; later code compares status and auth with equals, so both
        // are expected to be present.
        Intent intent = act.getIntent();
        status = intent.getStringExtra("status");
        auth = intent.getStringExtra("auth");
        type = intent.getStringExtra("type");
        mproject_id= intent.getStringExtra("xm_id");
        survey_id= intent.getStringExtra("survey_id");
        type_name = intent.getStringExtra("type_name");
        newtype = intent.getStringExtra("newtype");
        model= intent.getIntExtra("model",0);
        // The title view is changed only when the extra holds real text; the literal string "null"
        // counts as absent.
        if (type_name!=null&&!type_name.equals("")&&!type_name.equals("null")){
            txSurveyName.setText(type_name);
        }
        // A missing id becomes "0" for newtype "0", otherwise "". The detail request sends "" as 0.
        if (survey_id==null||survey_id.equals("")||survey_id.equals("null")){
            if (newtype!=null&&newtype.equals("0")){
                survey_id = "0";
            }else{
                survey_id = "";
            }

        }
        // Runs after survey_id has been normalized, so the request never receives a null id.
        onGetSurveyDetailNew();//踏勘标题下分页接口
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Util.mReportMap is a static map reached through Util; clearing it here makes it start
        // empty the next time it is used.
        Util.mReportMap.clear();
    }

    @Override
    public void initViewOper() {

        //分享button点击事件
        mShareButton.setOnClickListener(v -> {
            // project_name and share_url stay empty until parsing_json reads them from the detail
            // reply.
            Util_Share.showDialog(act, project_name, share_url, "", getTvText(txSurveyName),
                    "踏勘");
        });

        softkeyboardlistener.setListener(act, new softkeyboardlistener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // When the soft keyboard closes, focus moves to the next button so the input being
                // edited loses focus.
                butSurveyNext.setFocusable(true);
                butSurveyNext.setFocusableInTouchMode(true);
                butSurveyNext.requestFocus();
            }
        });
        //左上角关闭
        imaSurveyFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Change_edited){
                    // The "是" (save) answer sits on the negative button and "否" (discard) on the
                    // positive one. Saving sends the form as "未提交" and leaves the screen open;
                    // discarding closes it with no request.
                    AlertDialog dialog = new AlertDialog.Builder(act,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle("")
                            .setMessage("是否保存当前填写的内容")
                            .setNegativeButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Gson gson = new Gson();
                                    String json =gson.toJson(addlist);
                                    onSetProjectSurvey("未提交",json);
                                }
                            })
                            .setPositiveButton("否", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();
                                }
                            })
                            .setCancelable(false)
                            .show();
                    // Dialog buttons exist only after show(), so recoloring has to follow it.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#409dfe"));
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#409dfe"));
                }else{
                    finish();
                }
            }
        });
        //编辑
        butEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to edit mode: the edit, share and delete buttons hide, save and the
                // next bar appear.
                state=0;
                butEdit.setVisibility(View.GONE);
                mShareButton.setVisibility(View.GONE);
                butPreservation.setVisibility(View.VISIBLE);
                butDelete.setVisibility(View.GONE);
                linSurveyNext.setVisibility(View.VISIBLE);
                // Each fragment and the tab adapter keep their own copy of the edit state, so all
                // of them must be told.
                for (int i = 0; i < fragment_list.size(); i++) {
                    fragment_list.get(i).ChangeEdi(state);
                }
                mAdapter.upEdi(state);
                mAdapter.notifyDataSetChanged();
            }
        });
        //保存
        butPreservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save runs only when Util.isFastClick() returns true; it posts status "未提交"
                // and keeps the screen open.
                if (Util.isFastClick()){
                    StatisticsBase.insertDataNoDuration("保存");
                    Gson gson = new Gson();
                    String json =gson.toJson(addlist);
                    onSetProjectSurvey("未提交",json);
                }
            }
        });
        //删除
        butDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsBase.insertData("删除");
                // Same button arrangement as the close dialog: "是" calls onDeleteSurveyNew, "否"
                // only closes the dialog.
                AlertDialog dialog = new AlertDialog.Builder(act,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle("")
                        .setMessage("是否删除？删除将无法恢复")
                        .setNegativeButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onDeleteSurveyNew();
                            }
                        })
                        .setPositiveButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setCancelable(false)
                        .show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#409dfe"));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#409dfe"));
            }

        });
        //下一步
        butSurveyNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not yet on the last page: step forward one page. For example, with 3 pages and
                // Titleindex 1, it becomes 2, and since 2 + 1 equals 3 the button then reads "提交".
                if (Titleindex+1<mDatas.size()){
                    Titleindex++;
                    for (int i = 0; i < fragment_list.size(); i++) {
                        // Every page's flag is recomputed, not only the page being left, as the
                        // negation of that fragment's CheckValue.
                        filllist.set(i,!fragment_list.get(i).CheckValue());
                    }
                    mAdapter.setrefresh(Titleindex,filllist);
                    mAdapter.notifyDataSetChanged();
                    viewpagerSurvey.setCurrentItem(Titleindex);
                    if (Titleindex+1==mDatas.size()){
                        butSurveyNext.setText("提交");
                    }else{
                        butSurveyNext.setText("下一步");
                    }
                }else{
                    // Already on the last page, so this press submits.
                    StatisticsBase.insertData("提交");
                    //判断必填项是否填写
                    for (int i = 0; i < fragment_list.size(); i++) {
                        if (fragment_list.get(i).CheckRequri()){
                            Util.showToast(act,"请填写完必填项");
                            return;
                        }
                    }
                    // The loading popup goes up before the submit request; onSetProjectSurvey
                    // dismisses it only for status "已生效".
                    uploadPopu();
                    Gson gson = new Gson();
                    String json =gson.toJson(addlist);
                    onSetProjectSurvey("已生效",json);
                }
            }
        });
    }

    /**
     * 获取踏勘详情
     */
    private void onGetSurveyDetailNew() {
        // The loading dialog is dismissed in both the success and failure callbacks.
        Util.showdialog(act,"");
        Map<String,String> map = new HashMap<>();
        // The share URL is requested only when the status extra is "已生效".
        if (status.equals("已生效")){
            map.put("need_share_url","1");
        }
        // survey_id is sent as an int; the "" that initData leaves for a missing id goes as 0.
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_ProjectSurvey_GetSurveyDetailNew("V3En.ProjectSurvey.GetSurveyDetailNew",mproject_id,survey_id.isEmpty()?0:Integer.parseInt(survey_id),type,map)
                .enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Code "200" is success, "10101" an expired login, and any other code
                        // shows the server's message.
                        String result= responseCode.getBodyString(response);
                        String code=Utils_Json.getCode_result (result);
                        Util.dialog_dismiss();
                        switch (code) {
                            case "200":
                                // Button layout for RW users depends on model; edit and share are
                                // offered only when opening read-only.
                                if (auth.equals("RW")){
                                    if (model==2){
                                        state=1;
                                        butEdit.setVisibility(View.VISIBLE);
                                        mShareButton.setVisibility(View.VISIBLE);
                                        butPreservation.setVisibility(View.GONE);
                                        butDelete.setVisibility(View.GONE);
                                    }else if (model==1){
                                        state=0;
                                        butEdit.setVisibility(View.GONE);
                                        mShareButton.setVisibility(View.GONE);
                                        butPreservation.setVisibility(View.VISIBLE);
                                        butDelete.setVisibility(View.VISIBLE);
                                    }
                                    else if (model==0){
                                        butEdit.setVisibility(View.GONE);
                                        mShareButton.setVisibility(View.GONE);
                                        butPreservation.setVisibility(View.VISIBLE);
                                        butDelete.setVisibility(View.GONE);
                                    }
                                    // For RW users the next/submit bar is shown only in edit mode.
                                    if (state==1){
                                        linSurveyNext.setVisibility(View.GONE);
                                    }else{
                                        linSurveyNext.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    // Without RW every action button is hidden and the form is
                                    // read-only; this branch does not change the next/submit bar.
                                    state=1;
                                    butEdit.setVisibility(View.GONE);
                                    mShareButton.setVisibility(View.GONE);
                                    butPreservation.setVisibility(View.GONE);
                                    butDelete.setVisibility(View.GONE);
                                }

                                // Runs after state is settled, because parsing_json builds the tab
                                // adapter with the current state.
                                parsing_json(result);
                                break;
                            // Expired login: stored preferences are cleared, every tracked
                            // activity is finished and the login screen is opened.
                            case "10101"://登陆过期
                                Utils_Sp.DeleteAll(act);
                                ActivityCollectorTJ.finishAll(act);
                                startActivity(new Intent(act, LoginActivity.class));
                                break;
                            default:
                                Util.showToast (act, Utils_Json.getCode_msg (result));
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A transport failure only closes the dialog; no pages are built and no
                        // message is shown.
                        Util.dialog_dismiss();
                    }
                });
    }


    /**
     * Pager adapter over the prebuilt fragment list; it creates no fragments itself.
     */
    class Construction_Adapter extends FragmentPagerAdapter {

        private List<SurveyFragment> frags;

        public Construction_Adapter(FragmentManager fm, List<SurveyFragment> fragments) {

            super(fm);
            frags = fragments;
        }

        @Override
        public int getCount() {
            // The page count is the size of fragment_list.
            return frags.size();
        }

        @Override
        public SurveyFragment getItem(int arg0) {
            // Returns the prebuilt instance at that position, so the pager shows the same fragment
            // objects this activity calls into.
            return frags.get(arg0);
        }

    }

    /**
     * 解析json数据
     */
    private void parsing_json(String result) {
        // If parsing fails, data stays null and is passed to the Utils_Json helpers as it is.
        JSONObject obj = null,data = null;
        try {
            obj = new JSONObject (result);
            data = obj.getJSONObject ("data");
        } catch (JSONException e) {
        }
        // Each element of items is one page; project_name and share_url feed the share dialog.
        JSONArray jsonArray =Utils_Json.getJSONArrayVal(data,"items");
        project_name = Utils_Json.getStrVal(data, "project_name");
        share_url = Utils_Json.getStrVal(data, "share_url");
        mDatas = new ArrayList<String>();
        for (int i=0; i<jsonArray.length(); i++) {
            try {
                mDatas.add(jsonArray.get(i).toString());
                // One fragment per item, created with its page index and the project id.
                SurveyFragment fragment = SurveyFragment.getInstance(i,mproject_id);
                fragment_list.add(fragment);
            } catch (JSONException e1) {
            }
        }
        // A survey with a single page starts with its button already reading "提交".
        if (mDatas.size()==1){
            butSurveyNext.setText("提交");
        }else{
            butSurveyNext.setText("下一步");
        }
//        解析有多少个页面，拆分解析出数据结果，给标题进行赋值。修改填写状态
        filllist.clear();
        addlist.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            // Each page starts filled; any included required item with an empty value flips it to
            // false.
            filllist.add(true);
            JSONArray array = new JSONArray ();
            try {
                JSONObject object = new JSONObject(mDatas.get(i));
                array = object.getJSONArray("children");
                for (int k = 0; k < array.length(); k++) {
                    JSONObject object1 =new JSONObject(array.get(k).toString());
                    // A "页内二级标题" child is a group whose own children are the form items; any other
                    // child is itself a form item.
                    if (object1.getString("layout_type").equals("页内二级标题")){
                        JSONArray array1 =object1.getJSONArray("children");
                        for (int j = 0; j < array1.length(); j++) {
                            JSONObject object2 =new JSONObject(array1.get(j).toString());
                            String id = object2.getString("id");
                            String value = object2.getString("value");
                            // The literal "null" is treated as empty, the same as "".
                            String required = object2.getString("required");//判断是否有必填标识
                            JSONArray logic = object2.getJSONArray("logic");
                            List<List<SurVeyFramentBean.Childbean.LogicBean>> logiclist = new Gson().fromJson(logic.toString(),new TypeToken<List<List<SurVeyFramentBean.Childbean.LogicBean>>>(){}.getType());
                            // Inside a group, only items whose required value is "1" are evaluated
                            // and collected; other group items are not added to addlist by this
                            // loop.
                            if (required.equals("1")){//1是必填项
                                boolean data_true = true;
                                // logic is a list of rule lists. A required item with no rules is
                                // always included; otherwise the rules whose trigger names this
                                // item decide whether it is.
                                if (logiclist.size()>0){
                                    for (int jj = 0; jj < logiclist.size(); jj++) {
                                        for (int jk = 0; jk < logiclist.get(jj).size(); jk++) {
                                            if (logiclist.get(jj).get(jk).getTrigger().size()>0){//判断触发条件是否都满足条件
                                                for (int jh = 0; jh < logiclist.get(jj).get(jk).getTrigger().size(); jh++){
                                                    // Each trigger that names this item restarts
                                                    // condition_true at true and checks that rule's
                                                    // conditions. The last matching trigger sets
                                                    // data_true, and if none match, the item stays
                                                    // included.
                                                    if (logiclist.get(jj).get(jk).getTrigger().get(jh).getForm_item_id()==Integer.parseInt(id)){
                                                        //每个命中的触发条件单独判断筛选条件
                                                        boolean condition_true = true;
                                                        if (logiclist.get(jj).get(jk).getCondition().size()>0){
                                                            for (int jha = 0; jha < logiclist.get(jj).get(jk).getCondition().size(); jha++) {
                                                                // An "AND" condition with expression "eq" fails when
                                                                // the sibling whose id equals the condition's
                                                                // form_item_id holds a different value. For example,
                                                                // with a condition on item 12 expecting "是" and item
                                                                // 12 holding "否", condition_true becomes false and
                                                                // the item is left out. Other expressions under
                                                                // "AND" change nothing.
                                                                if (logiclist.get(jj).get(jk).getCondition().get(jha).getRelation().equals("AND")){
                                                                    if (logiclist.get(jj).get(jk).getCondition().get(jha).getExpression().equals("eq")){
                                                                        for (int jm = 0; jm < array1.length(); jm++) {//判断筛选条件数值是否达到条件，满足该字段页面必填
                                                                            JSONObject object3 =new JSONObject(array1.get(jm).toString());
                                                                            String id1 = object3.getString("id");
                                                                            String value1 = object3.getString("value");
                                                                            if (logiclist.get(jj).get(jk).getCondition().get(jha).getForm_item_id()==Integer.parseInt(id1)
                                                                                    &&!(logiclist.get(jj).get(jk).getCondition().get(jha).getOption_value().equals(value1))){
                                                                                condition_true = false;
                                                                                break;
                                                                            }

                                                                        }
                                                                        // One failed "AND" condition ends the check of this
                                                                        // rule's remaining conditions.
                                                                        if (!condition_true){
                                                                            break;
                                                                        }
                                                                    }
                                                                }else if (logiclist.get(jj).get(jk).getCondition().get(jha).getRelation().equals("OR")){
                                                                    // Each sibling that does not match sets
                                                                    // condition_true to false, so after the scan it is
                                                                    // true only if some sibling has both the condition's
                                                                    // id and its option value.
                                                                    for (int jm = 0; jm < array1.length(); jm++) {
                                                                        JSONObject object3 =new JSONObject(array1.get(jm).toString());
                                                                        String id1 = object3.getString("id");
                                                                        String value1 = object3.getString("value");
                                                                        if ((logiclist.get(jj).get(jk).getCondition().get(jha).getForm_item_id()==Integer.parseInt(id1))
                                                                                &&(logiclist.get(jj).get(jk).getCondition().get(jha).getOption_value().equals(value1))){
                                                                            condition_true = true;
                                                                            break;
                                                                        }
                                                                        condition_true = false;

                                                                    }
                                                                    // An "OR" condition that holds decides the rule.
                                                                    if (condition_true){
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // A later matching trigger overwrites this result.
                                                        data_true = condition_true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }else{
                                    data_true = true;
                                }
                                // Included items are sent even when empty, and only included items
                                // can mark the page unfilled.
                                if (data_true){
                                    SetSurveyDetailsBean bean = new SetSurveyDetailsBean();
                                    bean.setForm_item_id(id);
                                    bean.setValue(value);
                                    addlist.add(bean);
                                    if (value==null||value.equals("")||value.equals("null")){
                                            filllist.set(i,false);//判断该页面是否属于未填写状态
                                    }
                                }

                            }
                        }
                    }else{
                        // An item outside a group is always collected; if it is required and
                        // empty, the page is marked unfilled.
                        String id = object1.getString("id");
                        String value = object1.getString("value");
                        boolean required = object1.getString("required").equals("1");
                        if (required){
                            if (value==null||value.equals("")||value.equals("null")){
                                filllist.set(i,false);//判断该页面是否属于未填写状态
                            }
                        }
                        SetSurveyDetailsBean bean = new SetSurveyDetailsBean();
                        bean.setForm_item_id(id);
                        bean.setValue(value);
                        addlist.add(bean);
                    }
                }
            } catch (JSONException e1) {
            }
            JSONArray array1 = new JSONArray ();
        }
        // The span count equals the page count, so all page tabs sit in a single row.
        GridLayoutManager manager =new GridLayoutManager(act,mDatas.size());
        recySurveyType.setLayoutManager(manager);
        // The adapter starts at tab 0 with the state chosen by the detail reply.
        mAdapter = new SurveyTypeAdapter(act, 0, state);
        // The adapter is cleared with nulls before it is attached; the real titles and flags are
        // passed once the pager is set up.
        mAdapter.updataList(null,null);
        recySurveyType.setAdapter(mAdapter);
        viewpagerSurvey.setAdapter(new Construction_Adapter(getSupportFragmentManager(), fragment_list));
        // Keeps every page alive, so CheckValue, CheckRequri and the forwarded callbacks reach
        // fragments whose views still exist.
        viewpagerSurvey.setOffscreenPageLimit(fragment_list.size());
        mAdapter.updataList(mDatas,filllist);
        mAdapter.setOnItemClickListener(new SurveyTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping a tab jumps straight to that page, with the same flag refresh and button
                // label as the next button.
                Titleindex=position;
                for (int i = 0; i < fragment_list.size(); i++) {
                    filllist.set(i,!fragment_list.get(i).CheckValue());
                }
                if (Titleindex+1<mDatas.size()){
                    butSurveyNext.setText("下一步");
                }else{
                    butSurveyNext.setText("提交");
                }
                mAdapter.setrefresh(position,filllist);
                mAdapter.notifyDataSetChanged();
                viewpagerSurvey.setCurrentItem(position);
            }
        });

    }


    /**
     * 返回结果交给当前页面处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result counts as an edit and goes to the page now shown, whichever page started the
        // request.
        super.onActivityResult(requestCode, resultCode, data);
        Change_edited=true;
        fragment_list.get(Titleindex).onActivityResult(requestCode,resultCode,data);

    }

    /**
     * 删除已提交踏勘内容
     */
    private void onDeleteSurveyNew() {
        // No loading dialog is shown for delete; survey_id is sent as a string.
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_ProjectSurvey_DeleteSurveyNew("V3En.ProjectSurvey.DeleteSurveyNew",survey_id)
                .enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String result= responseCode.getBodyString(response);
                        String code=Utils_Json.getCode_result (result);
                        switch (code) {
                            case "200":
                                try {
                                    JSONObject obj = new JSONObject (result);
                                    // data is a boolean: true closes the screen, and false leaves
                                    // it open with no message.
                                    boolean deleted = obj.getBoolean ("data");
                                    if (deleted){
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    JSONArray jsonArray = new JSONArray ();
                                }

                                break;
                            case "10101"://登陆过期
                                Utils_Sp.DeleteAll(act);
                                ActivityCollectorTJ.finishAll(act);
                                startActivity(new Intent(act, LoginActivity.class));
                                break;
                            default:
                                Util.showToast (act, Utils_Json.getCode_msg (result));
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    /**
     *
     * @param status 是否生效 状态
     * @param json 填写的踏勘数据
     */
    private void onSetProjectSurvey(String status, String json) {
        // The status parameter shadows the field of the same name; "未提交" saves a draft and "已生效"
        // submits.
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_ProjectSurvey_SetProjectSurvey("V3En.ProjectSurvey.SetProjectSurvey",survey_id,mproject_id,status,type,json)
                .enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        // Only the submit path shows the popup, because uploadPopu runs just
                        // before the "已生效" call, so only that status dismisses it, before the body
                        // is read.
                        if (status.equals("已生效")){popupWindows.dismiss();}//关闭提交加载动画

                        String result= responseCode.getBodyString(response);
                        String code=Utils_Json.getCode_result (result);
                        switch (code) {
                            case "200":
                                // For a draft save, data carries the survey id. Storing it makes
                                // later saves and deletes target that record, even when the screen
                                // was opened with "0" or "".
                                if (status.equals("未提交")){
                                    try {
                                        JSONObject obj = new JSONObject (result);
                                        survey_id = obj.getString ("data");
                                        Change_edited = false;
                                        Util.showToast(act,"踏勘数据保存成功");
                                    } catch (JSONException e) {
                                        JSONArray jsonArray = new JSONArray ();
                                    }
                                }else{
                                    //提交踏勘结束工单
                                    if (MyApplication.isEnterpriseBacklog==1){
                                        new BacklogJump(act).startOperationSuccess();
                                    }
                                    if (MyApplication.isEnterpriseBacklog==2){
                                        BacklogJump.setOperationSuccess();
                                    }
                                    Util.showToast(act,"踏勘数据提交成功");
                                    finish();
                                }
                                break;
                            case "10101"://登陆过期
                                Utils_Sp.DeleteAll(act);
                                ActivityCollectorTJ.finishAll(act);
                                startActivity(new Intent(act, LoginActivity.class));
                                break;
                            default:
                                Util.showToast (act, Utils_Json.getCode_msg (result));
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // On a transport failure the popup closes, no message is shown and the
                        // screen stays open.
                        if (status.equals("已生效")){popupWindows.dismiss();}//关闭提交加载动画

                    }
                });
    }

    /**
     * 选项选择后，交给对应页面处理
     */
    public void SelectOption(String form_item_id, String value, String type, String extra,int title_index,int position,int choose_index) {
        // Only marks the change and forwards the choice to that page's fragment; addlist is not
        // touched here.
        Change_edited=true;

        fragment_list.get(title_index).SelectOptions(form_item_id,value, type,extra,position,choose_index);

    }

    /**
     * 文本框的文字改变
     */
    public void SelectText(String item_id, String contest, int title_index, int position) {
        Change_edited=true;

        // Update-or-append: every addlist entry with this id gets the new text, and if there is
        // none, a new entry is appended. title_index and position are not used.
        int  i = 0;
        for (int j = 0; j < addlist.size(); j++) {
            if (addlist.get(j).getForm_item_id().equals(item_id)){
                i++;
                addlist.get(j).setValue(contest);
            }
        }
        if (i==0){
            SetSurveyDetailsBean bean = new SetSurveyDetailsBean();
            bean.setForm_item_id(item_id);
            bean.setValue(contest);
            addlist.add(bean);
        }

    }

    /**
     * 时间选中后的事件
     */
    public void SelectTime(String item_id, String contest, int title_index, int position) {
        // Same update-or-append on addlist as SelectText, for a picked time.
        Change_edited=true;

        int  i = 0;
        for (int j = 0; j < addlist.size(); j++) {
            if (addlist.get(j).getForm_item_id().equals(item_id)){
                i++;
                addlist.get(j).setValue(contest);
            }
        }
        if (i==0){
            SetSurveyDetailsBean bean = new SetSurveyDetailsBean();
            bean.setForm_item_id(item_id);
            bean.setValue(contest);
            addlist.add(bean);
        }

    }

    /**
     * 数字格式化后存放数据
     */
    public void ChangeNum(String item_id, String coutext, int title_index, int position) {
        Change_edited=true;

        Gson gson = new Gson();
        String contest =coutext;
        // Normalizes number text before storing it. Without a ".", a leading zero is dropped and
        // ".00" is added, so "05" becomes "5.00"; only one zero goes, so "007" becomes "07.00".
        if (!contest.contains(".")){
            if (contest.startsWith("0")&&contest.trim().length()>1){
                String b = contest.substring(1,2);
                if (!b.equals(".")){
                    contest = contest.subSequence(1,contest.length()).toString();
                    contest = contest + ".00";
                }
            }else {
                // Other text without a "." gets ".00" only when Util.isNumeric accepts it, so "12"
                // becomes "12.00".
                if (Util.isNumeric(contest)){
                    contest =contest +".00";
                }
            }
        }else{
            // A leading "." gets a zero in front: ".5" becomes "0.5", with no padding.
            if (contest.startsWith(".")&&contest.trim().length()>1){
                contest ="0"+ contest;
            }else if (contest.length()>1){
                // One digit after the point is padded: in "3.5" the second-to-last character is
                // ".", so it becomes "3.50". "3.55" and "3." are left unchanged.
                String c = contest.substring(contest.length()-2,contest.length()-1);
                if (c.equals(".")){
                    contest=contest+"0";
                }
            }
        }
        // The formatted text, not the raw input, is stored using the same update-or-append as
        // SelectText.
        int  i = 0;
        for (int j = 0; j < addlist.size(); j++) {
            if (addlist.get(j).getForm_item_id().equals(item_id)){
                i++;
                addlist.get(j).setValue(contest);

            }
        }
        if (i==0){
            SetSurveyDetailsBean bean = new SetSurveyDetailsBean();
            bean.setForm_item_id(item_id);
            bean.setValue(contest);
            addlist.add(bean);
        }
        // The fragment gets the formatted text, so the field shows what will be sent.
        fragment_list.get(title_index).ChangeText(item_id,contest,position);


    }

    /**
     * 输入框文字改变
     */
    public void ChangeText(String item_id, String coutext, int title_index, int position) {
        Change_edited=true;
        Gson gson =new Gson();
        String contest =coutext;

        // The raw text is stored as typed, with no number formatting, then echoed to the page's
        // fragment.
        int  i = 0;
        for (int j = 0; j < addlist.size(); j++) {
            if (addlist.get(j).getForm_item_id().equals(item_id)){
                i++;
                addlist.get(j).setValue(contest);
            }
        }
        if (i==0){
            SetSurveyDetailsBean bean = new SetSurveyDetailsBean();
            bean.setForm_item_id(item_id);
            bean.setValue(contest);
            addlist.add(bean);
        }
        fragment_list.get(title_index).ChangeText(item_id,contest,position);


    }

    /**
     * 地图填写 位置信息
     */
    public void ChangeMapText(String item_id, String contest, int title_index, int position, String adress) {
        Change_edited=true;
        Gson gson =new Gson();
        // The stored value is the address bean serialized as JSON; a missing, empty or "null"
        // address leaves a fresh bean.
        ProjectMapAdressBean bean = new ProjectMapAdressBean();
        if (adress!=null&&!adress.equals("")&&!adress.equals("null")){
            bean =gson.fromJson(adress,ProjectMapAdressBean.class);
        }


        int  i = 0;
        for (int j = 0; j < addlist.size(); j++) {
            if (addlist.get(j).getForm_item_id().equals(item_id)){
                i++;
                // When entries already exist, the entered text goes into the bean before it is
                // serialized into each of them.
                bean.setValue(contest);
                addlist.get(j).setValue(gson.toJson(bean));
            }
        }
        // With no existing entry, the bean is appended as parsed from the address.
        if (i==0){
            SetSurveyDetailsBean bean1 = new SetSurveyDetailsBean();
            bean1.setForm_item_id(item_id);
            bean1.setValue(gson.toJson(bean));
            addlist.add(bean1);
        }
        // The fragment receives the raw text and address string, not the serialized bean.
        fragment_list.get(title_index).ChangeMapText(item_id,contest,position,adress);


    }

    /**
     * 移除该表单项的数据
     */
    public void ClearView(String item_id) {
        // Only the first entry with this id is removed.
        for (int j = 0; j < addlist.size(); j++) {
            if (addlist.get(j).getForm_item_id().equals(item_id)){
                addlist.remove(j);
                break;
            }
        }
    }

    /**
     * 表单项不存在时添加数据，附件去掉oss地址前缀
     */
    public void AddView(String item_id, String value,String layout_type) {
        // Adds an entry only when the id is absent; an existing value is never overwritten here.
        int  i = 0;
        for (int j = 0; j < addlist.size(); j++) {
            if (addlist.get(j).getForm_item_id().equals(item_id)){
                i++;
                break;
            }
        }
        if (i==0){
            SetSurveyDetailsBean bean = new SetSurveyDetailsBean();
            bean.setForm_item_id(item_id);
            // A null value is stored as "".
            if (value==null){
                bean.setValue("");
            }else{
                // For files, "" and "null" are stored as "". Otherwise the JSON list is rewritten
                // with the file host removed from each URL.
                if (layout_type.equals("files")){
                    if (value.isEmpty()||value.equals("null")){
                        bean.setValue("");
                    }else{
                        Gson gson =new Gson();
                        List<fwxc_data_classes.FileBean> filelist = new ArrayList<>();
                        try {
                            // If parsing throws, filelist stays empty and "[]" is stored.
                            filelist = jsonToArrayList (value, fwxc_data_classes.FileBean.class);
                        }catch (Exception e){

                        }
                        for (int j = 0; j < filelist.size(); j++) {
                            String url = filelist.get(j).getUrl();
                            // Each URL containing Util.getFileHost() has every occurrence of it
                            // replaced with "", so the stored URL no longer includes the host.
                            if (url.contains(Util.getFileHost())){
                                url = url.replace(Util.getFileHost(),"");
                                filelist.get(j).setUrl(url);
                            }
                        }
                        String json = gson.toJson(filelist);
                        bean.setValue(json);
                    }
                }else{
                    bean.setValue(value);
                }


            }
            addlist.add(bean);

        }
    }

    /**
     * 双输入框内容改变
     */
    public void ChangeTwoText(String item_id, String value, int title_index, int position) {
        // Update-or-append on addlist, then the fragment is told so it can refresh the pair of
        // inputs.
        Change_edited=true;


        int  i = 0;
        for (int j = 0; j < addlist.size(); j++) {
            if (addlist.get(j).getForm_item_id().equals(item_id)){
                i++;
                addlist.get(j).setValue(value);
            }
        }
        if (i==0){
            SetSurveyDetailsBean bean = new SetSurveyDetailsBean();
            bean.setForm_item_id(item_id);
            bean.setValue(value);
            addlist.add(bean);
        }

        fragment_list.get(title_index).ChangeTwoText(item_id,value,position);
    }

    /**
     * 更新附件数据
     */
    public void onFileChange(String item_id, String value) {
        // Unlike the text callbacks, only the first entry with this id is updated, and
        // Change_edited is not set.
        int  i = 0;
        for (int j = 0; j < addlist.size(); j++) {
            if (addlist.get(j).getForm_item_id().equals(item_id)){
                i++;
                addlist.get(j).setValue(value);
                break;
            }
        }
        if (i==0){
            SetSurveyDetailsBean bean = new SetSurveyDetailsBean();
            bean.setForm_item_id(item_id);
            bean.setValue(value);
            addlist.add(bean);
        }

    }

    /**
     * 选择附件，交给对应页面处理
     */
    public void SelectFiles(String item_id, int title_index, int fileCount, int position, String value) {
        // Marks the change and leaves picking to the page's fragment; the chosen files arrive
        // later through onActivityResult.
        Change_edited=true;

        fragment_list.get(title_index).SelectFiles(item_id,fileCount,position,value);
    }

    /**
     * 删除附件，交给对应页面处理
     */
    public void FilesDelet(String item_id, int title_index, int fileCount, int position, int remove) {
        // Marks the change and hands the removal to the page's fragment.
        Change_edited=true;
        fragment_list.get(title_index).FilesDelet(item_id,fileCount,position,remove);
    }

    /**
     * json字符串装换成集合
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> cls) {
        // Gson first reads the text as a list of JsonObject, then converts each element to cls
        // separately.
        Type type = new TypeToken<ArrayList<JsonObject>>(){}.getType();
        ArrayList<JsonObject> jsonObjects = new Gson().fromJson(json, type);
        ArrayList<T> arrayList = new ArrayList<>();
        for (JsonObject jsonObject : jsonObjects) {
            arrayList.add(new Gson().fromJson(jsonObject, cls));
        }
        return arrayList;
    }

    /**
     * 弹窗提交数据
     */
    public void uploadPopu() {

        // The popup is 300 by 130 pixels and cannot be closed by touching outside it.
        View popupwindow_layout = LayoutInflater.from(this).inflate(R.layout.pop_surveyitem, null, false);
        popupWindows = new PopupWindow(popupwindow_layout, 300, 130);// 设置宽高
        popupWindows.setContentView(popupwindow_layout);
        popupWindows.setOutsideTouchable(false);//外部点击不会关闭
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Makes this activity's window half transparent while the popup shows; the dismiss
        // listener sets alpha back to 1.
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha=1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_survey, null);
        // Shown at once, before the request is sent, so the reply's dismiss always finds it up.
        popupWindows.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }
}
