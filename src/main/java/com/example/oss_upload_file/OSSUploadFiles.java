/*
 * Uploads a batch of task files to OSS, or only strips the file host from those already stored
 * there, and reports the updated list once every entry is accounted for. uploadFiles resets the
 * batch's counter and starts InternalRequestOperation for each file. Each completion writes its
 * bean back into the shared list, bumps the counter and fires onProgressNumber. The completion
 * that brings the count to the list size hands a list of toNoTagVersion copies to onSuccess. The
 * listener must be set with setOnOSSCallback before uploadFiles runs.
 */
package com.example.oss_upload_file;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.base.MD5Util;
import com.example.base.Util;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a list of files to OSS and calls onSuccess once every file in the list has finished.
 * Completions are counted per position, or per (position, position2) pair, under this object's
 * lock, since the files' uploads finish on the library's threads.
 */
public class OSSUploadFiles {

    private static String TAG = "zhouOSS";
    private onOSSCallback mListener;

    /**
     * Completion counts keyed by position alone, used when position2 is -1.
     */
    private Map<Integer, Integer> mFileNumber = new HashMap<>();
    /**
     * Completion counts keyed by the position and position2 pair, used for any other position2.
     */
    private Map<PositionPair, Integer> mFileNumber2D = new HashMap<>();

    public void uploadFiles(OSS mOss, ArrayList<task_item.FileBean> mFiles, int position, int position2, String bucketName, String objectDir) {
        // Both counters are reset to 0 whatever position2 is, so uploading the same position again
        // restarts its count.
        mFileNumber.put(position, 0);
        mFileNumber2D.put(new PositionPair(position, position2), 0);
        // A null or empty list reports success right away, on the caller's thread, with an empty
        // list.
        if (mFiles == null || mFiles.isEmpty()) {
            ArrayList<task_item.FileBean> files_tmp = new ArrayList<>();
            if (mFiles != null) {
                for (task_item.FileBean file_tmp : mFiles) {
                    files_tmp.add(file_tmp.toNoTagVersion());
                }
            }
            mListener.onSuccess(files_tmp, position, position2);
        } else {
            for (int i = 0; i < mFiles.size(); i++) {
                // The index goes along so each completion writes back into its own slot of mFiles.
                InternalRequestOperation(mOss, mFiles.get(i), i, mFiles, position, position2, bucketName, objectDir);
            }
        }
    }

    private void InternalRequestOperation(OSS mOss, final task_item.FileBean mFileBean, final int index, final ArrayList<task_item.FileBean> mFiles, final int position, final int position2, final String bucketName, final String objectDir) {
        // 已在 OSS 上的文件只去掉域名前缀，不再上传
        if(mFileBean.getUrl().contains(Util.getFileHost())) {
            mFileBean.setUrl(mFileBean.getUrl().replace(Util.getFileHost(),""));
            int number;
            synchronized (this) {
                if (position2 == -1) {
                    number = mFileNumber.get(position) + 1;
                    mFileNumber.put(position, number);
                } else {
                    number = mFileNumber2D.get(new PositionPair(position, position2)) + 1;
                    mFileNumber2D.put(new PositionPair(position, position2), number);
                }
            }
            mFiles.set(index, mFileBean);
            mListener.onProgressNumber();
            // If every file was already on OSS, the last loop iteration reaches the list size and
            // calls onSuccess before uploadFiles returns.
            if (number == mFiles.size()) {
                ArrayList<task_item.FileBean> files_tmp = new ArrayList<>();
                for (task_item.FileBean file_tmp : mFiles) {
                    files_tmp.add(file_tmp.toNoTagVersion());
                }
                mListener.onSuccess(files_tmp, position, position2);
            }
            return;
        }
        // Object name is the MD5 of the file name plus the current millisecond time, then "." and
        // the type, e.g. type "jpg" gives "<hash>.jpg" under objectDir.
        String md5_url = MD5Util.encrypt(mFileBean.getName() + System.currentTimeMillis()) + "." + mFileBean.getType();
        String mFilePath = objectDir + md5_url;
        // The bean's current URL is treated as the local file path to upload.
        PutObjectRequest put = new PutObjectRequest(bucketName, mFilePath, mFileBean.getUrl());
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d(TAG + "PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d(TAG + "PutObject", "UploadSuccess");

                // The URL is replaced by the object key only while it still equals the path that
                // was uploaded.
                if (mFileBean.getUrl().equals(request.getUploadFilePath())) {
                    mFileBean.setUrl(request.getObjectKey());
                }
                mFiles.set(index, mFileBean);
                mListener.onProgressNumber();

                if (position2 == -1) {
                    int number;
                    synchronized (OSSUploadFiles.this) {
                        number = mFileNumber.get(position) + 1;
                        mFileNumber.put(position, number);
                    }
                    // The count includes files stripped without uploading, so a mixed batch
                    // finishes on whichever completion comes last.
                    if (number == mFiles.size()) {
                        ArrayList<task_item.FileBean> files_tmp = new ArrayList<>();
                        for (task_item.FileBean file_tmp : mFiles) {
                            files_tmp.add(file_tmp.toNoTagVersion());
                        }
                        mListener.onSuccess(files_tmp, position, position2);
                    }
                } else {
                    int number;
                    synchronized (OSSUploadFiles.this) {
                        number = mFileNumber2D.get(new PositionPair(position, position2)) + 1;
                        mFileNumber2D.put(new PositionPair(position, position2), number);
                    }
                    if (number == mFiles.size()) {
                        ArrayList<task_item.FileBean> files_tmp = new ArrayList<>();
                        for (task_item.FileBean file_tmp : mFiles) {
                            files_tmp.add(file_tmp.toNoTagVersion());
                        }
                        mListener.onSuccess(files_tmp, position, position2);
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A failed file is never counted, so onSuccess does not fire for that batch;
                // onFailure fires once for each failed file.
                mListener.onFailure();
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    Log.e(TAG + "ErrorCode", clientException.getMessage());
                    Log.e(TAG + "ErrorCode", clientException.getLocalizedMessage());
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e(TAG + "ErrorCode", serviceException.getErrorCode());
                    Log.e(TAG + "RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    public void setOnOSSCallback(onOSSCallback listener) {
        this.mListener = listener;
    }

    public interface onOSSCallback {

        void onSuccess(ArrayList<task_item.FileBean> mFiles, int position, int position2);

        void onFailure();

        void onProgressNumber();
    }
}
