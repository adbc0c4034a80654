/*
 * Uploads a list of files to OSS in two stages. GetSignature first asks the backend for temporary
 * credentials, a bucket and a directory for mType. upload then builds an OSSClient and hands
 * copies of the files to OSSUploadFiles. Results come back through the two listeners, and fail
 * uses mFailed so that a failure is reported at most once per instance. setOnUploadClickListener
 * must be called before GetSignature, because the success and failure paths call mListener
 * directly.
 */
package com.example.tjhd.project_details.upload_file;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.example.application.MyApplication;
import com.example.oss_upload_file.OSSUploadFiles;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.utils.Utils_Json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 上传文件：先向后台取上传凭证（临时密钥、bucket、目录），再由 OSSUploadFiles 传到 OSS。
 * 回调都在主线程：每传完一个文件 onUploadNumberClick；全部传完 onUploadClick(200, 文件)，
 * 文件的 url 换成对象 key；取凭证或上传失败时 onUploadClick(失败 code, 原来的文件)，只回调一次
 */
public class Upload_file_Management {
    private final Activity act;
    //上传类型：后台按它给上传目录
    private final int mType;
    private OnUploadClickListener mListener;
    private OnUploadNumberClickListener mNumberListener;
    /**
     * Set on the first failure and never cleared, so once one failure is reported, fail does
     * nothing for this instance.
     */
    private boolean mFailed = false;

    /**
     * Type 0 is sent when the caller gives no type.
     */
    public Upload_file_Management(Activity act) {
        this(act, 0);
    }

    public Upload_file_Management(Activity act, int type) {
        this.act = act;
        this.mType = type;
    }

    public void GetSignature(List<task_item.FileBean> files) {
        ApiManager.getInstance().create(ApiService.class).postOss_GetSignature("Tj.Oss.GetSignature", String.valueOf(mType)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(body);
                // data stays null when the body cannot be parsed or has no data object. The
                // exception is swallowed, and the null sends the call to fail.
                JSONObject data = null;
                try {
                    data = new JSONObject(body).getJSONObject("data");
                } catch (JSONException e) {
                }
                if (code_result.equals("200") && data != null) {
                    upload(files, data);
                } else {
                    // A numeric code such as "401" is passed on as 401. A non-numeric code such as
                    // "error" becomes -1.
                    fail(code_result.matches("\\d+") ? Integer.parseInt(code_result) : -1, files);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network or conversion failure from Retrofit reports -1 with the caller's
                // original list.
                fail(-1, files);
            }
        });
    }

    private void upload(List<task_item.FileBean> files, JSONObject data) {
        OSSStsTokenCredentialProvider credentials = new OSSStsTokenCredentialProvider(Utils_Json.getStrVal(data, "AccessKeyId"),
                Utils_Json.getStrVal(data, "AccessKeySecret"), Utils_Json.getStrVal(data, "SecurityToken"));
        //OSS 地址是设置项：系统属性 oss.endpoint，没有时用 R.string.oss_endpoint。按路径方式访问：
        //文件传到 地址/bucket/对象key（地址里的路径 /oss 保留在前面）
        String endpoint = System.getProperty("oss.endpoint", MyApplication.getContext().getString(R.string.oss_endpoint));
        ClientConfiguration conf = new ClientConfiguration();
        conf.setCustomPathPrefixEnable(true);
        // The endpoint's own host is kept out of CNAME handling, so requests address it as a plain
        // endpoint.
        conf.setCustomCnameExcludeList(Collections.singletonList(Uri.parse(endpoint).getHost()));
        conf.setPathStyleAccessEnable(true);
        OSSClient oss = new OSSClient(act.getApplicationContext(), endpoint, credentials, conf);

        OSSUploadFiles uploadFiles = new OSSUploadFiles();
        //OSS 的回调在它自己的线程上，转回主线程
        uploadFiles.setOnOSSCallback(new OSSUploadFiles.onOSSCallback() {
            @Override
            public void onSuccess(ArrayList<task_item.FileBean> mFiles, int position, int position2) {
                // mFiles is the list OSSUploadFiles returns, not the input list. position and
                // position2 are not used here.
                act.runOnUiThread(() -> mListener.onUploadClick(200, mFiles));
            }

            @Override
            public void onFailure() {
                // Reports the caller's original list, not the copies. mFailed stops a second
                // report if onFailure fires more than once.
                act.runOnUiThread(() -> fail(-1, files));
            }

            @Override
            public void onProgressNumber() {
                act.runOnUiThread(() -> {
                    // The progress listener is optional, unlike mListener.
                    if (mNumberListener != null) {
                        mNumberListener.onUploadNumberClick();
                    }
                });
            }
        });
        //交给 OSSUploadFiles 的是每个文件的副本：部分失败时交回的原来的文件仍是本地路径
        ArrayList<task_item.FileBean> copies = new ArrayList<>();
        for (task_item.FileBean file : files) {
            copies.add(file.toNoTagVersion());
        }
        // Bucket and dir come from the same signature data, so the files land in the directory the
        // backend chose for mType.
        uploadFiles.uploadFiles(oss, copies, 0, -1,
                Utils_Json.getStrVal(data, "bucket"), Utils_Json.getStrVal(data, "dir"));
    }

    /**
     * Every caller runs on the main thread: Retrofit delivers its callbacks there on Android, and
     * the OSS path wraps the call in runOnUiThread.
     */
    private void fail(int code, List<task_item.FileBean> files) {
        if (!mFailed) {
            mFailed = true;
            mListener.onUploadClick(code, files);
        }
    }

    public void setOnUploadClickListener(OnUploadClickListener listener) {
        this.mListener = listener;
    }

    public void setOnUploadNumberClickListener(OnUploadNumberClickListener listener) {
        this.mNumberListener = listener;
    }

    public interface OnUploadClickListener {
        void onUploadClick(int code, List<task_item.FileBean> fileBeans);
    }

    public interface OnUploadNumberClickListener {
        void onUploadNumberClick();
    }
}
