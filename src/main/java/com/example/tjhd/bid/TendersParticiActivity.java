package com.example.tjhd.bid;

/**
 * 不参与（带入 bid_id、partner_eid、is_pre）：和投标一样，确认后以 165487 返回
 */
public class TendersParticiActivity extends TendersBidActivity {
}
