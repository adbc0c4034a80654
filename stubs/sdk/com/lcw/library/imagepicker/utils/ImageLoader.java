// Stand-in for lcw's ImagePicker (com.lcw.library:imagepicker, not served): the loader the picker
// draws its thumbnails with; the app hands in its own (GlideLoader).
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String imagePath);
}
