/*
 * Shows the images named in the "image_urls" extra as a full-screen horizontal pager on a black
 * background, starting at the "image_index" extra and closing on any tap. A horizontal
 * RecyclerView with a PagerSnapHelper gives page-by-page swiping, and an inline adapter turns each
 * position into one ImageView that Glide fills from the matching URL.
 */
package com.example.image;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.base.BaseActivity;

import java.util.ArrayList;

/**
 * 大图预览：左右滑动一张张看 image_urls 里的图，从第 image_index 张开始，点击关闭
 */
public class ImagePagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
        RecyclerView pager = new RecyclerView(this);
        pager.setBackgroundColor(0xFF000000);
        pager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The snap helper settles each fling on a single item, and every item is as large as the
        // list, so each stop shows one whole image.
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                // MATCH_PARENT in both directions makes each page fill the pager, which is what
                // lets the snap land on complete images.
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // A tap on any page ends the activity.
                image.setOnClickListener(v -> finish());
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // position indexes the same list that getItemCount measures, so it always lies
                // within urls.
                Glide.with(act).load(urls.get(position)).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return urls.size();
            }
        });
        // Jumps to the starting page without animation; 0 is used when the extra is absent.
        pager.scrollToPosition(getIntent().getIntExtra("image_index", 0));
        setContentView(pager);
    }
}
