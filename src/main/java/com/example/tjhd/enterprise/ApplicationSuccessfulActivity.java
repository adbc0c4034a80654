/*
 * Shows the submitted-application layout and passes its finish view to finishAct from
 * BaseActivity; nothing else happens on this screen.
 */
package com.example.tjhd.enterprise;

import android.os.Bundle;

import com.example.base.BaseActivity;
import com.example.tjhd.R;

/**
 * 企业信息调整申请已提交（"id" 为申请单）
 */
public class ApplicationSuccessfulActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_successful);
        finishAct(findViewById(R.id.activity_application_successful_finish));
    }
}
