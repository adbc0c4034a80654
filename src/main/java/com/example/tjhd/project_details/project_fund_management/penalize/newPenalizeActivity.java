/*
 * Builds and submits a penalty record for one project, made of a chosen penalty rule, a penalized
 * unit, a written description of the violation, up to nine evidence photos or videos, and a date.
 * onCreate binds the views and the evidence grid, shows the rule passed in by the caller, and then
 * fetches the list of units the user can choose from. The rule, unit and date pickers each write
 * into fields that the submit handler reads later. Submitting checks the form, uploads every
 * evidence file through Upload_file_Management, and only after that upload succeeds posts the form
 * with the uploaded file list as JSON, then opens the details screen for the new record. mFile_arr
 * holds the evidence in grid order and is what gets uploaded, while mImagePaths mirrors the
 * picker's current selection.
 */
package com.example.tjhd.project_details.project_fund_management.penalize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.copy_ios_popup_wd.BottomMenuFragment;
import com.example.copy_ios_popup_wd.MenuItem;
import com.example.copy_ios_popup_wd.MenuItemOnClickListener;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.imagepicker.GlideLoader;
import com.example.tjhd.project_details.adapter.TextFileAdapter;
import com.example.tjhd.project_details.adapter.TextFileData;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.change_negotiation.dialog.SingleChoiceDialog;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd.project_details.construction_process.progress.date_dialog.progress_upload_dialog;
import com.example.tjhd.project_details.material_control_new.tool.DetailActivityCollector;
import com.example.tjhd.project_details.upload_file.Upload_file_Management;
import com.example.tjhd.questions_submitted.adapter.Image_Grid_Adapter;
import com.example.tjhd.questions_submitted.constructor.file_bean;
import com.example.tjhd.watermark_camera.watermark_data;
import com.example.tjhd_hy.project.utils.DragGridView;
import com.example.utils.UtilsFile;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.example.utils.checkPermissionUtil;
import com.example.utils.selectTimeUtil;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.lcw.library.imagepicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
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
 * Implements the BaseInterface hooks initView, initData and initViewOper, which onCreate calls in
 * that order.
 */
public class newPenalizeActivity extends BaseActivity implements BaseInterface {
    private ImageView mFinish; /*关闭按钮*/

    private LinearLayout mLinearType; /*处罚类型*/
    private TextView mLinearTypeName, mTvUnit; /*处罚类型名称 被处罚单位*/
    private ImageView mLinearTypeIcon; /*处罚类型特殊图标*/
    private TextFileAdapter mAdapter; /*处罚内容*/
    private RecyclerView mRecycler;
    /**
     * Evidence files in the order the grid shows them. The grid draws one extra add cell at index
     * mFile_arr.size(), and every limit check and the upload use this list.
     */
    private ArrayList<file_bean> mFile_arr = new ArrayList<>();
    /**
     * Paths the image picker treats as already selected. The picker result replaces this list, and
     * camera and video results append to it.
     */
    private ArrayList<String> mImagePaths = new ArrayList<>();
    private DragGridView mDragGridView;/*九宫格*/
    private Image_Grid_Adapter mImage_Grid_Adapter;
    private LinearLayout mLinearDate, mUnitLinear;/*时间 单位*/
    private TextView mTvDate;/*日期*/
    /**
     * Raw value from the time picker, handed back to the picker so it reopens on the last choice.
     * The formatted text in mTvDate is what gets checked and submitted.
     */
    private String mChoiceTime = "";
    private EditText mEditContent;
    private Button mButtonSubmit;

    private ArrayList<SingleChoiceDialog.SingleChoiceBean> unitSingleChoice = new ArrayList<>();/*处罚单位数据*/

    /**
     * Id of the rule currently shown. It starts empty, is sent as item_id, and is passed to the
     * rule selection screen.
     */
    private String mSelectId = "";
    private String global_id;
    /**
     * Set together with punish_uid only when the user picks an entry in the unit dialog.
     */
    private String punish_eid = "";/*被处罚单位id*/
    private String punish_uid = "";

    /**
     * Count of files uploaded so far in the current attempt, shown in the progress text.
     */
    private int UploadFilesNumber = 0; /*图片上传个数*/
    /**
     * Kept across attempts, so each submit overwrites the same keys.
     */
    private Map<String, String> mMap = new HashMap<>();/*提交表格到map*/

