// Stand-in for UltimateBarX (com.zackratos.ultimatebarx, not served): the status-bar calls the
// app makes. applyStatusBar() gives the status bar the colour, dark icons with light(true), and with
// fitWindow(false) lets the layout draw under it.
package com.zackratos.ultimatebarx.library;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

public class UltimateBarX {
    private final FragmentActivity mActivity;
    private boolean mFitWindow;
    private boolean mLight;
    private int mColorRes;

    private UltimateBarX(FragmentActivity activity) {
        mActivity = activity;
    }

    public static UltimateBarX with(FragmentActivity activity) {
        return new UltimateBarX(activity);
    }

    public UltimateBarX fitWindow(boolean fitWindow) {
        mFitWindow = fitWindow;
        return this;
    }

    public UltimateBarX light(boolean light) {
        mLight = light;
        return this;
    }

    public UltimateBarX colorRes(int colorRes) {
        mColorRes = colorRes;
        return this;
    }

    public void applyStatusBar() {
        Window window = mActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(mActivity.getResources().getColor(mColorRes));
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (!mFitWindow) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (mLight) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
