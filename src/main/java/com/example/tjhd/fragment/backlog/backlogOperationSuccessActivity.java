/*
 * Shows the backlog-success layout and hands its finish view to finishAct from BaseActivity; the
 * shown code reads none of the intent extras.
 */
package com.example.tjhd.fragment.backlog;

import android.os.Bundle;

import com.example.base.BaseActivity;
import com.example.tjhd.R;

/**
 * 待办操作成功（extras global_id、isBacklogBid）。
 */
public class backlogOperationSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backlog_operation_success);
        finishAct(findViewById(R.id.activity_backlog_operation_success_finish));
    }
}
