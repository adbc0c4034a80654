/*
 * Starts the camera screen for a photo, passing it an output folder and a PNG image of the current
 * time to stamp onto the picture. getWatermark renders that image at call time, so each launch
 * carries the time of its own call. The caller's request code is used only to start the screen for
 * a result.
 */
package com.example.tjhd.watermark_camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.cb.watermarkcamera.activity.CameraActivity;

import com.example.base.Util;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 水印相机：拍照水印为拍摄时间
 */
public class watermark_data {
    // 拍照（CameraActivity 的 "requestCode" 1 为拍照），照片存到应用目录；结果带 fileOutPath、fileOutType、fileOutName
    public static void startCameraActivity(Activity act, int requestCode) {
        Intent intent = new Intent(act, CameraActivity.class);
        // This extra is fixed at 1 whatever requestCode the caller passes; requestCode goes only
        // to startActivityForResult.
        intent.putExtra("requestCode", 1);
        intent.putExtra("outPath", Util.getTJHDFolderPath());
        intent.putExtra("bitmap", getWatermark(act));
        act.startActivityForResult(intent, requestCode);
    }

    // 时间文字，半透明黑底白字，PNG
    private static byte[] getWatermark(Activity act) {
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        // Sizes scale with screen density. At density 3 the text is 42 px and the padding 24 px,
        // so the bitmap is the text width plus 48 wide, and 42 + 48 = 90 tall.
        float density = act.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        int padding = (int) (8 * density);
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(text) + 2 * padding,
                (int) (14 * density) + 2 * padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0x80000000);
        // The text baseline sits one padding above the bottom edge, so descenders extend into the
        // bottom padding.
        canvas.drawText(text, padding, bitmap.getHeight() - padding, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG keeps the half-transparent background. The quality value is ignored for this
        // lossless format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
