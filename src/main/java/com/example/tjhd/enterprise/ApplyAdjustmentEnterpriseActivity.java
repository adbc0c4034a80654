/*
 * Shows a form for applying to adjust an enterprise's registration. It is prefilled from a JSON
 * string passed in the launching intent, checked field by field on submit, and then sent in two
 * phases. First, every picked document and case-contract image is uploaded through
 * Upload_file_Management, and the returned URLs are collected into per-slot string fields. Second,
 * when no slot is still empty, postSetCollection builds an EnterpriseDataModel and posts it.
 * mSelectImageType is the shared routing key: it is set before the picker popup opens, and
 * onActivityResult reads it to decide which slot receives the chosen files. initView must run
 * before initData, because the grid adapters it creates are filled while the JSON is parsed.
 */
package com.example.tjhd.enterprise;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.copy_ios_popup_wd.BottomMenuFragment;
import com.example.copy_ios_popup_wd.MenuItem;
import com.example.copy_ios_popup_wd.MenuItemOnClickListener;
import com.example.file.PictureVideoFilesLoadingUtil;
import com.example.image.ImagePagerActivity;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.enterprise.data.EnterpriseDataModel;
import com.example.tjhd.enterprise.dialog.SelectCityDialog;
import com.example.tjhd.imagepicker.GlideLoader;
import com.example.tjhd.project_details.change_negotiation.dialog.SingleChoiceDialog;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd.project_details.construction_process.progress.date_dialog.progress_upload_dialog;
import com.example.tjhd.project_details.settlementManagement.ContactLetterActivity;
import com.example.tjhd.project_details.upload_file.Upload_file_Management;
import com.example.tjhd.questions_submitted.adapter.Image_Grid_Adapter;
import com.example.tjhd.questions_submitted.constructor.file_bean;
import com.example.tjhd.watermark_camera.watermark_data;
import com.example.tjhd_hy.project.utils.DragGridView;
import com.example.tjhd_hy.project.utils.MyImageView;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.example.utils.checkPermissionUtil;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.lcw.library.imagepicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onCreate drives the BaseInterface hooks in a fixed order: initView, then initData, then
 * initViewOper. Each hook depends on the one before it.
 */
public class ApplyAdjustmentEnterpriseActivity extends BaseActivity implements BaseInterface {

    private ImageView mFinish, mLaborYes, mLaborNo, mConstructionYes, mConstructionNo;
    private LinearLayout mMeasureLinear, mMajorCitiesLinear, mMinorCitiesLinear, mPowerImageLinear, mLaborLinear, mLaborImageLinear, mCaseLinear,
            mConstructionLinear, mConstructionImageLinear;
    private TextView mTypeTv, mMeasureTv, mMajorCitiesTv, mMinorCitiesTv, mDownloadTv, mExampleButtonTv, mMeasureHint;
    private EditText mNameEdit, mAddressEdit, mPersonEdit, mAmountEdit1, mAmountEdit2, mAmountEdit3;
    /**
     * Each document slot pairs an image view with a delete view. The delete view is made visible
     * only while the slot's file_bean is non-null, and every delete handler hides it again.
     */
    private MyImageView mLicenseImage, mLicenseImageDelete, mPowerImage, mPowerImageDelete, mIdentityCardImage, mIdentityCardImageDelete,
            mLaborImage, mLaborImageDelete, mConstructionImage, mConstructionImageDelete;
    private DragGridView mDragGridView1, mDragGridView2, mDragGridView3;
    private Button mSubmitButton;

    /**
     * Filled in initData with four capacity options. Each option uses the same string as both its
     * id and its content, so the stored id can be shown directly as the selected text.
     */
    private ArrayList<SingleChoiceDialog.SingleChoiceBean> measureSingleChoice = new ArrayList<>();
    /**
     * Passed as the default selection to the capacity dialog. It is prefilled from engage_capacity
     * and replaced when the dialog is dismissed with a choice.
     */
    private String measureSingleChoiceId = "";
    /**
     * mSelectImageType is written just before initPopupWindows opens, and onActivityResult
     * compares it against fixed tags to route the result. mContactPerson comes from personalInfo,
     * and an authorization letter is required whenever the legal-person field differs from it.
     */
    private String mSelectImageType = "", mContactPerson = "";

    /**
     * "" means no choice has been made yet, "0" means no and "1" means yes. The value is sent as
     * is in EnterpriseInfo, and submit refuses "" while the section is visible.
     */
    private String mLaborType = "", mConstructionType = "";
    /**
     * null marks an empty slot. The url is either the file host plus a server path (when
     * prefilled) or a local file path (when picked). Both kinds go through the same upload call.
     */
    private file_bean mLicenseFile = null, mPowerFile = null, mLaborFile = null, mConstructionFile = null, mIdentityCardFile = null;
    /**
     * Files for the three case-contract grids, in display order. Drag events reorder these lists
     * in place.
     */
    private ArrayList<file_bean> mFile_arr1 = new ArrayList<>(), mFile_arr2 = new ArrayList<>(), mFile_arr3 = new ArrayList<>();
    /**
     * Path lists kept alongside the file lists. Each is handed to its grid adapter together with
     * the matching file list.
     */
    private ArrayList<String> mImagePaths1 = new ArrayList<>(), mImagePaths2 = new ArrayList<>(), mImagePaths3 = new ArrayList<>();
    private Image_Grid_Adapter mImage_Grid_Adapter1, mImage_Grid_Adapter2, mImage_Grid_Adapter3;

