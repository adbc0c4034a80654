/*
 * Shows the signed-in user's personal info screen: name and avatar come from the "userInfo"
 * SharedPreferences when it is created, and each row opens another screen (account change through
 * a yes/no dialog, password, name, account cancellation) or logs out. Changing the avatar runs
 * gallery pick, then onActivityResult, then a file upload, then SetAvatar, which saves the new url
 * and posts MineInfoEvent. For bid-management users, name editing is blocked and a receive-bid
 * switch is loaded by two chained calls (GetMyConEid2, then GetIsReceiveBid); after that, each
 * toggle sends UpdateBid. In every server call, code "10101" clears stored user data, finishes
 * open activities and returns to login.
 */
package com.example.tjhd.fragment.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.Util;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.ChangeName;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.LogoutActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.imagepicker.GlideLoader;
import com.example.tjhd.my_activity.activity.ChangePasswordAct;
import com.example.tjhd.my_activity.activity.ChangePhoneValidationActivity;
import com.example.tjhd.my_activity.activity.ChangePhoneValidationCodeAct;
import com.example.tjhd.my_activity.activity.data_dialog.Modify_phone_Dialog;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd.project_details.upload_file.Upload_file_Management;
import com.example.tjhd.socket.socketEvent;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.example.utils.checkPermissionUtil;
import com.lcw.library.imagepicker.ImagePicker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @describe：个人信息
 */

public class MineInfoActivity extends BaseActivity {

