/*
 * Dialog announcing a new version: it shows the version and notes, hides the cancel button when
 * status is "1", and on update queues the package with the system DownloadManager. Both buttons
 * dismiss the dialog and then report to the optional listener, 1 for cancel and 0 for update.
 */
package com.example.tjhd.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.example.application.MyApplication;
import com.example.tjhd.R;

/**
 * 升级弹框：显示新版本和说明，"立即更新" 下载安装包；status 为 "1" 时是强制更新，不能取消
 */
public class Upgrade_dialog extends Dialog {
    /**
     * Kept for the download directory and the DownloadManager lookup.
     */
    private final Activity mActivity;
    private final String mStatus, mUrl, mContent, mUpgradeVersion;
    private OndismissClickListener mListener;

    public Upgrade_dialog(Activity activity, String status, String url, String content, String upgradeVersion) {
        super(activity);
        mActivity = activity;
        mStatus = status;
        mUrl = url;
        mContent = content;
        mUpgradeVersion = upgradeVersion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upgrade);
        ((TextView) findViewById(R.id.dialog_upgrade_version)).setText("发现新版本 " + mUpgradeVersion);
        ((TextView) findViewById(R.id.dialog_upgrade_content)).setText(mContent);
        View cancel = findViewById(R.id.dialog_upgrade_cancel);
        // Any status other than "1" leaves the cancel button visible.
        cancel.setVisibility(mStatus.equals("1") ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.ondismissClick(1);
            }
        });
        findViewById(R.id.dialog_upgrade_update).setOnClickListener(v -> {
            // The download is queued before the dialog closes and goes on in the system download
            // service after it is gone.
            download();
            dismiss();
            if (mListener != null) {
                mListener.ondismissClick(0);
            }
        });
    }

    //系统下载器下载安装包
    private void download() {
        MyApplication.downloadApkUrl = mUrl;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrl));
        // Saves as tjhd.apk in the app's own external Downloads folder.
        request.setDestinationInExternalFilesDir(mActivity, Environment.DIRECTORY_DOWNLOADS, "tjhd.apk");
        // The notification shows during the download and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    public void setOndismissClickListener(OndismissClickListener listener) {
        mListener = listener;
    }

    public interface OndismissClickListener {
        void ondismissClick(int s);
    }
}
