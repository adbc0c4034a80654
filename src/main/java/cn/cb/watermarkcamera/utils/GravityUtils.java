package cn.cb.watermarkcamera.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;

/**
 * 水印位置
 */
public class GravityUtils {
    // The watermark's top-left corner {x, y} on the photo for the gravity, margin pixels from the edges it keeps to
    public static float[] getPicWaterData(Bitmap photo, Bitmap watermark, int margin, int gravity) {
        Rect place = new Rect();
        Gravity.apply(gravity, watermark.getWidth(), watermark.getHeight(),
                new Rect(0, 0, photo.getWidth(), photo.getHeight()), margin, margin, place);
        return new float[]{place.left, place.top};
    }
}
