/*
 * Each public check picks the permissions one feature needs and passes them to requestMissing.
 * requestMissing asks for the whole set as soon as it finds one that is not granted.
 */
package com.example.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 权限检查：缺少权限时向用户申请并返回 true，调用方这时不往下走；权限都有时返回 false
 */
public class checkPermissionUtil {

    //选图片和视频：读相册
    public static boolean checkSelfPermissionImagePicker(Activity act) {
        // From API 33, media access uses separate image and video permissions. Older versions use
        // the single storage read permission.
        if (Build.VERSION.SDK_INT >= 33) {
            return requestMissing(act, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        }
        return requestMissing(act, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    //拍视频：相机
    public static boolean checkSelfPermissionVideo(Activity act) {
        return requestMissing(act, Manifest.permission.CAMERA);
    }

    private static boolean requestMissing(Activity act, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(act, permission) != PackageManager.PERMISSION_GRANTED) {
                // Requests every listed permission, not only the missing one, with request code 0.
                // The answer arrives later in the activity's onRequestPermissionsResult.
                ActivityCompat.requestPermissions(act, permissions, 0);
                return true;
            }
        }
        // Reached only when every listed permission is already granted.
        return false;
    }
}
