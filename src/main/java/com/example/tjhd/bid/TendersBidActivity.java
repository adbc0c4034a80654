package com.example.tjhd.bid;

import android.os.Bundle;

import com.example.base.BaseActivity;
import com.example.tjhd.R;

/**
 * 投标 / 参与（带入 bid_id、partner_eid、指导价格和税率、"title" 按钮文字等）：确认后以 165487 返回
 */
public class TendersBidActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tenders_submit);
        findViewById(R.id.act_tenders_submit_button).setOnClickListener(v -> {
            setResult(165487);
            finish();
        });
    }
}
