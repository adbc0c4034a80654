/*
 * Opens a search box filled in with the caller's hint and content. The search button returns
 * RESULT_OK with the box text under "content" and closes the screen. Leaving by back sets no
 * result, so the caller gets RESULT_CANCELED.
 */
package com.example.tjhd.fragment.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.example.base.BaseActivity;
import com.example.tjhd.R;

/**
 * 搜索：带入提示 "hint" 和当前内容 "content"，搜索时以 RESULT_OK 和输入的 "content" 返回
 */
public class ProjectSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_project_search);
        EditText mSearchEdit = findViewById(R.id.act_project_search_edit);
        mSearchEdit.setHint(getIntent().getStringExtra("hint"));
        mSearchEdit.setText(getIntent().getStringExtra("content"));
        findViewById(R.id.act_project_search_button).setOnClickListener(v -> {
            setResult(Activity.RESULT_OK, new Intent().putExtra("content", getTvText(mSearchEdit)));
            finish();
        });
    }
}
