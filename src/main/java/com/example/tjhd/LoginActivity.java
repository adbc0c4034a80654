/*
 * Logs in with phone and password: the button checks that both fields are non-empty, then posts
 * them to Enterprise.User.Login while a progress dialog shows. On result code 200 it copies five
 * fields from the response's "data" object into user preferences, sets
 * MyApplication.isBidManagement and opens MainActivity; any other code shows the server's message.
 */
package com.example.tjhd;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.example.application.MyApplication;
import com.example.base.BaseActivity;
import com.example.base.Util;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录：手机号和密码，登录后保存 token 和用户信息（含是否招标单位员工），打开首页
 */
public class LoginActivity extends BaseActivity {
    private EditText mPhoneEdit, mPasswordEdit;
    private Button mLoginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        initView();
        initViewOper();
    }

    private void initView() {
        mPhoneEdit = findViewById(R.id.act_login_phone);
        mPasswordEdit = findViewById(R.id.act_login_password);
        mLoginButton = findViewById(R.id.act_login_button);
    }

    private void initViewOper() {
        mLoginButton.setOnClickListener(v -> {
            // The phone is checked first, so with both fields empty only the phone prompt appears.
            if (getTvText(mPhoneEdit).isEmpty()) {
                Util.showToast(act, "请输入手机号");
            } else if (getTvText(mPasswordEdit).isEmpty()) {
                Util.showToast(act, "请输入密码");
            } else {
                login(getTvText(mPhoneEdit), getTvText(mPasswordEdit));
            }
        });
    }

    private void login(String phone, String password) {
        // The dialog is dismissed at the top of both callbacks, so it closes on success, on an
        // error code and on a network failure.
        Util.showdialog(act, "登录中...");
        ApiManager.getInstance().create(ApiService.class).postEnterprise_User_Login("Enterprise.User.Login", phone, password).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Util.dialog_dismiss();
                String body = responseCode.getBodyString(response);
                if (Utils_Json.getCode_result(body).equals("200")) {
                    JSONObject data = null;
                    try {
                        // If the body has no "data" object the exception is swallowed and data
                        // stays null for the lookups below.
                        data = new JSONObject(body).getJSONObject("data");
                    } catch (JSONException e) {
                    }
                    // The "token" saved here is what ApiManager's interceptor puts in the header
                    // of each later request.
                    for (String key : new String[]{"token", "username", "phone", "avatar", "is_bid_management"}) {
                        Utils_Sp.setUserInfo(act, key, Utils_Json.getStrVal(data, key));
                    }
                    // Only the exact string "1" gives true; every other value gives false.
                    MyApplication.isBidManagement = Utils_Json.getStrVal(data, "is_bid_management").equals("1");
                    startActivity(new Intent(act, MainActivity.class));
                    // Finishing here means Back from the main screen does not return to login.
                    finish();
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
                Util.showToast(act, "网络异常，请稍后重试");
            }
        });
    }
}
