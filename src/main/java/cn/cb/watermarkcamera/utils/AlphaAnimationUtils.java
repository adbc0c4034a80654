package cn.cb.watermarkcamera.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 淡出动画
 */
public class AlphaAnimationUtils {
    // Fades the view out over duration ms; it stays transparent until shown again
    public void setHideAnimation(View view, int duration) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
