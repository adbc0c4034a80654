package com.example.tjhd.fragment.mine.security_deposit;

import com.example.base.BaseActivity;

/**
 * 补缴保证金（带入 "construction_eid"，从单据来时还有 "jsonObjectStr"）
 */
public class ReplenishReportActivity extends BaseActivity {
}
