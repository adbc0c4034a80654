package com.example.tjhd.bid;

import com.example.base.BaseActivity;

/**
 * 中标通知书（带入 "bid_id"、"partner_eid"）
 */
public class TendersBidNoticeActivity extends BaseActivity {
}
