package com.example.tjhd.fragment.mine.security_deposit;

import com.example.base.BaseActivity;

/**
 * 保证金退款详情（带入退款的 "id"）
 */
public class RefundDetailsActivity extends BaseActivity {
}
