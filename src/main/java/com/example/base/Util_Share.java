/*
 * Builds and shows a bottom-anchored share sheet that sends a web link, with title, description
 * and thumbnail, to one of four platforms through the UMeng ShareAction API. Each showDialog
 * overload builds a new dialog only when none is showing. initShareDialog then gives each row a
 * click handler that checks the URL, picks a thumbnail, starts the share and dismisses the sheet.
 * The static mShareDialog is the state they share: the handlers and shareListener read it to
 * dismiss, and a lifecycle observer clears it on activity destroy.
 */
package com.example.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.example.statistics.StatisticsBase;
import com.example.tjhd.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shows one bottom share dialog at a time. The dialog sits in a static field so the click handlers
 * and shareListener can dismiss it, until the activity that opened it is destroyed.
 */
public class Util_Share {

    /**
     * Holds only the most recently built dialog, so every handler and shareListener act on that
     * one, whichever row was tapped.
     */
    private static Dialog mShareDialog;

    /**
     * Does nothing while a dialog is already showing, so repeated taps cannot stack sheets; type
     * only affects the moments title rule.
     */
    public static void showDialog(Activity mActivity, String mFx_title, String mFx_url, String mFx_image, String description, String type) {
        if (null == mShareDialog || !mShareDialog.isShowing()) {
            initShareDialog(mActivity, mFx_title, mFx_url, mFx_image,description, type);
            try {
                // An exception from show() is swallowed, so the caller never sees it and the
                // dialog stays built but not visible.
                mShareDialog.show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same as the six-argument overload with type "", so the "踏勘" title rule can never apply here.
     */
    public static void showDialog(Activity mActivity, String mFx_title, String mFx_url, String mFx_image, String description) {
        if (null == mShareDialog || !mShareDialog.isShowing()) {
            initShareDialog(mActivity, mFx_title, mFx_url, mFx_image, description, "");
            try {
                mShareDialog.show();
            } catch (Exception e) {

            }
        }
    }

    private static void initShareDialog(Activity mActivity, String mFx_title, String mFx_url, String mFx_Image, String mFx_Description, String type) {
        // Every call replaces the static reference with a fresh dialog bound to this activity.
        mShareDialog = new Dialog(mActivity, R.style.dialog_bottom_full);
        // The local copy lets the observer check that the static field still points at this
        // dialog, so one activity's destroy does not clear a newer dialog opened by another
        // activity.
        Dialog dialog = mShareDialog;
        // Dismissed and let go when the activity that opened it is destroyed, so the static field
        // keeps no destroyed activity.
        if (mActivity instanceof LifecycleOwner) {
            ((LifecycleOwner) mActivity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY && mShareDialog == dialog) {
                    dialog.dismiss();
                    mShareDialog = null;
                }
            });
        }
        // Back and outside taps both close the sheet without sharing.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        // Inflated with no parent; the width and height are set on the window once the content
        // view is attached.
        View view = View.inflate(mActivity, R.layout.lay_share, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mShareDialog && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });

        /**
         * 描述为“人工详情”时，隐藏朋友圈和微博分享
         */
        if (mFx_Description.equals("人工详情")){
            view.findViewById(R.id.lay_share_linear2).setVisibility(View.GONE);
            view.findViewById(R.id.lay_share_linear3).setVisibility(View.GONE);
        }

        view.findViewById(R.id.lay_share_linear1).setOnClickListener(new View.OnClickListener() {//微信好友分享
            @Override
            public void onClick(View v) {
                StatisticsBase.insertData("分享到-微信好友");
                // With an empty URL the method returns before the dismiss, so the sheet stays open
                // behind the toast.
                if (mFx_url.equals("")) {
                    Util.showToast(mActivity, "获取分享地址失败");
                    return;
                }

                UMImage image = null;
                // An empty image path falls back to the bundled act_lo drawable; any other string
                // is handed to UMImage as given.
                if (mFx_Image.equals("")) {
                    image = new UMImage(mActivity, R.drawable.act_lo);
                } else {
                    image = new UMImage(mActivity, mFx_Image);
                }

                UMWeb web_wxHy = new UMWeb(mFx_url);
                web_wxHy.setTitle(mFx_title);//标题
                web_wxHy.setThumb(image);  //缩略图
                web_wxHy.setDescription(mFx_Description);//描述
                // The share is only started here; the dismiss below runs at once rather than
                // waiting for shareListener.
                new ShareAction(mActivity)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)//回调监听器
                        .withMedia(web_wxHy)
                        .share();

                if (null != mShareDialog && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.lay_share_linear2).setOnClickListener(new View.OnClickListener() {//朋友圈分享
            @Override
            public void onClick(View v) {
                StatisticsBase.insertData("分享到-朋友圈");
                if (mFx_url.equals("")) {
                    Util.showToast(mActivity, "获取分享地址失败");
                    return;
                }

                /**
                 * 描述包含“开工准备”或“开工令”时，标题后面跟着描述
                 */
                String changetitle = mFx_title;
                // Example: title "A" with description "开工令下发" gives the moments title "A-开工令下发",
                // while description "普通" keeps "A".
                if (mFx_Description.contains("开工准备")){
                    changetitle = mFx_title + "-" + mFx_Description ;
                }else if (mFx_Description.contains("开工令")){
                    changetitle = mFx_title + "-" + mFx_Description ;
                } else {
                    changetitle = mFx_title;
                }

                /**
                 * type 为“踏勘”时，标题后面跟着描述
                 */
                if (type.equals("踏勘")){
                    // This overrides the description checks above, so with type "踏勘" the title
                    // always gets "-" plus the description, even when neither phrase appears.
                    changetitle = mFx_title + "-" + mFx_Description ;
                }

                UMImage image = null;
                if (mFx_Image.equals("")) {
                    image = new UMImage(mActivity, R.drawable.act_lo);
                } else {
                    image = new UMImage(mActivity, mFx_Image);
                }

                UMWeb web_wxForum = new UMWeb(mFx_url);
                web_wxForum.setTitle(changetitle);//标题
                web_wxForum.setThumb(image);  //缩略图
                web_wxForum.setDescription(mFx_Description);//描述
                new ShareAction(mActivity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)//回调监听器
                        .withMedia(web_wxForum)
                        .share();

                if (null != mShareDialog && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.lay_share_linear3).setOnClickListener(new View.OnClickListener() {//微博分享
            @Override
            public void onClick(View v) {
                // Unlike the WeChat and QQ rows, this row records no statistics event before
                // sharing.
                if (mFx_url.equals("")) {
                    Util.showToast(mActivity, "获取分享地址失败");
                    return;
                }

                UMImage image = null;
                if (mFx_Image.equals("")) {
                    image = new UMImage(mActivity, R.drawable.act_lo);
                } else {
                    image = new UMImage(mActivity, mFx_Image);
                }

                UMWeb web = new UMWeb(mFx_url);
                web.setTitle(mFx_title);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(mFx_Description);//描述
                new ShareAction(mActivity)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)//回调监听器
                        .withMedia(web)
                        .share();

                if (null != mShareDialog && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });
        // Same flow as the WeChat friend row but sent to SHARE_MEDIA.QQ with the unmodified title.
        view.findViewById(R.id.lay_share_linear4).setOnClickListener(new View.OnClickListener() {//qq分享
            @Override
            public void onClick(View v) {
                StatisticsBase.insertData("分享到-QQ");
                if (mFx_url.equals("")) {
                    Util.showToast(mActivity, "获取分享地址失败");
                    return;
                }

                UMImage image = null;
                if (mFx_Image.equals("")) {
                    image = new UMImage(mActivity, R.drawable.act_lo);
                } else {
                    image = new UMImage(mActivity, mFx_Image);
                }

                UMWeb web = new UMWeb(mFx_url);
                web.setTitle(mFx_title);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(mFx_Description);//描述
                new ShareAction(mActivity)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)//回调监听器
                        .withMedia(web)
                        .share();

                if (null != mShareDialog && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });

        window.setContentView(view);
        // Full width and content height, so together with bottom gravity the sheet spans the
        // bottom edge of the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only onResult acts, dismissing the current dialog if it is still showing; start, error and
     * cancel leave it as it is.
     */
    public static UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (null != mShareDialog && mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
}
