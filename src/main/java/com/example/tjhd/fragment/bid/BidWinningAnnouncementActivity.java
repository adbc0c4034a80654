package com.example.tjhd.fragment.bid;

import com.example.base.BaseActivity;

/**
 * 中标公告（带入 "bid_id"、"partner_eid"）
 */
public class BidWinningAnnouncementActivity extends BaseActivity {
}
