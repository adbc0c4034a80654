package com.example.tjhd;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.example.base.BaseActivity;

/**
 * 修改姓名：带入当前姓名（"mUsername"），保存后以 resultCode 5 和新姓名 "username" 返回
 */
public class ChangeName extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_name);
        EditText mNameEdit = findViewById(R.id.act_change_name_edit);
        mNameEdit.setText(getIntent().getStringExtra("mUsername"));
        findViewById(R.id.act_change_name_save).setOnClickListener(v -> {
            setResult(5, new Intent().putExtra("username", getTvText(mNameEdit)));
            finish();
        });
    }
}
