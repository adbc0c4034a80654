/*
 * Edits the user's name: the field starts with the "mUsername" extra, and Save posts the text to
 * Enterprise.User.SetUsername. On result code 200 the activity returns resultCode 5 with the new
 * name under "username"; on 10101 it clears stored user data, calls ActivityCollectorTJ.finishAll
 * and opens login; any other code shows the server's message.
 */
package com.example.tjhd;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.Util;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改姓名：带入当前姓名（"mUsername"），保存到后台后以 resultCode 5 和新姓名 "username" 返回
 */
public class ChangeName extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_name);
        EditText mNameEdit = findViewById(R.id.act_change_name_edit);
        mNameEdit.setText(getIntent().getStringExtra("mUsername"));
        // The text is read when the button is tapped, so the latest edit is what gets sent.
        findViewById(R.id.act_change_name_save).setOnClickListener(v -> postSetUsername(getTvText(mNameEdit)));
    }

    private void postSetUsername(String username) {
        ApiManager.getInstance().create(ApiService.class).postEnterprise_User_SetUsername("Enterprise.User.SetUsername", username).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                // The code is read from the body even on HTTP errors, because getBodyString falls
                // back to the error body.
                if (code.equals("200")) {
                    // The name that was sent, not anything from the reply, is handed back to the
                    // caller.
                    setResult(5, new Intent().putExtra("username", username));
                    finish();
                } else if (code.equals("10101")) {
                    // 10101 leads back to login; the user preferences, which hold the token the
                    // request header reads, are cleared first.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures only show a toast, and the screen stays open so the user can
                // save again.
                Util.showToast(act, "网络异常，请稍后重试");
            }
        });
    }
}