    /**
     * Built once from the incoming personalInfo and placed unchanged into the submitted model.
     */
    private EnterpriseDataModel.PersonalInfo personalInfoModel = null;
    /**
     * The template value is a server-relative path, and the download handler prepends the file
     * host to it. The eid comes from the intent and is sent with the application request.
     */
    private String authorization_letter_template = "", enterprise_eid = "";
    /**
     * Absolute URLs of the example case templates, opened in the image viewer by the example
     * button. The list stays empty when the case section is hidden.
     */
    private ArrayList<String> behalf_template_files = new ArrayList<>();
    /**
     * Set only by setViewVisibility. These flags decide both which sections are shown and which
     * branches run in prefill, validation and upload.
     */
    private boolean measureVisible = false, measureHintVisible = false, caseVisible = false, laborVisible = false, constructionVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_adjustment_enterprise);

        // The order here matters: initView creates the three grid adapters, and initData calls
        // upDataList on them while parsing the intent JSON.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {

        mFinish = findViewById(R.id.activity_apply_adjustment_enterprise_finish);
        mTypeTv = findViewById(R.id.activity_apply_adjustment_enterprise_type);
        mMeasureLinear = findViewById(R.id.activity_apply_adjustment_enterprise_measure_linear);
        mMeasureTv = findViewById(R.id.activity_apply_adjustment_enterprise_measure_tv);
        mMeasureHint = findViewById(R.id.activity_apply_adjustment_enterprise_measure_hint);
        mMajorCitiesLinear = findViewById(R.id.activity_apply_adjustment_enterprise_major_cities_linear);
        mMajorCitiesTv = findViewById(R.id.activity_apply_adjustment_enterprise_major_cities_tv);
        mMinorCitiesLinear = findViewById(R.id.activity_apply_adjustment_enterprise_minor_cities_linear);
        mMinorCitiesTv = findViewById(R.id.activity_apply_adjustment_enterprise_minor_cities_tv);
        mNameEdit = findViewById(R.id.activity_apply_adjustment_enterprise_name);
        mAddressEdit = findViewById(R.id.activity_apply_adjustment_enterprise_address);
        mPersonEdit = findViewById(R.id.activity_apply_adjustment_enterprise_person);
        mLicenseImage = findViewById(R.id.activity_apply_adjustment_enterprise_license_image);
        mLicenseImageDelete = findViewById(R.id.activity_apply_adjustment_enterprise_license_image_delete);
        mPowerImage = findViewById(R.id.activity_apply_adjustment_enterprise_power_image);
        mPowerImageLinear = findViewById(R.id.activity_apply_adjustment_enterprise_power_image_linear);
        mPowerImageDelete = findViewById(R.id.activity_apply_adjustment_enterprise_power_image_delete);
        mDownloadTv = findViewById(R.id.activity_apply_adjustment_enterprise_download);
        mLaborLinear = findViewById(R.id.activity_apply_adjustment_enterprise_labor_linear);
        mLaborYes = findViewById(R.id.activity_apply_adjustment_enterprise_labor_yes);
        mLaborNo = findViewById(R.id.activity_apply_adjustment_enterprise_labor_no);
        mLaborImage = findViewById(R.id.activity_apply_adjustment_enterprise_labor_image);
        mLaborImageLinear = findViewById(R.id.activity_apply_adjustment_enterprise_labor_image_linear);
        mLaborImageDelete = findViewById(R.id.activity_apply_adjustment_enterprise_labor_delete);
        mConstructionLinear = findViewById(R.id.activity_apply_adjustment_enterprise_construction_linear);
        mConstructionYes = findViewById(R.id.activity_apply_adjustment_enterprise_construction_yes);
        mConstructionNo = findViewById(R.id.activity_apply_adjustment_enterprise_construction_no);
        mConstructionImage = findViewById(R.id.activity_apply_adjustment_enterprise_construction_image);
        mConstructionImageLinear = findViewById(R.id.activity_apply_adjustment_enterprise_construction_image_linear);
        mConstructionImageDelete = findViewById(R.id.activity_apply_adjustment_enterprise_construction_delete);
        mExampleButtonTv = findViewById(R.id.activity_apply_adjustment_enterprise_example_button);
        mDragGridView1 = findViewById(R.id.activity_apply_adjustment_enterprise_example_gridview1);
        mDragGridView2 = findViewById(R.id.activity_apply_adjustment_enterprise_example_gridview2);
        mDragGridView3 = findViewById(R.id.activity_apply_adjustment_enterprise_example_gridview3);
        mAmountEdit1 = findViewById(R.id.activity_apply_adjustment_enterprise_example_amount1);
        mAmountEdit2 = findViewById(R.id.activity_apply_adjustment_enterprise_example_amount2);
        mAmountEdit3 = findViewById(R.id.activity_apply_adjustment_enterprise_example_amount3);
        mSubmitButton = findViewById(R.id.activity_apply_adjustment_enterprise_submit);
        mCaseLinear = findViewById(R.id.activity_apply_adjustment_enterprise_case_linear);
        mIdentityCardImage = findViewById(R.id.activity_apply_adjustment_enterprise_identity_card);
        mIdentityCardImageDelete = findViewById(R.id.activity_apply_adjustment_enterprise_identity_card_delete);


        // Each amount field is limited to two decimal places while typing, and is normalised when
        // it loses focus.
        twoDecimalPlaces(mAmountEdit1);
        twoDecimalPlaces(mAmountEdit2);
        twoDecimalPlaces(mAmountEdit3);

        // The tag string picks which adapter field is created. It is also stored in
        // mSelectImageType when the grid's add tile is tapped, which sends the picked images to
        // this grid.
        initDragGridView(mDragGridView1, mFile_arr1, mImagePaths1, "案例合同1");
        initDragGridView(mDragGridView2, mFile_arr2, mImagePaths2, "案例合同2");
        initDragGridView(mDragGridView3, mFile_arr3, mImagePaths3, "案例合同3");
    }

    @Override
    public void initData() {

        // The options are listed from the smallest capacity range to the largest. The id and the
        // content are identical, so a stored engage_capacity string matches an option directly.
        measureSingleChoice.add(new SingleChoiceDialog.SingleChoiceBean("D:30万以下", "D:30万以下"));
        measureSingleChoice.add(new SingleChoiceDialog.SingleChoiceBean("C:30-60万", "C:30-60万"));
        measureSingleChoice.add(new SingleChoiceDialog.SingleChoiceBean("B:60-100万", "B:60-100万"));
        measureSingleChoice.add(new SingleChoiceDialog.SingleChoiceBean("A:100万以上", "A:100万以上"));

        // The enterprise details arrive as a JSON string extra and are parsed locally here. The
        // eid is kept for the submit request.
        enterprise_eid = getIntent().getStringExtra("eid");
        postGetEnterpriseDetail(getIntent().getStringExtra("enter_json"));

    }


    /**
     * Expects an envelope whose data object holds serviceInfo, enterpriseInfo, personalInfo,
     * behalfInfo, behalf_template and authorization_letter_template. It copies those values into
     * fields and widgets, and sets the visibility flags before any flagged branch reads them.
     */
    public void postGetEnterpriseDetail(String json) {
        JSONObject data = null;
        JSONObject serviceInfo = null, enterpriseInfo = null, personalInfo = null;

        try {
            JSONObject jsonObject2 = new JSONObject(json);

            data = jsonObject2.getJSONObject("data");

            // getJSONObject throws on the first missing key, so every object after it stays null.
            // For example, if enterpriseInfo is absent, personalInfo is never read either.
            try {
                serviceInfo = data.getJSONObject("serviceInfo");

                enterpriseInfo = data.getJSONObject("enterpriseInfo");

                personalInfo = data.getJSONObject("personalInfo");
            } catch (JSONException ignore) {
            }
        } catch (JSONException ignore) {
        }
        authorization_letter_template = Utils_Json.getStrVal(data, "authorization_letter_template");

        mContactPerson = Utils_Json.getStrVal(personalInfo, "contact");
        String mContactNumber = Utils_Json.getStrVal(personalInfo, "contact_number");
        String mCard = Utils_Json.getStrVal(personalInfo, "card");
        String mCardImgFont = Utils_Json.getStrVal(personalInfo, "card_img_font");
        String mCardImgBack = Utils_Json.getStrVal(personalInfo, "card_img_back");

        // Captured here and reused unchanged as the personal part of the submission.
        personalInfoModel = new EnterpriseDataModel.PersonalInfo(mContactPerson, mContactNumber, mCard, mCardImgFont, mCardImgBack);


        String mWorkType = Utils_Json.getStrVal(serviceInfo, "work_type");
        // All five sections are switched on. This must run before the caseVisible, measureVisible,
        // laborVisible and constructionVisible branches below, because they read the flags it
        // sets.
        setViewVisibility(true, true, true, true, true);
        String mPrimary = (Utils_Json.getStrVal(serviceInfo, "primary"));

        JSONArray jsonArray = Utils_Json.getJSONArrayVal(serviceInfo, "second");
        String mSecond = "";
        // Joins the secondary cities with a full-width comma, so ["A","B","C"] becomes "A，B，C".
        // postSetCollection splits on the same character to rebuild the list.
        for (int x = 0; x < jsonArray.length(); x++) {
            try {
                if (mSecond.isEmpty()) {
                    mSecond = jsonArray.getString(x);
                } else {
                    mSecond += ("，" + jsonArray.getString(x));
                }
            } catch (JSONException ignore) {
            }
        }

        String mEnterpriseName = Utils_Json.getStrVal(enterpriseInfo, "enterprise_name");
        String mAddress = Utils_Json.getStrVal(enterpriseInfo, "address");
        String mLeader = Utils_Json.getStrVal(enterpriseInfo, "leader");
        String mLicenseImg = Utils_Json.getStrVal(enterpriseInfo, "license_img");
        String mLeaderCardImg = Utils_Json.getStrVal(enterpriseInfo, "leader_card_img");
        String mAuthorizationLetter = Utils_Json.getStrVal(enterpriseInfo, "authorization_letter");
        String mIsLabour = Utils_Json.getStrVal(enterpriseInfo, "is_labour");
        String mLabour = Utils_Json.getStrVal(enterpriseInfo, "labour");
        String mIsConstruction = Utils_Json.getStrVal(enterpriseInfo, "is_construction");
        String mConstruction = Utils_Json.getStrVal(enterpriseInfo, "construction");

        // behalfInfo entries at index 0, 1 and 2 fill grids 1, 2 and 3. Entries after the third
        // are parsed, but their files and amounts are not stored.
        if (caseVisible) {
            JSONArray behalfInfo = Utils_Json.getJSONArrayVal(data, "behalfInfo");

            for (int i = 0; i < behalfInfo.length(); i++) {
                // a broken file entry skips the rest of this case
                try {
                    JSONObject jsonObject3 = behalfInfo.getJSONObject(i);
                    String contractAmount = Utils_Json.getStrVal(jsonObject3, "contract_amount");
                    JSONArray files = Utils_Json.getJSONArrayVal(jsonObject3, "files");
                    for (int j = 0; j < files.length(); j++) {
                        JSONObject jsonObject4 = files.getJSONObject(j);
                        String file = Utils_Json.getStrVal(jsonObject4, "url");

                        if (i == 0) {
                            // The file host is prepended to each server path, so the grid can load
                            // it and it is uploaded under that full URL.
                            mFile_arr1.add(new file_bean(Util.getFileHost() + file, "", "", ""));
                            mImagePaths1.add(Util.getFileHost() + file);
                        } else if (i == 1) {
                            mFile_arr2.add(new file_bean(Util.getFileHost() + file, "", "", ""));
                            mImagePaths2.add(Util.getFileHost() + file);
                        } else if (i == 2) {
                            mFile_arr3.add(new file_bean(Util.getFileHost() + file, "", "", ""));
                            mImagePaths3.add(Util.getFileHost() + file);
                        }
                    }

                    // The adapter is refreshed once per entry, after all of that entry's files are
                    // added. The amount is written to the matching field at the same time.
                    if (i == 0) {
                        mImage_Grid_Adapter1.upDataList(mFile_arr1, mImagePaths1);
                        mAmountEdit1.setText(contractAmount);
                    } else if (i == 1) {
                        mImage_Grid_Adapter2.upDataList(mFile_arr2, mImagePaths2);
                        mAmountEdit2.setText(contractAmount);
                    } else if (i == 2) {
                        mImage_Grid_Adapter3.upDataList(mFile_arr3, mImagePaths3);
                        mAmountEdit3.setText(contractAmount);
                    }

                } catch (JSONException ignore) {
                }
            }

        }


        mTypeTv.setText(mWorkType);
        if (measureVisible) {
            // Shown as the selected capacity and used as the dialog default. Because option ids
            // equal their text, the dialog can match it.
            measureSingleChoiceId = Utils_Json.getStrVal(serviceInfo, "engage_capacity");
            mMeasureTv.setText(measureSingleChoiceId);
        }
        if (measureHintVisible) {
            // Appends the hint text with its clickable link. It runs once per parse, after the
            // hint view has been made visible.
            initMeasureHint();
        }
        mMajorCitiesTv.setText(mPrimary);
        mMinorCitiesTv.setText(mSecond);
        mNameEdit.setText(mEnterpriseName);
        mAddressEdit.setText(mAddress);
        mPersonEdit.setText(mLeader);

        // Both an empty string and the literal text "null" are treated as no image. Only a real
        // path fills the slot and shows its delete button.
        if (!mLeaderCardImg.isEmpty() && !mLeaderCardImg.equals("null")) {
            mIdentityCardFile = new file_bean(Util.getFileHost() + mLeaderCardImg, "", "", "");
            Glide.with(act).load(Util.getFileHost() + mLeaderCardImg).apply(Util.get_RequestOptions()).into(mIdentityCardImage);
            mIdentityCardImageDelete.setVisibility(View.VISIBLE);
        }

        if (!mLicenseImg.isEmpty() && !mLicenseImg.equals("null")) {
            mLicenseFile = new file_bean(Util.getFileHost() + mLicenseImg, "", "", "");
            Glide.with(act).load(Util.getFileHost() + mLicenseImg).apply(Util.get_RequestOptions()).into(mLicenseImage);
            mLicenseImageDelete.setVisibility(View.VISIBLE);
        }

        // The authorization letter is restored only when the legal person differs from the
        // contact. The text watcher on mPersonEdit is added later, in initViewOper, so setting the
        // leader text above does not toggle this section; it is shown here only when a letter
        // exists.
        if (!mLeader.equals(mContactPerson)) {
            if (!mAuthorizationLetter.isEmpty() && !mAuthorizationLetter.equals("null")) {
                mPowerFile = new file_bean(Util.getFileHost() + mAuthorizationLetter, "", "", "");
                Glide.with(act).load(Util.getFileHost() + mAuthorizationLetter).apply(Util.get_RequestOptions()).into(mPowerImage);
                mPowerImageDelete.setVisibility(View.VISIBLE);
                mPowerImageLinear.setVisibility(View.VISIBLE);
            }
        }

        if (laborVisible) {
            // Only "0" and "1" set mLaborType. Any other value leaves it "", so submit asks the
            // user to choose.
            if (mIsLabour.equals("0")) {
                mLaborType = "0";
                mLaborImageLinear.setVisibility(View.GONE);
                mLaborNo.setImageResource(R.drawable.approval_change);
                mLaborYes.setImageResource(R.drawable.adapter_add_select_material_item_icon_no);
            } else if (mIsLabour.equals("1")) {
                mLaborType = "1";
                mLaborImageLinear.setVisibility(View.VISIBLE);
                mLaborYes.setImageResource(R.drawable.approval_change);
                mLaborNo.setImageResource(R.drawable.adapter_add_select_material_item_icon_no);

                // A stored labour qualification image is loaded only in the "1" case, matching the
                // rule that "0" never carries a file.
                if (!mLabour.isEmpty() && !mLabour.equals("null")) {
                    mLaborFile = new file_bean(Util.getFileHost() + mLabour, "", "", "");
                    Glide.with(act).load(Util.getFileHost() + mLabour).apply(Util.get_RequestOptions()).into(mLaborImage);
                    mLaborImageDelete.setVisibility(View.VISIBLE);
                }

            }
        }

        if (constructionVisible) {
            if (mIsConstruction.equals("0")) {
                mConstructionType = "0";
                mConstructionImageLinear.setVisibility(View.GONE);
                mConstructionNo.setImageResource(R.drawable.approval_change);
                mConstructionYes.setImageResource(R.drawable.adapter_add_select_material_item_icon_no);
            } else if (mIsConstruction.equals("1")) {
                mConstructionType = "1";
                mConstructionImageLinear.setVisibility(View.VISIBLE);
                mConstructionYes.setImageResource(R.drawable.approval_change);
                mConstructionNo.setImageResource(R.drawable.adapter_add_select_material_item_icon_no);

                // Same rule as the labour section: a construction qualification image is restored
                // only when the flag is "1" and the path is real.
                if (!mConstruction.isEmpty() && !mConstruction.equals("null")) {
                    mConstructionFile = new file_bean(Util.getFileHost() + mConstruction, "", "", "");
                    Glide.with(act).load(Util.getFileHost() + mConstruction).apply(Util.get_RequestOptions()).into(mConstructionImage);
                    mConstructionImageDelete.setVisibility(View.VISIBLE);
                }
            }
        }


        // Example templates are collected only when the case section is shown, each as the file
        // host plus its path.
        if (caseVisible) {
            JSONArray jsonArray2 = Utils_Json.getJSONArrayVal(data, "behalf_template");
            for (int x = 0; x < jsonArray2.length(); x++) {
                try {
                    behalf_template_files.add(Util.getFileHost() + jsonArray2.getString(x));
                } catch (JSONException ignore) {

                }
            }
        }
    }

    /**
     * Stores the five flags and hides each section whose flag is false. The stored copies are read
     * again at validation and upload time.
     */
    private void setViewVisibility(boolean measureVisible, boolean measureHintVisible, boolean caseVisible, boolean laborVisible, boolean constructionVisible) {
        this.measureVisible = measureVisible;
        this.measureHintVisible = measureHintVisible;
        this.caseVisible = caseVisible;
        this.laborVisible = laborVisible;
        this.constructionVisible = constructionVisible;

        mMeasureLinear.setVisibility(measureVisible ? View.VISIBLE : View.GONE);
        mMeasureHint.setVisibility(measureHintVisible ? View.VISIBLE : View.GONE);
        mCaseLinear.setVisibility(caseVisible ? View.VISIBLE : View.GONE);
        mLaborLinear.setVisibility(laborVisible ? View.VISIBLE : View.GONE);
        mConstructionLinear.setVisibility(constructionVisible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void initViewOper() {

        // Each check shows one toast and returns on the first failure, so the user sees one
        // problem at a time. Only when every check passes does UploadFiles start.
        mSubmitButton.setOnClickListener(v -> {
            StatisticsBase.insertData("提交");
            // Capacity is required only while its section is visible.
            if (getTvText(mMeasureTv).isEmpty() && measureVisible) {
                ToastUtils.show("请选择承接体量");
                return;
            }
            if (getTvText(mMajorCitiesTv).isEmpty()) {
                ToastUtils.show("请选择主要城市");
                return;
            }
            if (getTvText(mNameEdit).isEmpty()) {
                ToastUtils.show("请输入企业名称");
                return;
            }
            if (getTvText(mAddressEdit).isEmpty()) {
                ToastUtils.show("请输入办公地址");
                return;
            }
            if (getTvText(mPersonEdit).isEmpty()) {
                ToastUtils.show("请输入法人代表");
                return;
            }
            // The identity card and the business licence are always required. UploadFiles reads
            // both without a null check, relying on this.
            if (mIdentityCardFile == null) {
                ToastUtils.show("选择法人身份证");
                return;
            }
            if (mLicenseFile == null) {
                ToastUtils.show("请选择营业执照");
                return;
            }
            // When the typed legal person equals the contact person, no authorization letter is
            // needed. For any other name the letter slot must be filled.
            if (!getTvText(mPersonEdit).equals(mContactPerson)) {
                if (mPowerFile == null) {
                    ToastUtils.show("请选择法人授权书");
                    return;
                }
            }
            // When the labour section is shown, the user must answer yes or no; "" means neither
            // was tapped.
            if (mLaborType.isEmpty() && laborVisible) {
                ToastUtils.show("请选择是否有劳务分包资质");
                return;
            }
            // A "yes" answer needs a qualification file. A "no" answer has already cleared the
            // file in the no handler.
            if (mLaborType.equals("1")) {
                if (mLaborFile == null) {
                    ToastUtils.show("请选择劳务资质");
                    return;
                }
            }
            if (mConstructionType.isEmpty() && constructionVisible) {
                ToastUtils.show("请选择是否有施工资质");
                return;
            }
            if (mConstructionType.equals("1")) {
                if (mConstructionFile == null) {
                    ToastUtils.show("请选择施工资质");
                    return;
                }
            }
            // All three cases are mandatory when shown. Each needs at least one file and a
            // non-empty amount, checked in the order grid 1, 2, 3.
            if (caseVisible) {
                if (mFile_arr1.isEmpty()) {
                    ToastUtils.show("请选择案例合同1");
                    return;
                } else {
                    if (getTvText(mAmountEdit1).isEmpty()) {
                        ToastUtils.show("请输入案例合同1合同金额");
                        return;
                    }
                }
                if (mFile_arr2.isEmpty()) {
                    ToastUtils.show("请选择案例合同2");
                    return;
                } else {
                    if (getTvText(mAmountEdit2).isEmpty()) {
                        ToastUtils.show("请输入案例合同2合同金额");
                        return;
                    }
                }
                if (mFile_arr3.isEmpty()) {
                    ToastUtils.show("请选择案例合同3");
                    return;
                } else {
                    if (getTvText(mAmountEdit3).isEmpty()) {
                        ToastUtils.show("请输入案例合同3合同金额");
                        return;
                    }
                }
            }
            UploadFiles();
        });

        // Tapping an empty slot opens the source popup with this slot's tag. Tapping a filled slot
        // opens the viewer on its single URL.
        mIdentityCardImage.setOnClickListener(v -> {
            if (mIdentityCardFile == null) {
                mSelectImageType = "选择法人身份证";
                initPopupWindows();
            } else {

                ArrayList<String> imgA = new ArrayList<>();
                imgA.add(mIdentityCardFile.getUrl());
                imageBrowser(0, imgA);
            }
        });
        // Clearing the slot restores the add placeholder. Submit then fails until a new file is
        // picked.
        mIdentityCardImageDelete.setOnClickListener(v -> {
            mIdentityCardFile = null;
            mIdentityCardImageDelete.setVisibility(View.GONE);
            Glide.with(act).load(R.drawable.icon_addpic_unfocused).apply(Util.get_RequestOptions()).into(mIdentityCardImage);
        });

        // Opens the viewer at the first template. The list is built only in the caseVisible branch
        // of the JSON parse.
        mExampleButtonTv.setOnClickListener(v -> {
            imageBrowser(0, behalf_template_files);
        });

        mConstructionImageDelete.setOnClickListener(v -> {
            mConstructionFile = null;
            mConstructionImageDelete.setVisibility(View.GONE);
            Glide.with(act).load(R.drawable.icon_addpic_unfocused).apply(Util.get_RequestOptions()).into(mConstructionImage);
        });
        mConstructionImage.setOnClickListener(v -> {
            if (mConstructionFile == null) {
                mSelectImageType = "选择施工资质";
                initPopupWindows();
            } else {

                ArrayList<String> imgA = new ArrayList<>();
                imgA.add(mConstructionFile.getUrl());
                imageBrowser(0, imgA);
            }
        });
        // "Yes" only reveals the upload area. Any file already in the slot is kept.
        mConstructionYes.setOnClickListener(v -> {
            mConstructionType = "1";
            mConstructionImageLinear.setVisibility(View.VISIBLE);
            mConstructionYes.setImageResource(R.drawable.approval_change);
            mConstructionNo.setImageResource(R.drawable.adapter_add_select_material_item_icon_no);
        });
        // "No" hides the area and drops the file, so nothing is uploaded for this slot and the
        // gate preset becomes "null".
        mConstructionNo.setOnClickListener(v -> {
            mConstructionType = "0";
            mConstructionImageLinear.setVisibility(View.GONE);
            mConstructionNo.setImageResource(R.drawable.approval_change);
            mConstructionYes.setImageResource(R.drawable.adapter_add_select_material_item_icon_no);
            mConstructionFile = null;
            mConstructionImageDelete.setVisibility(View.GONE);
            Glide.with(act).load(R.drawable.icon_addpic_unfocused).apply(Util.get_RequestOptions()).into(mConstructionImage);
        });

        mLaborImageDelete.setOnClickListener(v -> {
            mLaborFile = null;
            mLaborImageDelete.setVisibility(View.GONE);
            Glide.with(act).load(R.drawable.icon_addpic_unfocused).apply(Util.get_RequestOptions()).into(mLaborImage);
        });
        mLaborImage.setOnClickListener(v -> {
            if (mLaborFile == null) {
                mSelectImageType = "选择劳务资质";
                initPopupWindows();
            } else {

                ArrayList<String> imgA = new ArrayList<>();
                imgA.add(mLaborFile.getUrl());
                imageBrowser(0, imgA);
            }
        });
        // Same as the construction pair: "yes" reveals the labour upload area and keeps any file,
        // while "no" below clears it.
        mLaborYes.setOnClickListener(v -> {
            mLaborType = "1";
            mLaborImageLinear.setVisibility(View.VISIBLE);
            mLaborYes.setImageResource(R.drawable.approval_change);
            mLaborNo.setImageResource(R.drawable.adapter_add_select_material_item_icon_no);
        });
        mLaborNo.setOnClickListener(v -> {
            mLaborType = "0";
            mLaborImageLinear.setVisibility(View.GONE);
            mLaborNo.setImageResource(R.drawable.approval_change);
            mLaborYes.setImageResource(R.drawable.adapter_add_select_material_item_icon_no);
            mLaborFile = null;
            mLaborImageDelete.setVisibility(View.GONE);
            Glide.with(act).load(R.drawable.icon_addpic_unfocused).apply(Util.get_RequestOptions()).into(mLaborImage);
        });
        mDownloadTv.setOnClickListener(v -> {
            // The full URL is built from the file host plus the relative template path. The bare
            // path is passed as the second argument.
            PictureVideoFilesLoadingUtil.FileLoading(act, Util.getFileHost() + authorization_letter_template, authorization_letter_template);
        });
        mPowerImageDelete.setOnClickListener(v -> {
            mPowerFile = null;
            mPowerImageDelete.setVisibility(View.GONE);
            Glide.with(act).load(R.drawable.icon_addpic_unfocused).apply(Util.get_RequestOptions()).into(mPowerImage);
        });
        mPowerImage.setOnClickListener(v -> {
            if (mPowerFile == null) {
                mSelectImageType = "选择法人授权书";
                initPopupWindows();
            } else {

                ArrayList<String> imgA = new ArrayList<>();
                imgA.add(mPowerFile.getUrl());
                imageBrowser(0, imgA);
            }
        });
        mLicenseImageDelete.setOnClickListener(v -> {
            mLicenseFile = null;
            mLicenseImageDelete.setVisibility(View.GONE);
            Glide.with(act).load(R.drawable.icon_addpic_unfocused).apply(Util.get_RequestOptions()).into(mLicenseImage);
        });
        mLicenseImage.setOnClickListener(v -> {
            if (mLicenseFile == null) {
                mSelectImageType = "选择营业执照";
                initPopupWindows();
            } else {

                ArrayList<String> imgA = new ArrayList<>();
                imgA.add(mLicenseFile.getUrl());
                imageBrowser(0, imgA);
            }
        });
        // Re-evaluated after every edit: text equal to the contact hides the authorization
        // section, and anything else shows it. Hiding does not clear mPowerFile, so a letter
        // picked earlier is still uploaded, because UploadFiles checks only for null.
        mPersonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals(mContactPerson)) {
                    mPowerImageLinear.setVisibility(View.GONE);
                } else {
                    mPowerImageLinear.setVisibility(View.VISIBLE);
                }
            }
        });
        // Major city is a single choice and minor cities a multiple choice. The current text is
        // passed as the dialog's default.
        mMajorCitiesLinear.setOnClickListener(v -> {
            showSelectCityDialog("主要城市", "单选", getTvText(mMajorCitiesTv));
        });
        mMinorCitiesLinear.setOnClickListener(v -> {
            showSelectCityDialog("次要城市", "多选", getTvText(mMinorCitiesTv));
        });
        mMeasureLinear.setOnClickListener(v -> {
            showSingleChoiceDialog("承接体量", measureSingleChoice, measureSingleChoiceId);
        });
        // Asks for confirmation before leaving. Only the button whose label is the confirm text
        // finishes the activity; the form is not saved either way.
        mFinish.setOnClickListener(v -> {
            Util.show_button_Dialog(act, "返回后将不会保存当前操作，是否继续？", "确定", "取消", "");
            Util.setOnButtonClickListener(s -> {
                if (s.equals("确定")) {
                    finish();
                }
            });
        });

    }


    /**
     * Upload result slots. "" means the upload is still pending, "null" means it was skipped or
     * failed, and any other value is the uploaded URL.
     */
    private String identityCardFileGson;
    private String licenseFileGson;
    private String powerFileGson;
    private String laborFileGson;
    private String constructionFileGson;

    /**
     * Result slots for the case grids. They hold the whole uploaded file list serialised by Gson,
     * and getBehalfInfo later parses each one back as a JSON array.
     */
    private String fileGson1;
    private String fileGson2;
    private String fileGson3;

    /***文件上传***/
    private int UploadFilesNumberSum = 0, UploadFilesNumber = 0;

    /**
     * Created again on every submit by showUploadDialog. The progress callback writes into it.
     */
    private progress_upload_dialog mUploadDialog = null;

    /**
     * Starts one upload batch per document slot and per case grid. Precondition: mIdentityCardFile
     * and mLicenseFile are non-null, which the submit checks guarantee. Slots reset to "" so the
     * gate in UploadFileManagement waits for this round only.
     */
    private void UploadFiles() {

        UploadFilesNumberSum = 0;
        UploadFilesNumber = 0;

        identityCardFileGson = "";
        licenseFileGson = "";
        powerFileGson = "";
        laborFileGson = "";
        constructionFileGson = "";

        fileGson1 = "";
        fileGson2 = "";
        fileGson3 = "";
        // The dialog must exist before any batch starts, because the progress listener calls
        // setContent on it.
        showUploadDialog();

        List<task_item.FileBean> sjClueFiles1 = new ArrayList<>();
        sjClueFiles1.add(new task_item.FileBean(mIdentityCardFile.getUrl(), mIdentityCardFile.getType(), mIdentityCardFile.getName(), mIdentityCardFile.getSize()));
        // The expected count is raised before the batch starts, so a progress callback never shows
        // a done count above the sum.
        UploadFilesNumberSum++;
        UploadFileManagement(sjClueFiles1, "法人身份证");

        List<task_item.FileBean> sjClueFiles2 = new ArrayList<>();
        sjClueFiles2.add(new task_item.FileBean(mLicenseFile.getUrl(), mLicenseFile.getType(), mLicenseFile.getName(), mLicenseFile.getSize()));
        UploadFilesNumberSum++;
        UploadFileManagement(sjClueFiles2, "营业执照");

        if (mPowerFile != null) {
            List<task_item.FileBean> sjClueFiles3 = new ArrayList<>();
            sjClueFiles3.add(new task_item.FileBean(mPowerFile.getUrl(), mPowerFile.getType(), mPowerFile.getName(), mPowerFile.getSize()));
            UploadFilesNumberSum++;
            UploadFileManagement(sjClueFiles3, "法人授权书");
        } else {
            // "null" pre-marks a slot with no file, so the gate in UploadFileManagement does not
            // wait for an upload that never starts.
            powerFileGson = "null";
        }

        if (mLaborFile != null) {
            List<task_item.FileBean> sjClueFiles4 = new ArrayList<>();
            sjClueFiles4.add(new task_item.FileBean(mLaborFile.getUrl(), mLaborFile.getType(), mLaborFile.getName(), mLaborFile.getSize()));
            UploadFilesNumberSum++;
            UploadFileManagement(sjClueFiles4, "劳务资质");
        } else {
            laborFileGson = "null";
        }

        if (mConstructionFile != null) {
            List<task_item.FileBean> sjClueFiles5 = new ArrayList<>();
            sjClueFiles5.add(new task_item.FileBean(mConstructionFile.getUrl(), mConstructionFile.getType(), mConstructionFile.getName(), mConstructionFile.getSize()));
            UploadFilesNumberSum++;
            UploadFileManagement(sjClueFiles5, "施工资质");
        } else {
            constructionFileGson = "null";
        }

        if (caseVisible) {
            List<task_item.FileBean> sjClueFiles6 = new ArrayList<>();
            for (int i = 0; i < mFile_arr1.size(); i++) {
                sjClueFiles6.add(new task_item.FileBean(mFile_arr1.get(i).getUrl(), mFile_arr1.get(i).getType(), mFile_arr1.get(i).getName(), mFile_arr1.get(i).getSize()));
            }
            // A grid adds its file count, not one, because progress is reported per file. For
            // example, grids with 2, 1 and 3 images plus identity and licence give a sum of 8.
            UploadFilesNumberSum += mFile_arr1.size();
            UploadFileManagement(sjClueFiles6, "案例合同1");

            List<task_item.FileBean> sjClueFiles7 = new ArrayList<>();
            for (int i = 0; i < mFile_arr2.size(); i++) {
                sjClueFiles7.add(new task_item.FileBean(mFile_arr2.get(i).getUrl(), mFile_arr2.get(i).getType(), mFile_arr2.get(i).getName(), mFile_arr2.get(i).getSize()));
            }
            UploadFilesNumberSum += mFile_arr2.size();
            UploadFileManagement(sjClueFiles7, "案例合同2");

            List<task_item.FileBean> sjClueFiles8 = new ArrayList<>();
            for (int i = 0; i < mFile_arr3.size(); i++) {
                sjClueFiles8.add(new task_item.FileBean(mFile_arr3.get(i).getUrl(), mFile_arr3.get(i).getType(), mFile_arr3.get(i).getName(), mFile_arr3.get(i).getSize()));
            }
            UploadFilesNumberSum += mFile_arr3.size();
            UploadFileManagement(sjClueFiles8, "案例合同3");
        } else {
            // With the case section hidden, the grid slots are pre-marked "null". getBehalfInfo
            // then yields empty file lists for all three cases.
            fileGson1 = "null";
            fileGson2 = "null";
            fileGson3 = "null";
        }

        // Shows the starting progress once every batch has been started. Any progress callbacks
        // that already ran are included in UploadFilesNumber.
        mUploadDialog.setContent("图片上传中...", "（" + UploadFilesNumber + "/" + UploadFilesNumberSum + "）");
    }

    /**
     * Each batch gets its own Upload_file_Management started with GetSignature. The type string
     * decides which result slot the finished list is written to, so it must match one of the
     * switch labels exactly.
     */
    private void UploadFileManagement(List<task_item.FileBean> mFile_arr, String type) {
        Upload_file_Management mUpload_file_Management = new Upload_file_Management(act, 1);
        mUpload_file_Management.GetSignature(mFile_arr);
        mUpload_file_Management.setOnUploadClickListener((code, files) -> {
            // On code 200, a case grid keeps the full list as Gson JSON, while a single-document
            // slot keeps only the first file's URL.
            if (code == 200) {
                Gson gson = new Gson();
                switch (type) {
                    case "案例合同1":
                        fileGson1 = gson.toJson(files);
                        break;
                    case "案例合同2":
                        fileGson2 = gson.toJson(files);
                        break;
                    case "案例合同3":
                        fileGson3 = gson.toJson(files);
                        break;
                    case "法人身份证":
                        if (!files.isEmpty()) {
                            identityCardFileGson = files.get(0).getUrl();
                        }
                        break;
                    case "法人授权书":
                        if (!files.isEmpty()) {
                            powerFileGson = files.get(0).getUrl();
                        }
                        break;
                    case "劳务资质":
                        if (!files.isEmpty()) {
                            laborFileGson = files.get(0).getUrl();
                        }
                        break;
                    case "施工资质":
                        if (!files.isEmpty()) {
                            constructionFileGson = files.get(0).getUrl();
                        }
                        break;
                    case "营业执照":
                        if (!files.isEmpty()) {
                            licenseFileGson = files.get(0).getUrl();
                        }
                        break;
                }
            } else {
                // Any other code stores "null". Submission then still goes ahead, with an empty
                // value for that field, because postSetCollection maps "null" to "".
                switch (type) {
                    case "案例合同1":
                        fileGson1 = "null";
                        break;
                    case "案例合同2":
                        fileGson2 = "null";
                        break;
                    case "案例合同3":
                        fileGson3 = "null";
                        break;
                    case "法人身份证":
                        identityCardFileGson = "null";
                        break;
                    case "法人授权书":
                        powerFileGson = "null";
                        break;
                    case "劳务资质":
                        laborFileGson = "null";
                        break;
                    case "施工资质":
                        constructionFileGson = "null";
                        break;
                    case "营业执照":
                        licenseFileGson = "null";
                        break;
                }
            }

            // Runs after every batch result: only when all eight slots are non-empty does
            // postSetCollection start. Pre-marked "null" slots count as done, so the last real
            // result to arrive is the one that triggers the post.
            if (!licenseFileGson.isEmpty() && !identityCardFileGson.isEmpty() && !powerFileGson.isEmpty() && !laborFileGson.isEmpty() && !constructionFileGson.isEmpty()) {
                if (!fileGson1.isEmpty() && !fileGson2.isEmpty() && !fileGson3.isEmpty()) {
                    postSetCollection();
                }
            }

        });

        // Called once per uploaded file. Each call refreshes the (done/sum) text.
        mUpload_file_Management.setOnUploadNumberClickListener(() -> {
            UploadFilesNumber++;
            mUploadDialog.setContent("图片上传中...", "（" + UploadFilesNumber + "/" + UploadFilesNumberSum + "）");
        });
    }

    /**
     * Builds the request body from the widgets' current text, the selection fields and the upload
     * slots, then posts it once.
     */
    private void postSetCollection() {
        mUploadDialog.setContent("内容上传中...", "");

        // Splits minor cities on the full-width comma used when joining them. "A，B" gives [A, B],
        // "A" gives [A], and an empty text gives an empty list.
        List<String> mCities = new ArrayList<>();
        String minor_cities = getTvText(mMinorCitiesTv);
        if (minor_cities.contains("，")) {
            mCities.addAll(Arrays.asList(minor_cities.split("，")));
        } else {
            if (!minor_cities.isEmpty()) {
                mCities.add(minor_cities);
            }
        }

        // Every document slot that holds "null" is sent as an empty string. Any other value is
        // sent as the uploaded URL.
        String mLicenseImg = "";
        if (!licenseFileGson.equals("null")) {
            mLicenseImg = licenseFileGson;
        }
        String mConstruction = "";
        if (!constructionFileGson.equals("null")) {
            mConstruction = constructionFileGson;
        }
        String mLabour = "";
        if (!laborFileGson.equals("null")) {
            mLabour = laborFileGson;
        }
        String mAuthorizationLetter = "";
        if (!powerFileGson.equals("null")) {
            mAuthorizationLetter = powerFileGson;
        }
        String mLeaderCardImg = "";
        if (!identityCardFileGson.equals("null")) {
            mLeaderCardImg = identityCardFileGson;
        }

        // The service part is taken from what is displayed: work type, selected capacity, major
        // city and the parsed minor cities.
        EnterpriseDataModel.ServiceInfo serviceInfo = new EnterpriseDataModel.ServiceInfo(getTvText(mTypeTv), getTvText(mMeasureTv), getTvText(mMajorCitiesTv), mCities);
        // The labour and construction answers are sent as their "0"/"1"/"" strings, next to the
        // uploaded qualification URLs.
        EnterpriseDataModel.EnterpriseInfo enterpriseInfo = new EnterpriseDataModel.EnterpriseInfo(getTvText(mNameEdit), getTvText(mAddressEdit), getTvText(mPersonEdit), mLicenseImg, mConstructionType, mLaborType, mConstruction, mLabour, mAuthorizationLetter, mLeaderCardImg);
        // Three case entries are always sent, each pairing an amount field with its grid's upload
        // result. With the case section hidden, the amounts are whatever the fields hold and the
        // file lists are empty.
        List<EnterpriseDataModel.BehalfInfo> behalfInfo = new ArrayList<>();
        behalfInfo.add(getBehalfInfo(getTvText(mAmountEdit1), fileGson1));
        behalfInfo.add(getBehalfInfo(getTvText(mAmountEdit2), fileGson2));
        behalfInfo.add(getBehalfInfo(getTvText(mAmountEdit3), fileGson3));


        Gson gson = new Gson();
        EnterpriseDataModel mEnterpriseDataModel = new EnterpriseDataModel(personalInfoModel, serviceInfo, enterpriseInfo, behalfInfo);

        ApiService service = ApiManager.getInstance().create(ApiService.class);
        // The request carries the API method name, the enterprise eid and the whole model as one
        // JSON string.
        Call<ResponseBody> call = service.postApp_EnterpriseAdjust_Apply("App.EnterpriseAdjust.Apply", enterprise_eid, gson.toJson(mEnterpriseDataModel));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                String json_result = responseCode.getBodyString(response);

                String result = Utils_Json.getCode_result(json_result);

                // The progress dialog is closed before any branch, so it disappears for success,
                // logout and error codes alike.
                dismissUploadDialog();

                // On success, the response's data field is passed as the id to
                // ApplicationSuccessfulActivity, and this form finishes.
                if (result.equals("200")) { //成功

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json_result);
                    } catch (JSONException ignore) {
                    }

                    String id = Utils_Json.getStrVal(jsonObject, "data");

                    Intent intent = new Intent(act, ApplicationSuccessfulActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                    finish();

                } else if (result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    act.startActivity(new Intent(act, LoginActivity.class));
                } else {
                    // Any other code shows the server's message. The form stays open with its
                    // inputs, so submitting again runs a fresh upload round.
                    ToastUtils.show(Utils_Json.getCode_msg(json_result));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                dismissUploadDialog();
            }
        });
    }

    /**
     * Turns one grid's upload result into a BehalfInfo. A value such as "null" is not a JSON
     * array, so the constructor throws and the file list stays empty. A valid array keeps each
     * element's url in order.
     */
    private EnterpriseDataModel.BehalfInfo getBehalfInfo(String contractAmount, String filesGson) {

        List<EnterpriseDataModel.BehalfInfo.Files> filesList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(filesGson);
            for (int j = 0; j < array.length(); j++) {
                JSONObject object = array.getJSONObject(j);
                String url = object.getString("url");
                filesList.add(new EnterpriseDataModel.BehalfInfo.Files(url));
            }
        } catch (JSONException e) {
        }

        return new EnterpriseDataModel.BehalfInfo(contractAmount, filesList);
    }


    /**
     * 显示请求框
     */
    private void showUploadDialog() {
        // Not cancellable by back press or outside touch, so the upload round cannot be dismissed
        // while callbacks are still arriving.
        mUploadDialog = new progress_upload_dialog(act);
        mUploadDialog.setCancelable(false);
        mUploadDialog.setCanceledOnTouchOutside(false);
        mUploadDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mUploadDialog.show();
        Util.setDialogWindow(act, mUploadDialog, 0.7);
    }

    /**
     * 取消请求框
     */
    private void dismissUploadDialog() {
        // Guarded because the dialog exists only after the first submit and may already be closed.
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
    }


    private void twoDecimalPlaces(EditText mEditText) {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trims input to two decimals while typing. For "12.345", the dot index is 2 and
                // 6-1-2 gives 3, which is more than 2, so the text becomes the first 5 characters,
                // "12.34". The setText call runs the watcher again, but the new text passes the
                // check, so it does not loop.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 + 1);
                        ToastUtils.show("输入请控制小数点后2位");
                        mEditText.setText(s);
                        mEditText.setSelection(s.length());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss, the trimmed text is passed through Util.keepDecimal and written
                // back.
                if (!hasFocus) {
                    mEditText.setText(Util.keepDecimal(mEditText.getText().toString().trim()));
                }
            }
        });
    }


    private void initDragGridView(DragGridView mDragGridView, ArrayList<file_bean> mFile_arr, ArrayList<String> mImagePaths, String selectImageType) {

        // A transparent selector, so no highlight is drawn behind tapped grid items.
        mDragGridView.setSelector(new ColorDrawable(0));
        if (selectImageType.equals("案例合同1")) {
            mImage_Grid_Adapter1 = new Image_Grid_Adapter(act, 3);
            mImage_Grid_Adapter1.upDataList(mFile_arr, mImagePaths);
            mDragGridView.setAdapter(mImage_Grid_Adapter1);
        } else if (selectImageType.equals("案例合同2")) {
            mImage_Grid_Adapter2 = new Image_Grid_Adapter(act, 3);
            mImage_Grid_Adapter2.upDataList(mFile_arr, mImagePaths);
            mDragGridView.setAdapter(mImage_Grid_Adapter2);
        } else if (selectImageType.equals("案例合同3")) {
            mImage_Grid_Adapter3 = new Image_Grid_Adapter(act, 3);
            mImage_Grid_Adapter3.upDataList(mFile_arr, mImagePaths);
            mDragGridView.setAdapter(mImage_Grid_Adapter3);
        }

        /**
         * 监听gridview的拖动事件
         */
        mDragGridView.setOnChangeListener(new DragGridView.OnChangeListener() {
            @Override
            public void onChange(int from, int to) {

                // A position equal to the list size is the trailing add tile past the last file,
                // so drags to or from it are ignored.
                if (to == mFile_arr.size() || from == mFile_arr.size()) {
                } else {
                    // Moves the dragged item by adjacent swaps, then writes it at the target
                    // index. For example, [a,b,c,d] with from 0 and to 2 becomes [b,c,a,d].
                    file_bean model = mFile_arr.get(from);
                    if (from < to) {
                        for (int i = from; i < to; i++) {
                            Collections.swap(mFile_arr, i, i + 1);
                        }
                    } else if (from > to) {
                        for (int i = from; i > to; i--) {
                            Collections.swap(mFile_arr, i, i - 1);
                        }
                    }
                    mFile_arr.set(to, model);

                    // The tag picks which adapter to redraw. Only the file list was reordered; the
                    // path list keeps its order.
                    if (selectImageType.equals("案例合同1")) {
                        mImage_Grid_Adapter1.notifyDataSetChanged();
                    } else if (selectImageType.equals("案例合同2")) {
                        mImage_Grid_Adapter2.notifyDataSetChanged();
                    } else if (selectImageType.equals("案例合同3")) {
                        mImage_Grid_Adapter3.notifyDataSetChanged();
                    }
                }
            }
        });

        /**
         * gridview的item点击事件
         */
        mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping the add tile routes the coming picker result to this grid by storing its
                // tag.
                if (position == mFile_arr.size()) {
                    mSelectImageType = selectImageType;
                    initPopupWindows();
                } else {

                    // Only image items open the viewer; tapping a non-image does nothing. The
                    // viewer gets only the grid's image URLs, and the start index is where the
                    // tapped URL falls among them. For example, [img a, pdf, img b] with a tap at
                    // position 2 gives [a, b] and index 1.
                    if (Util.Image(mFile_arr.get(position).getUrl())) {

                        ArrayList<String> imgA = new ArrayList<>();
                        int jj = 0;
                        for (int i = 0; i < mFile_arr.size(); i++) {

                            if (Util.Image(mFile_arr.get(i).getUrl())) {
                                if (mFile_arr.get(i).getUrl().equals(mFile_arr.get(position).getUrl())) {
                                    // When the same URL appears more than once, the last match
                                    // sets the start index.
                                    jj = imgA.size();
                                }
                                imgA.add(mFile_arr.get(i).getUrl());
                            }
                        }
                        imageBrowser(jj, imgA);
                    }
                }
            }
        });
    }


    /**
     * Offers two sources. The camera returns with request code 1111 and the gallery with request
     * code 1; onActivityResult uses these codes to tell them apart.
     */
    private void initPopupWindows() {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItems = new ArrayList<>();

        MenuItem menuItem6 = new MenuItem();
        menuItem6.setText("拍照");
        menuItem6.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem6) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                // Starts the camera screen with request code 1111. Its result is read in the 1111
                // branch of onActivityResult.
                watermark_data.startCameraActivity(act, 1111);
            }
        });

        MenuItem menuItem2 = new MenuItem();
        menuItem2.setText("选择图片");
        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {

                // When checkSelfPermissionImagePicker returns true, the picker is not started.
                if (checkPermissionUtil.checkSelfPermissionImagePicker(act)) {
                    return;
                } else {
                    // Single-document slots accept one image and case grids up to nine. The choice
                    // depends on mSelectImageType.
                    int maxCount = 1;
                    if (mSelectImageType.equals("案例合同1") || mSelectImageType.equals("案例合同2") || mSelectImageType.equals("案例合同3")) {
                        maxCount = 9;
                    }

                    ImagePicker.getInstance()
                            .setTitle("示例应用")//设置标题
                            .showCamera(false)//设置是否显示拍照按钮
                            .showImage(true)//设置是否展示图片
                            .showVideo(false)//设置是否展示视频
                            .setMaxCount(maxCount)
                            .setImageLoader(new GlideLoader())//设置自定义图片加载器
                            .start(act, 1);
                }

            }
        });

        menuItems.add(menuItem6);
        menuItems.add(menuItem2);

        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /** 选择图片回调*/
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                // Every selected path is handled on its own: files over 100 MB (104857600 bytes)
                // are skipped with a toast, and the rest go to the slot named by mSelectImageType.
                ArrayList<String> images = data.getStringArrayListExtra("selectItems");

                for (int x = 0; x < images.size(); x++) {
                    boolean status_temp = true;

                    File file = new File(images.get(x));
                    if (file.length() > 100 * 1024 * 1024) {
                        status_temp = false;
                        Util.showToast(act, "文件大于100M");
                    }

                    if (status_temp) {
                        String fileName = "", fileType = "";
                        try {
                            // The type is the text after the last dot and the name the text after
                            // the last slash. For "/sdcard/a/b.jpg" this gives "jpg" and "b.jpg";
                            // with no dot, lastIndexOf gives -1 and the whole path becomes the
                            // type.
                            fileType = images.get(x).substring((images.get(x).lastIndexOf(".") + 1));
                            fileName = images.get(x).substring((images.get(x).lastIndexOf("/") + 1), images.get(x).length());
                        } catch (Exception ignore) {
                        }
                        String fileLength = Util.getFileLength(images.get(x));

                        if (mSelectImageType.equals("选择法人身份证")) {

                            mIdentityCardFile = new file_bean(images.get(x), fileName, fileType, fileLength);
                            Glide.with(act).load("file://" + images.get(x)).apply(Util.get_RequestOptions()).into(mIdentityCardImage);
                            mIdentityCardImageDelete.setVisibility(View.VISIBLE);
                        } else if (mSelectImageType.equals("选择营业执照")) {

                            mLicenseFile = new file_bean(images.get(x), fileName, fileType, fileLength);
                            Glide.with(act).load("file://" + images.get(x)).apply(Util.get_RequestOptions()).into(mLicenseImage);
                            mLicenseImageDelete.setVisibility(View.VISIBLE);
                        } else if (mSelectImageType.equals("选择法人授权书")) {

                            mPowerFile = new file_bean(images.get(x), fileName, fileType, fileLength);
                            Glide.with(act).load("file://" + images.get(x)).apply(Util.get_RequestOptions()).into(mPowerImage);
                            mPowerImageDelete.setVisibility(View.VISIBLE);
                        } else if (mSelectImageType.equals("选择劳务资质")) {

                            mLaborFile = new file_bean(images.get(x), fileName, fileType, fileLength);
                            Glide.with(act).load("file://" + images.get(x)).apply(Util.get_RequestOptions()).into(mLaborImage);
                            mLaborImageDelete.setVisibility(View.VISIBLE);
                        } else if (mSelectImageType.equals("选择施工资质")) {

                            mConstructionFile = new file_bean(images.get(x), fileName, fileType, fileLength);
                            Glide.with(act).load("file://" + images.get(x)).apply(Util.get_RequestOptions()).into(mConstructionImage);
                            mConstructionImageDelete.setVisibility(View.VISIBLE);
                        } else if (mSelectImageType.equals("案例合同1")) {
                            mFile_arr1.add(new file_bean(images.get(x), fileName, fileType, fileLength));
                            mImagePaths1.add(images.get(x));
                        } else if (mSelectImageType.equals("案例合同2")) {
                            mFile_arr2.add(new file_bean(images.get(x), fileName, fileType, fileLength));
                            mImagePaths2.add(images.get(x));
                        } else if (mSelectImageType.equals("案例合同3")) {
                            mFile_arr3.add(new file_bean(images.get(x), fileName, fileType, fileLength));
                            mImagePaths3.add(images.get(x));
                        }
                    }
                }

                // Grids are refreshed once, after the loop has appended every accepted image.
                if (mSelectImageType.equals("案例合同1")) {
                    mImage_Grid_Adapter1.upDataList(mFile_arr1, mImagePaths1);
                } else if (mSelectImageType.equals("案例合同2")) {
                    mImage_Grid_Adapter2.upDataList(mFile_arr2, mImagePaths2);
                } else if (mSelectImageType.equals("案例合同3")) {
                    mImage_Grid_Adapter3.upDataList(mFile_arr3, mImagePaths3);
                }
            }
        } else if (requestCode == 1111) {
            // The camera returns one file with its path, type and name as extras. It is routed by
            // the same tags as gallery picks, and grids are refreshed right away.
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("fileOutPath");
                String fileType = data.getStringExtra("fileOutType");
                String fileName = data.getStringExtra("fileOutName");
                String fileLength = Util.getFileLength(path);

                if (mSelectImageType.equals("选择法人身份证")) {
                    mIdentityCardFile = new file_bean(path, fileName, fileType, fileLength);
                    Glide.with(act).load("file://" + path).apply(Util.get_RequestOptions()).into(mIdentityCardImage);
                    mIdentityCardImageDelete.setVisibility(View.VISIBLE);
                } else if (mSelectImageType.equals("选择营业执照")) {
                    mLicenseFile = new file_bean(path, fileName, fileType, fileLength);
                    Glide.with(act).load("file://" + path).apply(Util.get_RequestOptions()).into(mLicenseImage);
                    mLicenseImageDelete.setVisibility(View.VISIBLE);
                } else if (mSelectImageType.equals("选择法人授权书")) {
                    mPowerFile = new file_bean(path, fileName, fileType, fileLength);
                    Glide.with(act).load("file://" + path).apply(Util.get_RequestOptions()).into(mPowerImage);
                    mPowerImageDelete.setVisibility(View.VISIBLE);
                } else if (mSelectImageType.equals("选择劳务资质")) {
                    mLaborFile = new file_bean(path, fileName, fileType, fileLength);
                    Glide.with(act).load("file://" + path).apply(Util.get_RequestOptions()).into(mLaborImage);
                    mLaborImageDelete.setVisibility(View.VISIBLE);
                } else if (mSelectImageType.equals("选择施工资质")) {
                    mConstructionFile = new file_bean(path, fileName, fileType, fileLength);
                    Glide.with(act).load("file://" + path).apply(Util.get_RequestOptions()).into(mConstructionImage);
                    mConstructionImageDelete.setVisibility(View.VISIBLE);
                } else if (mSelectImageType.equals("案例合同1")) {
                    mFile_arr1.add(new file_bean(path, fileName, fileType, fileLength));
                    mImagePaths1.add(path);
                    mImage_Grid_Adapter1.upDataList(mFile_arr1, mImagePaths1);
                } else if (mSelectImageType.equals("案例合同2")) {
                    mFile_arr2.add(new file_bean(path, fileName, fileType, fileLength));
                    mImagePaths2.add(path);
                    mImage_Grid_Adapter2.upDataList(mFile_arr2, mImagePaths2);
                } else if (mSelectImageType.equals("案例合同3")) {
                    mFile_arr3.add(new file_bean(path, fileName, fileType, fileLength));
                    mImagePaths3.add(path);
                    mImage_Grid_Adapter3.upDataList(mFile_arr3, mImagePaths3);
                }
            }
        }
    }


    /**
     * The dismiss callback handles only the capacity title: it shows the chosen content and keeps
     * its id as the next default.
     */
    private void showSingleChoiceDialog(String title, ArrayList<SingleChoiceDialog.SingleChoiceBean> singleChoice, String defaultValue) {
        SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(act, title, singleChoice, defaultValue);
        singleChoiceDialog.setCancelable(true);
        singleChoiceDialog.setCanceledOnTouchOutside(true);
        singleChoiceDialog.show();

        singleChoiceDialog.setOnDismissClickListener(bean -> {
            if (title.equals("承接体量")) {
                mMeasureTv.setText(bean.getContent());
                measureSingleChoiceId = bean.getId();
            }
        });

        Util.setDialogWindowBottom(act, singleChoiceDialog, 0.5);
    }

    /**
     * The selection-mode string is passed through to the dialog. The returned text replaces either
     * the major or the minor city text, depending on the title.
     */
    private void showSelectCityDialog(String title, String type, String defaultValue) {
        SelectCityDialog selectCityDialog = new SelectCityDialog(act, title, type, defaultValue);
        selectCityDialog.setCancelable(true);
        selectCityDialog.setCanceledOnTouchOutside(true);
        selectCityDialog.show();

        selectCityDialog.setOnDismissClickListener(tips -> {
            if (title.equals("主要城市")) {
                mMajorCitiesTv.setText(tips);
            } else if (title.equals("次要城市")) {
                mMinorCitiesTv.setText(tips);
            }
        });

        Util.setDialogWindowBottom(act, selectCityDialog, 0.7);
    }


    /**
     * Opens the full-screen viewer on the given URL list, starting at the given index.
     */
    protected void imageBrowser(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(act, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        act.startActivity(intent);
    }


    /**
     * Builds the capacity hint from three pieces, with only the middle piece clickable. Tapping it
     * logs a statistics event and opens ContactLetterActivity with that piece's text as the title.
     */
    private void initMeasureHint() {
        SpannableString mString = new SpannableString("保证金规则");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                StatisticsBase.insertData("保证金规则");
                StatisticsBase.setCurrent_page("保证金规则");
                Intent intent = new Intent(act, ContactLetterActivity.class);
                intent.putExtra("title", "保证金规则");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link piece is coloured and has no underline.
                ds.setColor(getResources().getColor(R.color.c409dfe));
                ds.setUnderlineText(false);
            }
        };
        mString.setSpan(clickableSpan1, 0, mString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString mString2 = new SpannableString("提示：所选承接体量越高对应的垫资能力及保证金金额越大，需慎重选择，详见");
        mMeasureHint.append(mString2);
        mMeasureHint.append(mString);
        SpannableString mString3 = new SpannableString("要求");
        mMeasureHint.append(mString3);

        // LinkMovementMethod is what lets the TextView pass taps to the ClickableSpan; without it
        // the link would not respond.
        mMeasureHint.setMovementMethod(LinkMovementMethod.getInstance());
        mMeasureHint.setHighlightColor(getResources().getColor(R.color.main_bg_color));

    }

}
