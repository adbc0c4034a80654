/*
 * Plugs Glide into the image picker; each thumbnail request is bound to the ImageView, so Glide
 * ties it to that view's lifecycle.
 */
package com.example.tjhd.imagepicker;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lcw.library.imagepicker.utils.ImageLoader;

/**
 * 图片选择器用 Glide 加载缩略图
 */
public class GlideLoader implements ImageLoader {
    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView).load(imagePath).into(imageView);
    }
}
