/*
 * Builds the camera screen that a subclass drives. onCreate inflates the camera layout, finds the
 * preview view and controls, and makes this activity the listener for the zoom seek bar and seven
 * buttons, so the subclass's onClick and seek bar callbacks receive all of them. The subclass sets
 * operateType and isStartRecord, then calls setViewByOptType, setView2clickRecord and resetView to
 * move the screen between preview, recording and review. Those methods use ivRecord and
 * findViewById on the inflated layout, so they are only valid after onCreate has run.
 */
package cn.cb.watermarkcamera.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.cb.watermarkcamera.R;
import cn.cb.watermarkcamera.widget.CameraSurfaceView;

/**
 * 相机页面的视图：布局、预览和按钮状态，操作由子类处理
 */
public abstract class CameraViewActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Value 1 selects photo mode; setViewByOptType treats every other value as video mode.
     */
    protected int operateType;
    protected Bitmap waterBitmap;
    protected Bitmap photoBitmap;
    protected Bitmap tempBp;
    /**
     * Read by setView2clickRecord: while true, the record button becomes a stop button instead of
     * the remake and confirm buttons appearing.
     */
    protected boolean isStartRecord;

    protected CameraSurfaceView cameraSurfaceView;
    protected ImageView ivSplash;
    protected ImageView ivFocus;
    protected SeekBar sbScale;
    private TextView ivRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        cameraSurfaceView = findViewById(R.id.camera_surface_view);
        ivSplash = findViewById(R.id.iv_splash);
        ivFocus = findViewById(R.id.iv_focus);
        sbScale = findViewById(R.id.sb_scale);
        ivRecord = findViewById(R.id.iv_record);
        sbScale.setOnSeekBarChangeListener(this);
        int[] buttons = {R.id.iv_record, R.id.camera_img_back_arrow, R.id.iv_splash, R.id.iv_switch,
                R.id.iv_filter, R.id.camera_btn_remake, R.id.camera_btn_confirm};
        // The subclass's single onClick has to tell these buttons apart by view id.
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    // 拍照（operateType 1）或录像的按钮文字
    protected void setViewByOptType() {
        ivRecord.setText(operateType == 1 ? "拍照" : "录像");
    }

    // 拍完或录像开始、结束后：录像中按钮用来停止，拍完显示重拍和确定
    protected void setView2clickRecord() {
        // The progress indicator is hidden on both branches, whether recording has just started or
        // a capture has finished.
        findViewById(R.id.camera_progress_circular).setVisibility(View.GONE);
        if (isStartRecord) {
            ivRecord.setText("停止");
            ivRecord.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.camera_btn_remake).setVisibility(View.VISIBLE);
            findViewById(R.id.camera_btn_confirm).setVisibility(View.VISIBLE);
        }
    }

    // 重拍：回到预览
    protected void resetView() {
        setViewByOptType();
        // Restores the record button and back arrow whatever state hid them, and hides the review
        // buttons that setView2clickRecord showed.
        ivRecord.setVisibility(View.VISIBLE);
        findViewById(R.id.camera_img_back_arrow).setVisibility(View.VISIBLE);
        findViewById(R.id.camera_btn_remake).setVisibility(View.GONE);
        findViewById(R.id.camera_btn_confirm).setVisibility(View.GONE);
    }
}
