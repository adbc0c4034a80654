/*
 * Inflates its layout and finds both text views in the constructor, so setContent works right
 * after construction, before or after show(). Each call replaces both lines together, so callers
 * always pass the full progress text.
 */
package com.example.tjhd.project_details.construction_process.progress.date_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.example.tjhd.R;

/**
 * 上传进度框：一行说明，一行进度，如“凭证图片上传中...”“（2/5）”
 */
public class progress_upload_dialog extends Dialog {
    private final TextView mTvTitle, mTvProgress;

    public progress_upload_dialog(Activity act) {
        super(act);
        setContentView(R.layout.progress_upload_dialog);
        mTvTitle = findViewById(R.id.progress_upload_dialog_title);
        mTvProgress = findViewById(R.id.progress_upload_dialog_progress);
    }

    public void setContent(String title, String progress) {
        mTvTitle.setText(title);
        mTvProgress.setText(progress);
    }
}
