/*
 * Scales a watermark bitmap by one factor on both axes and returns a new filtered bitmap.
 */
package cn.cb.watermarkcamera.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 水印图片
 */
public class Watermark {
    // 按比例缩放水印
    public static Bitmap bitmapScale(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // For example, scale 0.5 on a 200x100 bitmap gives about 100x50.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
