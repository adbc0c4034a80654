/*
 * Provides the About screen. It shows a fixed version label, opens the user agreement and privacy
 * policy in WebActivity, and checks for updates on a button tap. The check fetches the latest
 * Android version from the server and compares it with the installed versionName through
 * compareVersion. A non-cancelable upgrade dialog appears only when the server version is greater.
 * Every other outcome (equal or older version, a non-200 code, a JSON or package lookup error, or
 * a network failure) shows the same "no new version" toast.
 */
package com.example.tjhd.my_activity.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.dialog.Upgrade_dialog;
import com.example.tjhd.panorama.WebActivity;
import com.example.utils.Utils_Json;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 关于设置页面
 */
public class AboutActivity extends BaseActivity {
    private Button mButton;
    private Upgrade_dialog mDialog;
    private TextView mTv_user, mTv_privacy, mTv_code;
    private ImageView mImageLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        initView();
        initData();

    }

    private void initView() {
        mButton = (Button) findViewById(R.id.chek_newest_version);
        mTv_user = (TextView) findViewById(R.id.act_bangzhu_text1);
        mTv_privacy = (TextView) findViewById(R.id.act_bangzhu_text2);
        mTv_code = findViewById(R.id.act_about_code);
        // The label is fixed text and is not read from the installed package info.
        mTv_code.setText("版本号  5.55.0");
        mImageLogo = findViewById(R.id.act_about_logo);
        findViewById(R.id.act_bangzhu_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Back presses and outside taps cannot dismiss the dialog, and the dialog window is sized with
     * a factor of 0.8. A dismiss callback value of 0 shows a "downloading" toast.
     */
    private void showdialog(String status, String url, String content, String upgrade) {
        mDialog = new Upgrade_dialog(act, status, url, content, upgrade);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        Util.setDialogWindow(act, mDialog, 0.8);
        mDialog.setOndismissClickListener(new Upgrade_dialog.OndismissClickListener() {
            @Override
            public void ondismissClick(int s) {
                if (s == 0) {
                    Util.showToast(act, "文件下载中...");
                }
            }
        });
    }

    private void initData() {
        //用户协议
        mTv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, WebActivity.class);
                intent.putExtra("url", "https://app.example/#/agreement");
                startActivity(intent);
            }
        });
        //隐私政策
        mTv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, WebActivity.class);
                intent.putExtra("url", "https://app.example/#/privacypolicy");
                startActivity(intent);
            }
        });

        //点击检查版本更新
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiManager.getInstance().create(ApiService.class).postTj_App_CheckVersion("Tj.App.CheckVersion").enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String body = responseCode.getBodyString(response);
                            String result = Utils_Json.getCode_result(body);
                            if (result.equals("200")) {
                                // getJSONObject and getString throw JSONException when a key is
                                // missing, and the catch below turns that into the "no new
                                // version" toast.
                                JSONObject jsonObject = new JSONObject(body).getJSONObject("data");
                                JSONObject android_json = jsonObject.getJSONObject("android");
                                String versionName = android_json.getString("version");
                                String url = android_json.getString("url");// 更新
                                String content = android_json.getString("content");// 说明
                                // The server version is passed first, so 1 means the server has a
                                // newer version than the installed one.
                                int max = compareVersion(versionName, act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName);
                                if (max == 0) {
                                    Util.showToast(act, "当前没有新版本");
                                } else if (max == 1) {
                                    showdialog("0", url, content, versionName);
                                } else {
                                    Util.showToast(act, "当前没有新版本");
                                }
                            } else {
                                Util.showToast(act, "当前没有新版本");
                            }
                        } catch (JSONException | PackageManager.NameNotFoundException e) {
                            Util.showToast(act, "当前没有新版本");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Util.showToast(act, "当前没有新版本");
                    }
                });
            }
        });
    }


    //返回1 version1 大, 返回-1 version2 大，否则相等
    public static int compareVersion(String version1, String version2) {
        // Identical strings return 0 without splitting.
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        Log.d("HomePageActivity", "version1Array==" + version1Array.length);
        Log.d("HomePageActivity", "version2Array==" + version2Array.length);

        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        Log.d("HomePageActivity", "verTag2=2222=" + version1Array[0]);

        // Stops at the first differing segment, and diff keeps that difference. For example,
        // "5.56.0" against "5.55.0" has 5-5=0 at the first segment, then 56-55=1 stops the loop
        // with diff 1.
        while (index < minLen && (diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }


        // When the shared prefix is equal, the longer version wins only if it has a non-zero extra
        // segment. For example, "5.55.1" against "5.55" returns 1, while "5.55.0" against "5.55"
        // returns 0.
        if (diff == 0) {
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }

            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }

            return 0;
        } else {
            // Only the sign of the difference is returned, so "5.60" against "5.55" gives 1, not
            // 5.
            return diff > 0 ? 1 : -1;
        }
    }

    /**
     * Returns the integer versionCode of the fixed package name, or -1 if that package is not
     * found.
     */
    public static int getVerCode(Context context) {
        int verCode = -1;
        try {
            String pkName = "com.example.tjhd";
            verCode = context.getPackageManager()
                    .getPackageInfo(pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return verCode;
    }

}
