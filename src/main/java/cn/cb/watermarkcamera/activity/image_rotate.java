package cn.cb.watermarkcamera.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;

/**
 * 照片旋转和加入相册
 */
public class image_rotate {
    // The content names how far the phone is turned clockwise from upright ("横屏270度", "竖屏0度" ...);
    // turning the photo by the same angle makes it upright. isHorizontal is said by the content too.
    public static Bitmap setBitmap(Bitmap bitmap, boolean isHorizontal, String orientationContent) {
        String degrees = orientationContent.replaceAll("\\D", "");
        if (bitmap == null || degrees.isEmpty() || degrees.equals("0")) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(Integer.parseInt(degrees));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // 通知媒体库扫描，照片出现在相册里
    public static void saveToGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/jpeg"}, null);
    }
}
