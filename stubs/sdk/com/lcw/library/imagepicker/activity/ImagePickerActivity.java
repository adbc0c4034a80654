// Stand-in for lcw's ImagePicker (com.lcw.library:imagepicker, not served): the picking screen.
// It lists the image files (and video files when showVideo) in the shared DCIM, Pictures and Movies
// folders, newest first, each with its thumbnail from the app's ImageLoader; a tap picks or drops a
// file (up to maxCount; with 1 a tap replaces the pick), and "确定" returns the picked paths in
// "selectItems" with RESULT_OK.
package com.lcw.library.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lcw.library.imagepicker.ImagePicker;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class ImagePickerActivity extends Activity {
    private final ImagePicker mPicker = ImagePicker.getInstance();
    private final ArrayList<File> mFiles = new ArrayList<>();
    private final ArrayList<String> mSelected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (String folder : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES}) {
            // Unlike the library, which queries the media store, this reads only the files
            // directly inside these three public folders, so pictures in subfolders such as
            // DCIM/Camera are not offered.
            File[] files = Environment.getExternalStoragePublicDirectory(folder).listFiles();
            for (File file : files == null ? new File[0] : files) {
                String mime = URLConnection.guessContentTypeFromName(file.getName());
                if (mime != null && (mPicker.showImage && mime.startsWith("image/") || mPicker.showVideo && mime.startsWith("video/"))) {
                    mFiles.add(file);
                }
            }
        }
        mFiles.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : mFiles) {
            if (mPicker.imagePaths.contains(file.getPath())) {
                mSelected.add(file.getPath());
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(mPicker.title);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);
        ListView list = new ListView(this);
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mFiles.size();
            }

            @Override
            public Object getItem(int position) {
                return mFiles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(ImagePickerActivity.this);
                ImageView thumb = new ImageView(ImagePickerActivity.this);
                row.addView(thumb, new LinearLayout.LayoutParams(160, 160));
                TextView name = new TextView(ImagePickerActivity.this);
                name.setText(mFiles.get(position).getName());
                name.setPadding(24, 0, 0, 0);
                row.addView(name);
                String path = mFiles.get(position).getPath();
                row.setBackgroundColor(mSelected.contains(path) ? Color.rgb(0xCC, 0xE4, 0xFF) : Color.WHITE);
                mPicker.imageLoader.loadImage(thumb, path);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            String path = mFiles.get(position).getPath();
            if (!mSelected.remove(path)) {
                if (mPicker.maxCount == 1) {
                    mSelected.clear();
                }
                if (mSelected.size() < mPicker.maxCount) {
                    mSelected.add(path);
                }
            }
            adapter.notifyDataSetChanged();
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, mSelected));
            finish();
        });
        root.addView(done);
        setContentView(root);
    }
}