    private RelativeLayout rela_mineinfo_head;
    private LinearLayout mAcceptedLinear;
    private ImageView ima_mineinfo_head;
    private RelativeLayout rela_mineinfo_name;
    private TextView tx_mineinfo_name;
    private ImageView ima_mineinfo_name;
    private RelativeLayout rela_mineinfo_zh;
    private TextView tx_mineinfo_zh;
    private RelativeLayout rela_mineinfo_password;
    private RelativeLayout rela_mineinfo_cancel;
    private LinearLayout lin_mineinfo_logout;
    private TextView mTitle_tv;
    /**
     * Typed as Object so Glide can load either this drawable resource, used as the default, or the
     * avatar url string set in initData.
     */
    private Object strLoad = R.drawable.act_head_bg;
    /**
     * Request code for the image picker; it differs from the 1 used for the name screen, so
     * onActivityResult can tell the two results apart.
     */
    private int SELECT_IMAGES_CODE=2;
    private Modify_phone_Dialog mModify_dialog;
    /**
     * Filled in initData from preferences; mPhone is passed on to the account and password
     * screens, and mUsername is updated after a name change.
     */
    private String mAvatar,mUsername,mPhone;
    private Switch mAcceptedSwitch;
    private TextView mAcceptedTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mine_info);
        // initView must run first because initData writes into the views it finds, and
        // initViewOper attaches listeners to those same views.
        initView();
        initData();
        initViewOper();
    }

    private void initView() {
        // The title text and back button are looked up inside the included title layout, not in
        // the activity root.
        mTitle_tv = (TextView) findViewById(R.id.act_xiugaiuname_fragment_title).findViewById(R.id.act_title_Tv);
        findViewById(R.id.act_xiugaiuname_fragment_title).findViewById(R.id.act_title_Finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitle_tv.setText("个人信息");

        rela_mineinfo_head = (RelativeLayout) findViewById(R.id.rela_mineinfo_head);
        ima_mineinfo_head = (ImageView) findViewById(R.id.ima_mineinfo_head);
        rela_mineinfo_name = (RelativeLayout) findViewById(R.id.rela_mineinfo_name);
        tx_mineinfo_name = (TextView) findViewById(R.id.tx_mineinfo_name);
        rela_mineinfo_zh = (RelativeLayout) findViewById(R.id.rela_mineinfo_zh);
        tx_mineinfo_zh = (TextView) findViewById(R.id.tx_mineinfo_zh);
        rela_mineinfo_password = (RelativeLayout) findViewById(R.id.rela_mineinfo_password);
        rela_mineinfo_cancel = (RelativeLayout) findViewById(R.id.rela_mineinfo_cancel);
        lin_mineinfo_logout = (LinearLayout) findViewById(R.id.lin_mineinfo_logout);
        ima_mineinfo_name = findViewById(R.id.ima_mineinfo_name);
        mAcceptedLinear = findViewById(R.id.act_mine_info_accepted_linear);
        mAcceptedTv = findViewById(R.id.act_mine_info_accepted_tv);
        mAcceptedSwitch = findViewById(R.id.act_mine_info_accepted_switch);
    }

    private void initData() {
        // Missing keys default to "", so the checks below work on a string and never on null.
        SharedPreferences userInfo = act.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        this.mAvatar = userInfo.getString("avatar", "");
        this.mUsername = userInfo.getString("username", "");
        this.mPhone = userInfo.getString("phone", "");

        tx_mineinfo_name.setText(mUsername);
        // An avatar stored as "" or as the literal text "null" counts as missing and keeps the
        // default drawable; otherwise a stored path such as "a/b.png" becomes Util.getFileHost() +
        // "a/b.png".
        if (!mAvatar.equals("null") && !mAvatar.equals("")) {
            strLoad = Util.getFileHost() + mAvatar;
        }
        Glide.with(act).load(strLoad).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ima_mineinfo_head);

        // 判断是否是招标单位的员工
        if (MyApplication.isBidManagement){
            // INVISIBLE hides the name arrow but keeps its space; the name row's click handler
            // also returns early for these users.
            ima_mineinfo_name.setVisibility(View.INVISIBLE);
            mAcceptedLinear.setVisibility(View.VISIBLE);
            // The loading dialog shown in this call is closed later, inside the callbacks of the
            // chained requests.
            postGetMyConEid2();
        } else {
            mAcceptedLinear.setVisibility(View.GONE);
        }
    }

    private void show_phone_loading() {
        // The listener below branches on the exact strings "是" and "否"; both branches pass mPhone,
        // and they open different verification screens.
        mModify_dialog = new Modify_phone_Dialog(act, "是", "否",
                "当前账号是否能正常接收短信？");
        // The dialog cannot be closed with back or by touching outside, so the user has to answer
        // it.
        mModify_dialog.setCancelable(false);
        mModify_dialog.setCanceledOnTouchOutside(false);
        mModify_dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mModify_dialog.show();
        mModify_dialog.setOnMyClickListener(new Modify_phone_Dialog.OnMyClickListener() {
            @Override
            public void onMyClick(String type) {
                if (type.equals("是")){
                    StatisticsBase.insertData("修改账号-是");
                    Intent intent = new Intent(act, ChangePhoneValidationActivity.class);
                    intent.putExtra("phone",mPhone);
                    startActivity(intent);
                }else if (type.equals("否")){
                    StatisticsBase.insertData("修改账号-否");
                    Intent intent = new Intent(act, ChangePhoneValidationCodeAct.class);
                    intent.putExtra("phone",mPhone);
                    startActivity(intent);
                }
            }
        });
        // The height is set after show(): 253 dp is converted to pixels by Util.dip2px, and the
        // width keeps its default.
        Window dialogWindow = mModify_dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.height = Util.dip2px(act, 253);
        dialogWindow.setAttributes(params);
    }

    private void initViewOper() {

        rela_mineinfo_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsBase.insertData("注销账号");
                // The cancel-account row reuses LogoutActivity and tells it which flow to run
                // through the "type" extra.
                Intent intent = new Intent(act, LogoutActivity.class);
                intent.putExtra("type","注销账号");
                startActivity(intent);
            }
        });
        rela_mineinfo_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPickPhotoFromGallery();
            }
        });
        rela_mineinfo_zh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsBase.insertDataNoDuration("修改账号");
                show_phone_loading();
            }
        });
        rela_mineinfo_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsBase.insertData("修改密码");
                Intent intent = new Intent(act, ChangePasswordAct.class);
                intent.putExtra("phone", mPhone);
                intent.putExtra("type", "");
                startActivity(intent);
            }
        });
        rela_mineinfo_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.isBidManagement){
                    return;
                }
                Intent it = new Intent(act, ChangeName.class);
                it.putExtra("mUsername", mUsername);
                // Request code 1 pairs with result code 5 in onActivityResult, where the new name
                // is read back.
                startActivityForResult(it, 1);
            }
        });
        lin_mineinfo_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsBase.insertData("退出登录");
                // Logout posts socketEvent(false), clears all stored user data, finishes the
                // activities tracked by ActivityCollectorTJ, opens login, and then signs the
                // analytics profile off.
                EventBus.getDefault().post(new socketEvent(false));
                Utils_Sp.DeleteAll(act);
                ActivityCollectorTJ.finishAll("");
                startAct(LoginActivity.class);
                MobclickAgent.onProfileSignOff();
            }
        });
    }

    protected void doPickPhotoFromGallery() {
        // The picker starts only when the permission check returns false; when it returns true the
        // method returns without doing anything.
        if(checkPermissionUtil.checkSelfPermissionImagePicker(act)){ return; }

        // At most one image, with camera and video off; the result comes back to onActivityResult
        // with SELECT_IMAGES_CODE.
        ImagePicker.getInstance()
                .setTitle("示例应用")//设置标题
                .showCamera(false)//设置是否显示拍照按钮
                .showImage(true)//设置是否展示图片
                .showVideo(false)//设置是否展示视频
                .setMaxCount(1)//设置最大选择图片数目
                .setImageLoader(new GlideLoader())
                .start(act,SELECT_IMAGES_CODE);//启动相册
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_IMAGES_CODE && resultCode == Activity.RESULT_OK) {
            // The loop keeps the last path in "selectItems"; with a maximum of one this is the
            // single pick, and an empty list leaves "" so nothing is uploaded.
            ArrayList<String> imagePaths = data.getStringArrayListExtra("selectItems");
            String filePath = "";
            for (int i = 0; i < imagePaths.size(); i++) {
                filePath = imagePaths.get(i);
            }
            if (!filePath.equals("")){
                // The chosen local file is shown, circle-cropped, at once, before the upload
                // result is known.
                Glide.with(act).load(filePath).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ima_mineinfo_head);
                upLoadAvatar(filePath);
            }
        }else if (requestCode == 1 && resultCode == 5){
            // A changed name is shown, saved under "username" and announced with MineInfoEvent so
            // that other screens listening on EventBus can refresh.
            mUsername = data.getStringExtra("username");
            tx_mineinfo_name.setText(mUsername);
            Utils_Sp.setUserInfo(act, "username", mUsername);
            EventBus.getDefault().post(new MineInfoEvent());
        }
    }

    /**
     * 上传图片
     * @param filePath
     */
    private void upLoadAvatar(String filePath) {
        List<task_item.FileBean> fileList = new ArrayList<>();
        // Only the path is set; the other three FileBean fields are empty strings.
        fileList.add(new task_item.FileBean(filePath, "", "", ""));
        Upload_file_Management fileManagement = new Upload_file_Management(act);
        fileManagement.GetSignature(fileList);
        fileManagement.setOnUploadClickListener(new Upload_file_Management.OnUploadClickListener() {
            @Override
            public void onUploadClick(int code, List<task_item.FileBean> fileBeans) {
                // Code 200 means the upload succeeded; the url of the last bean (the only one
                // added) is sent to the server as the new avatar.
                if (code == 200){
                    String url = "";
                    for (int i = 0; i < fileBeans.size(); i++) {
                        url = fileBeans.get(i).getUrl();
                    }
                    SetAvatar(url);
                }else {
                  // The failure toast is posted to the UI thread because this callback is not
                  // assumed to run on it.
                  runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                          Util.showToast(act,"上传失败");
                      }
                  });
                } }
        });
    }

    /**
     * 设置头像
     * @param url
     */
    private void SetAvatar(String url) {
        // Only the uploaded url is sent and stored, without the file host; initData adds
        // Util.getFileHost() the next time the screen opens.
        ApiManager.getInstance().create(ApiService.class).postSetAvatar("Enterprise.User.SetAvatar", url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(body);
                if (code_result.equals("200")) {
                    Utils_Sp.setUserInfo(act, "avatar", url);
                    EventBus.getDefault().post(new MineInfoEvent());
                }else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    String msg = Utils_Json.getCode_msg(body);
                    Util.showToast(act, msg);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.showToast(act, "网络异常，请稍后重试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared module id in ActivityCollectorTJ when this screen is destroyed.
        ActivityCollectorTJ.useModuleId = "";
    }

    private void postGetMyConEid2() {
        // On success this dialog stays open, and postGetIsReceiveBid closes it; every other branch
        // here closes it directly.
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class).postV3En_Bid_GetMyConEid2("V3En.Bid.GetMyConEid2").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(body);
                if (code_result.equals("200")) {
                    JSONObject object = null;
                    // A parse error is swallowed, so object stays null and is still passed to
                    // Utils_Json.getStrVal.
                    try {
                        object = new JSONObject(body)
                                .getJSONObject("data");
                    } catch (JSONException e) {
                    }
                    String partner_eid = Utils_Json.getStrVal(object, "partner_eid");
                    // The partner_eid value read here identifies the enterprise for both the read
                    // and the update of the receive-bid setting.
                    postGetIsReceiveBid(partner_eid);
                } else if (code_result.equals("10101")) {
                    Util.dialog_dismiss();
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.dialog_dismiss();
                    String msg = Utils_Json.getCode_msg(body);
                    Util.showToast(act, msg);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    private void postGetIsReceiveBid(String partnerEid) {
        ApiManager.getInstance().create(ApiService.class).postApp_Enterprise_GetIsReceiveBid("App.Enterprise.GetIsReceiveBid", partnerEid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(body);
                // The dialog is closed before branching, so every response path ends the loading
                // state started in postGetMyConEid2.
                Util.dialog_dismiss();
                if (code_result.equals("200")) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(body)
                                .getJSONObject("data");
                    } catch (JSONException e) {
                    }
                    String isReceiveBid = Utils_Json.getStrVal(object, "is_receive_bid");
                    // Only "1" counts as on; any other value, including "", shows the switch off
                    // and the label as closed.
                    mAcceptedSwitch.setChecked(isReceiveBid.equals("1"));
                    mAcceptedTv.setText(isReceiveBid.equals("1") ? "已开启" : "已关闭");
                    // The listener is attached after the initial setChecked, so showing the loaded
                    // state does not send an update; each later toggle updates the label and sends
                    // "1" or "0".
                    mAcceptedSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        mAcceptedTv.setText(isChecked ? "已开启" : "已关闭");
                        postUpdateBid(partnerEid, isChecked ? "1" : "0");
                    });
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    String msg = Utils_Json.getCode_msg(body);
                    Util.showToast(act, msg);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    private void postUpdateBid(String partnerEid, String isReceive) {
        // Sends the field name "is_receive_bid" with its new value; the switch and label already
        // show the new state and are not changed whatever the outcome.
        ApiManager.getInstance().create(ApiService.class).postApp_Enterprise_UpdateBid("App.Enterprise.UpdateBid",
                partnerEid, "is_receive_bid", isReceive).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(body);
                // A successful update needs no further UI work, because the label was already
                // changed when the switch was toggled.
                if (code_result.equals("200")) {

                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    String msg = Utils_Json.getCode_msg(body);
                    Util.showToast(act, msg);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.showToast(act, "网络异常，请稍后重试");
            }
        });
    }
}