    /**
     * Recreated by showUploadDialog on every upload attempt and stays open until the submission
     * responds or the upload fails.
     */
    private progress_upload_dialog mUploadDialog = null; /*上传文件进度条提示*/

    /**
     * Must be registered during onCreate, before the activity starts, as AndroidX requires.
     * initResult does this, and the rule-type click uses it later.
     */
    private ActivityResultLauncher<Intent> registerResult; /*启动器*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because initView looks up views by id and initData draws
        // into the adapter that initView creates.
        setContentView(R.layout.activity_new_penalize);
        initView();
        initDragGridView();
        initData();
        initViewOper();
        initResult();
    }

    /**
     * Receives the rule picked in selectPenaltyTypeActivity as a JSON string under "jsonObject",
     * the same key the caller uses for the initial rule. A cancelled or non-OK result leaves the
     * current rule unchanged.
     */
    private void initResult() {
        registerResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        String jsonObject = data.getStringExtra("jsonObject");
                        updateUI(jsonObject);
                    }
                }
        );
    }

    /**
     * 刷新UI
     * <p>
     * id   level    name    description   points_penalty   monetary_fine   deposit_deduction   freeze_days  is_blacklisted
     *
     * @param jsonObject
     */
    private void updateUI(String jsonObject) {
        // If the string cannot be parsed, the catch swallows the error and jsonObject1 stays null.
        JSONObject jsonObject1 = null;
        try {
            jsonObject1 = new JSONObject(jsonObject);
        } catch (JSONException e) {
        }

        String id = Utils_Json.getStrVal(jsonObject1, "id");
        // Choosing the rule already shown is a no-op that keeps its rows and icon. For example, if
        // the screen opened on rule "5" and the user picks "5" again, nothing is redrawn.
        if (id.equals(mSelectId)) {
            return;
        }
        // Each new rule builds a fresh row list that replaces every row the adapter showed before.
        ArrayList<TextFileData> textFileData = new ArrayList<>();

        mSelectId = id;/*保存id*/
        String name = Utils_Json.getStrVal(jsonObject1, "name");
        // A level outside 1 to 3 shows no icon.
        String level = Utils_Json.getStrVal(jsonObject1, "level");/*1普通 2恶性 3 黑名单*/
        String description = Utils_Json.getStrVal(jsonObject1, "description");
        String points_penalty = Utils_Json.getStrVal(jsonObject1, "points_penalty");/*积分扣除*/
        String monetary_fine = Utils_Json.getStrVal(jsonObject1, "monetary_fine");/*罚款金额*/
        String deposit_deduction = Utils_Json.getStrVal(jsonObject1, "deposit_deduction");/*扣除保证金*/
        String freeze_days = Utils_Json.getStrVal(jsonObject1, "freeze_days");/*冻结投标*/
        String is_blacklisted = Utils_Json.getStrVal(jsonObject1, "is_blacklisted");/*当前状态黑名单*/

        mLinearTypeName.setText(name);/*类型名称*/
        // This icon is also the tap target that opens penalizeDialog.
        switch (level) {
            case "1":
                mLinearTypeIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_pt);
                break;
            case "2":
                mLinearTypeIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_hx);
                break;
            case "3":
                mLinearTypeIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_h);
                break;
            default:
                mLinearTypeIcon.setImageDrawable(null);
                break;
        }

        // The description row is always added, even when the value is empty. Every other row
        // depends on its value.
        textFileData.add(new TextFileData(1,"处罚内容：",description));/*处罚内容*/
        // A points row appears only when the value parses above zero. For example, "5" gives
        // "-5分", and "0" gives no row.
        if (Util.convertDouble(points_penalty) > 0) {
            textFileData.add(new TextFileData(1,"处罚积分：","-"+points_penalty+"分"));
        }
        // A numeric fine is shown negated, formatted by Util.keepDecimal and followed by 元.
        // Chinese text is shown as it is, and any other value adds no row.
        if (Util.isNumericDigit(monetary_fine)) {
            textFileData.add(new TextFileData(1,"处罚金额：","-" + Util.keepDecimal(monetary_fine) + "元"));
        } else if (Util.isChinese(monetary_fine)) {
            textFileData.add(new TextFileData(1,"处罚金额：",monetary_fine));
        }
        // As with points, a deposit deduction appears only when above zero, formatted like the
        // fine.
        if (Util.convertDouble(deposit_deduction) > 0) {
            textFileData.add(new TextFileData(1,"扣保证金：","-" + Util.keepDecimal(deposit_deduction) + "元"));
        }
        // Freeze days are appended unformatted. For example, "30" gives "30天".
        if (Util.convertDouble(freeze_days) > 0) {
            textFileData.add(new TextFileData(1,"冻结投标：",freeze_days + "天"));
        }
        // Only the exact string "1" adds the blacklist row.
        if (is_blacklisted.equals("1")) {
            textFileData.add(new TextFileData(1,"合作状态：", "黑名单"));
        }
        mAdapter.upDataList(textFileData);

    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_new_penalize_finish);
        mLinearType = findViewById(R.id.activity_new_penalize_type_linear);
        mLinearTypeName = findViewById(R.id.activity_new_penalize_type_linear_name);
        mLinearTypeIcon = findViewById(R.id.activity_new_penalize_type_linear_name_icon);
        mRecycler = findViewById(R.id.activity_new_penalize_recycler);
        mUnitLinear = findViewById(R.id.activity_new_penalize_unit_linear);
        mTvUnit = findViewById(R.id.activity_new_penalize_unit);
        mEditContent = findViewById(R.id.activity_new_penalize_linear_content);
        mDragGridView = findViewById(R.id.activity_new_penalize_linear_gridview);
        mLinearDate = findViewById(R.id.activity_new_penalize_linear_date_linear);
        mTvDate = findViewById(R.id.activity_new_penalize_linear_date);
        mButtonSubmit = findViewById(R.id.activity_new_penalize_submit);
        // Vertical scrolling is switched off, so the rule rows do not scroll inside the list
        // itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                /*禁止RecyclerView上下滚动*/
                return false;
            }
        };
        mRecycler.setLayoutManager(layoutManager);
        mAdapter = new TextFileAdapter(act);
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // The project id, used both by the unit lookup and as global_project_id on submit.
        global_id = getIntent().getStringExtra("global_id");
        String jsonObject = getIntent().getStringExtra("jsonObject");
        // The initial rule goes through the same updateUI path as a later pick from the selection
        // screen.
        updateUI(jsonObject);

        /*获取被处罚单位*/
        GetCmEnt();
    }

    /**
     * Loads the units for this project into unitSingleChoice. Each entry becomes a bean holding
     * enterprise_name as its text, eid as its id and the whole entry JSON, so the unit dialog can
     * later read "uid" from it. The list is appended to and never cleared, and initData calls this
     * once.
     */
    private void GetCmEnt() {
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_GetCmEnt("V3En.Punish.GetCmEnt", global_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String result = Utils_Json.getCode_result(body);
                        Util.dialog_dismiss();
                        // "200" fills the list. "10101" clears the stored preferences, closes
                        // every activity tracked by ActivityCollectorTJ and opens LoginActivity.
                        // Any other code shows the server message.
                        if (result.equals("200")) {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                JSONArray data = jsonObject.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObjects = data.getJSONObject(i);
                                    String eid = Utils_Json.getStrVal(jsonObjects, "eid");
                                    // getJSONObject throws when ent_info is absent. The catch then
                                    // ends the loop but keeps the units already added. For
                                    // example, if entry 2 lacks ent_info, only entries 0 and 1
                                    // remain.
                                    JSONObject ent_info = jsonObjects.getJSONObject("ent_info");
                                    String enterprise_name = Utils_Json.getStrVal(ent_info, "enterprise_name");
                                    unitSingleChoice.add(new SingleChoiceDialog.SingleChoiceBean(enterprise_name, eid, jsonObjects));
                                }
                            } catch (JSONException e) {
                            }
                        } else if (result.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Util.dialog_dismiss();
                    }
                });
    }

    @Override
    public void initViewOper() {
        /*查看处罚规则*/
        mLinearTypeIcon.setOnClickListener(v -> {
            penalizeDialog.show(act);
        });
        /*选择被处罚单位*/
        mUnitLinear.setOnClickListener(v -> {
            String dialogTitle = "被处罚单位";/*对话框名称*/
            // The entries come from GetCmEnt and are empty until that call has succeeded.
            showSingleChoiceDialog(dialogTitle, unitSingleChoice, punish_eid);
        });
        /*选择处罚类型*/
        mLinearType.setOnClickListener(v -> {
            // The current rule id goes along to the selection screen, and the chosen rule comes
            // back through registerResult.
            Intent intent = new Intent(act, selectPenaltyTypeActivity.class);
            intent.putExtra("SelectId", mSelectId);
            registerResult.launch(intent);
        });
        /*时间*/
        mLinearDate.setOnClickListener(v -> {
            Util.hideSoftInput(mLinearDate, act);
            selectTimeUtil timeUtil = new selectTimeUtil(act);
            timeUtil.showDateDialog("选择时间", new boolean[]{true, true, true, false, false, false}, "yyyy-MM-dd HH:mm", mChoiceTime, true);
            timeUtil.setOnTimeCallback(new selectTimeUtil.onTimeCallback() {
                @Override
                public void onTimeSelect(String row) {
                    // The raw value is kept for reopening the picker. The text shown is converted
                    // by DateUtils.changeYearsMoonDayT, and that shown text is what submit
                    // validates and posts as "date".
                    mChoiceTime = row;
                    mTvDate.setText(DateUtils.changeYearsMoonDayT(row));
                }
            });
        });
        /*关闭此activity*/
        mFinish.setOnClickListener(v -> {
            Util.show_button_Dialog(act, "返回后将不会保存当前操作，是否继续？", "确定返回", "取消", "");
            // Only the button named 确定返回 closes the screen. Any other name falls through the
            // switch and does nothing.
            Util.setOnButtonClickListener(name -> {
                switch (name) {
                    case "确定返回":
                        finish();
                        break;
                }
            });
        });
        /*提交*/
        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler does anything only when Util.isFastClick returns true.
                if (Util.isFastClick()) {
                    StatisticsBase.insertData("提交");
                    // Checks run in order: unit, content, evidence, date. The first missing one
                    // shows a toast and stops. The content is checked untrimmed, so whitespace
                    // counts as filled.
                    if (getTvText(mTvUnit).isEmpty()) {
                        ToastUtils.show("请选择被处罚单位");
                        return;
                    }
                    if (mEditContent.getText().toString().isEmpty()) {
                        ToastUtils.show("请填写违规行为");
                        return;
                    }
                    if (mFile_arr.isEmpty()) {
                        ToastUtils.show("请上传违规凭证");
                        return;
                    }
                    if (mTvDate.getText().toString().isEmpty()) {
                        ToastUtils.show("请选择违规日期");
                        return;
                    }
                    // Reset so the progress text starts at 0/N on every attempt, including
                    // retries.
                    UploadFilesNumber = 0;/*设置为0*/
                    UploadFiles();
                }
            }
        });
    }

    /**
     * 选择对话框
     */
    private void showSingleChoiceDialog(String dialogTitle, ArrayList<SingleChoiceDialog.SingleChoiceBean> unitSingleChoice, String punish_eid) {
        // The title also selects which fields the dismiss callback fills in.
        SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(act, dialogTitle, unitSingleChoice, punish_eid);
        singleChoiceDialog.setCancelable(true);
        singleChoiceDialog.setCanceledOnTouchOutside(true);
        singleChoiceDialog.show();
        // A chosen unit sets the shown name, punish_eid from the bean id and punish_uid from the
        // "uid" key of that unit's stored JSON.
        singleChoiceDialog.setOnDismissClickListener(selected -> {
            if (dialogTitle.equals("被处罚单位")) {/*被处罚单位*/
                mTvUnit.setText(selected.getContent());
                this.punish_eid = selected.getId();
                punish_uid = Utils_Json.getStrVal(selected.getJsonObject(), "uid");
            }
        });
        // Positions the dialog at the bottom of the window, with 0.5 as its size argument.
        Util.setDialogWindowBottom(act, singleChoiceDialog, 0.5);
    }

    /**
     * 上传凭证文件
     */
    private void UploadFiles() {
        // The same progress dialog stays open through both the file upload and the form
        // submission, and the later steps change only its text.
        showUploadDialog();
        mUploadDialog.setContent("凭证图片上传中...", "（" + UploadFilesNumber + "/" + mFile_arr.size() + "）");
        // Converts each evidence item into the upload type, keeping url, type, name and size,
        // built in mFile_arr order.
        List<task_item.FileBean> temp = new ArrayList<>();
        for (int i = 0; i < mFile_arr.size(); i++) {
            temp.add(new task_item.FileBean(mFile_arr.get(i).getUrl(), mFile_arr.get(i).getType(), mFile_arr.get(i).getName(), mFile_arr.get(i).getSize()));
        }
        Upload_file_Management management = new Upload_file_Management(act, 1);
        management.GetSignature(temp);
        management.setOnUploadClickListener(new Upload_file_Management.OnUploadClickListener() {
            @Override
            public void onUploadClick(int data, List<task_item.FileBean> fileBeanList) {
                // 200 marks success; the returned list is sent as JSON in the "files" field. A failed
                // upload submits nothing, since the evidence is required.
                if (data == 200) {/*成功*/
                    Gson gson = new Gson();
                    String files = gson.toJson(fileBeanList);
                    postPenalizeSet(files);
                } else {/*失败*/
                    dismissUploadDialog();
                    ToastUtils.show("凭证图片上传失败");
                }
            }
        });
        // Runs once per uploaded file. With three files the text moves from 0/3 through 1/3 and
        // 2/3 to 3/3.
        management.setOnUploadNumberClickListener(() -> {
            UploadFilesNumber++;
            mUploadDialog.setContent("凭证图片上传中...", "（" + UploadFilesNumber + "/" + mFile_arr.size() + "）");
        });
    }

    /**
     * 提交处罚单
     *
     * @param files
     */
    private void postPenalizeSet(String files) {
        // The second stage reuses the open dialog and clears the counter text.
        mUploadDialog.setContent("处罚单提交中...", "");
        // The fields are global_project_id, item_id for the rule, punish_eid, punish_uid, content,
        // date and, when present, files.
        mMap.put("global_project_id", global_id);/*项目全局id*/
        mMap.put("item_id", mSelectId);/*处罚规则id*/
        mMap.put("punish_eid", punish_eid);/*被处罚单位*/
        mMap.put("punish_uid", punish_uid);/*被处罚人*/
        mMap.put("content", mEditContent.getText().toString());/*违规内容*/
        // This is the formatted text shown in mTvDate, not the raw mChoiceTime.
        mMap.put("date", mTvDate.getText().toString());/*处罚时间*/
        // An empty string leaves the files key out of this request.
        if (!files.isEmpty()) {
            mMap.put("files", files);
        }
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_PenalizeSet("V3En.Punish.Set", mMap)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String result = Utils_Json.getCode_result(body);
                        dismissUploadDialog();
                        // On success the code closes the activities tracked by
                        // DetailActivityCollector, reads the new record id from "data", opens
                        // penalizeDetailsActivity with that id and finishes this screen.
                        if (result.equals("200")) {
                            DetailActivityCollector.finishAll();/*关闭上一级*/
                            ToastUtils.show("操作成功");
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(body);
                            } catch (JSONException e) {
                            }
                            String data = Utils_Json.getStrVal(jsonObject, "data");/*返回id*/
                            Intent intent = new Intent(act, penalizeDetailsActivity.class);
                            intent.putExtra("id", data);
                            startActivity(intent);
                            finish();
                        } else if (result.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            ToastUtils.show(Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A failed request only closes the dialog and keeps the form, so the next
                        // submit uploads every file again.
                        dismissUploadDialog();
                    }
                });
    }


    private void initDragGridView() {
        // The transparent selector hides the default press highlight on grid cells.
        mDragGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mImage_Grid_Adapter = new Image_Grid_Adapter(act);
        // The adapter receives the evidence list and the picker path list together, and every
        // later change calls upDataList again with both.
        mImage_Grid_Adapter.upDataList(mFile_arr, mImagePaths);
        mDragGridView.setAdapter(mImage_Grid_Adapter);
        /*拖拽监听*/
        mDragGridView.setOnChangeListener(new DragGridView.OnChangeListener() {
            @Override
            public void onChange(int from, int to) {
                // The add cell sits at index mFile_arr.size(). A drag that starts or ends there is
                // ignored, so the add cell always stays last.
                if (to == mFile_arr.size() || from == mFile_arr.size()) {/*防止+号移动到其他索引位置*/
                    return;
                }
                // Moves the dragged item by keeping it aside, shifting the items in between with
                // adjacent swaps, and then writing it at the target. For example, [A,B,C,D]
                // dragged from 0 to 2 becomes [B,A,C,D], then [B,C,A,D]. mImagePaths is not
                // reordered.
                file_bean remove = mFile_arr.get(from);
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(mFile_arr, i, i + 1);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(mFile_arr, i, i - 1);
                    }
                }
                mFile_arr.set(to, remove);
                mImage_Grid_Adapter.notifyDataSetChanged();
            }
        });
        /*item点击监听*/
        mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the add cell opens the source menu only while fewer than nine files are
                // attached.
                if (position == mFile_arr.size()) {
                    if (mFile_arr.size() < 9) {
                        initPopupWindows();/*弹出底部弹窗*/
                    } else {
                        ToastUtils.show("最多选择9个违规凭证");
                    }
                } else {/*普通视图预览*/
                    // Only image files open a preview, and tapping any other file does nothing.
                    // The preview list holds only the images, with pos being the tapped file's
                    // index among them. For example, in [img1, video, img2], tapping index 2 gives
                    // images [img1, img2] and pos 1.
                    if (Util.Image(mFile_arr.get(position).getUrl())) {
                        ArrayList<String> images = new ArrayList<>();
                        /*过滤不是图片的路径*/
                        int pos = 0;
                        for (int i = 0; i < mFile_arr.size(); i++) {
                            if (Util.Image(mFile_arr.get(i).getUrl())) {
                                if (mFile_arr.get(i).getUrl().equals(mFile_arr.get(position).getUrl())) {
                                    pos = images.size();
                                }
                                images.add(mFile_arr.get(i).getUrl());
                            }
                        }
                        /*开始预览*/
                        Util.imageBrowser(pos, images, act);
                    }
                }
            }
        });
    }

    /**
     * 弹出底部弹窗
     */
    private void initPopupWindows() {
        // The three entries start the watermark camera with request code 1111, the system video
        // recorder with request code 100, and the image picker with request code 1.
        // onActivityResult tells these apart by those codes.
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItems = new ArrayList<>();
        MenuItem menuItem1 = new MenuItem();
        menuItem1.setText("拍照");
        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                /*启动拍照*/
                watermark_data.startCameraActivity(act,1111);
            }
        });
        MenuItem menuItem2 = new MenuItem();
        menuItem2.setText("拍视频");
        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                /*检查拍视频权限*/
                if (checkPermissionUtil.checkSelfPermissionVideo(act)){
                    return;
                }
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // 100 MiB, that is 104,857,600 bytes, passed as MediaStore's size limit. A quality
                // extra of 1 asks the recorder for high quality.
                long max_VideoSize = 1024 * 1024 * 100L;
                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, max_VideoSize);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, 100);//100拍视频
            }
        });
        MenuItem menuItem3 = new MenuItem();
        menuItem3.setText("选择图频");
        menuItem3.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem3) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                if (checkPermissionUtil.checkSelfPermissionImagePicker(act)){
                    return;
                }
                // The picker allows nine items and opens with mImagePaths already selected, so its
                // result is the full new selection rather than only the additions.
                ImagePicker.getInstance()
                        .setTitle("示例助手")//设置标题
                        .showCamera(false)//设置是否显示拍照按钮
                        .showImage(true)//设置是否展示图片
                        .showVideo(true)//设置是否展示视频
                        .setMaxCount(9)//设置最大选择数目
                        .setImageLoader(new GlideLoader())//设置自定义图片加载器
                        .setImagePaths(mImagePaths)/*设置已选图片*/
                        .start(act, 1);//请求码
            }
        });
        menuItems.add(menuItem1);
        menuItems.add(menuItem2);
        menuItems.add(menuItem3);
        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    /**
     * 显示上传文件进度条
     */
    private void showUploadDialog() {
        // A fresh dialog is made on every call. It cannot be cancelled by back press or an outside
        // touch, so the user cannot leave it while the upload runs.
        mUploadDialog = new progress_upload_dialog(act);
        mUploadDialog.setCancelable(false);
        mUploadDialog.setCanceledOnTouchOutside(false);
        mUploadDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mUploadDialog.show();
        Util.setDialogWindow(act, mUploadDialog, 0.7);
    }

    /**
     * 关闭进度条
     */
    private void dismissUploadDialog() {
        // The guard lets any callback call this, even before a dialog exists or after it has
        // closed.
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:/*图片与视频选择*/
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the whole selection, so the evidence list is synced in
                    // two passes: first remove whatever was deselected, then add whatever is new.
                    ArrayList<String> images = data.getStringArrayListExtra("selectItems");
                    /*删除不再选择的图片或视频*/
                    for (int i = 0; i < mImagePaths.size(); i++) {
                        boolean tag = true;
                        for (int j = 0; j < images.size(); j++) {
                            if (mImagePaths.get(i).equals(images.get(j))) {/*存在*/
                                tag = false;/*不删除*/
                            }
                        }
                        if (tag) {/*删除*/
                            for (int k = 0; k < mFile_arr.size(); k++) {
                                if (mImagePaths.get(i).equals(mFile_arr.get(k).getUrl())) {
                                    mFile_arr.remove(k);
                                    break;
                                }
                            }
                        }
                    }
                    /*添加新选择的图片与视频*/
                    for (int i = 0; i < images.size(); i++) {
                        boolean tag = true;
                        for (int j = 0; j < mFile_arr.size(); j++) {
                            if (images.get(i).equals(mFile_arr.get(j).getUrl())) {/*存在*/
                                tag = false;/*不添加*/
                            }
                        }
                        /*限制文件大小必须为100M以内*/
                        File file = new File(images.get(i));
                        if (file.length() > 100 * 1024 * 1024) {
                            tag = false;
                            Util.showToast(act, "文件大于100M");
                        }
                        if (tag) {/*不存在，添加*/
                            /*获取文件类型*/
                            String type = "";
                            String name = "";
                            try {
                                // The type is the text after the last dot, and the name is the
                                // text after the last slash. For example, "/sdcard/DCIM/a.jpg"
                                // gives type "jpg" and name "a.jpg". A path with no dot yields the
                                // whole path as its type.
                                type = images.get(i).substring(images.get(i).lastIndexOf(".") + 1);
                                name = images.get(i).substring(images.get(i).lastIndexOf("/") + 1, images.get(i).length());
                            } catch (Exception e) {
                            }
                            String size = Util.getFileLength(images.get(i));
                            mFile_arr.add(new file_bean(images.get(i), name, type, size));
                        }
                    }
                    // The picker's list becomes the new selection, so the next picker launch opens
                    // with exactly these items selected.
                    mImagePaths = images;
                    mImage_Grid_Adapter.upDataList(mFile_arr, images);
                }
                break;
            case 100:/*拍摄视频*/
                // A recording is accepted whenever a Uri comes back, and resultCode is not
                // consulted. The Uri is resolved to a file path with UtilsFile.getPath.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    String path = UtilsFile.getPath(act, uri);
                    String type = "";
                    try {
                        type = path.substring(path.lastIndexOf(".") + 1);
                    } catch (Exception e) {
                    }
                    String name = path.substring(path.lastIndexOf("/") + 1, path.length());
                    // The video is appended to both lists, so the picker will later see it as
                    // already selected.
                    mImagePaths.add(path);
                    String size = Util.getFileLength(path);
                    mFile_arr.add(new file_bean(path,name, type, size));
                    mImage_Grid_Adapter.upDataList(mFile_arr, mImagePaths);
                }
                break;
            case 1111:/*拍照*/
                // The photo is taken only when the result is OK. Its path, type and name come from
                // the camera activity's fileOut extras, and it is appended to both lists like a
                // video.
                if (mFile_arr.size() < 1000) {
                    if (resultCode == Activity.RESULT_OK) {
                        String fileOutPath =data.getStringExtra("fileOutPath");
                        String fileOutType =data.getStringExtra("fileOutType");
                        String fileOutName =data.getStringExtra("fileOutName");
                        String fileLength = Util.getFileLength(fileOutPath);/*文件大小*/
                        mFile_arr.add(new file_bean(fileOutPath,fileOutName,fileOutType,fileLength));/*添加*/
                        mImagePaths.add(fileOutPath);/*添加图片路径*/
                        mImage_Grid_Adapter.upDataList(mFile_arr, mImagePaths);
                    }
                }
                break;


        }
    }
}
