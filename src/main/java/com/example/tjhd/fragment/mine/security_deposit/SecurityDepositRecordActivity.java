package com.example.tjhd.fragment.mine.security_deposit;

import com.example.base.BaseActivity;

/**
 * 保证金记录（"route" 为来源）
 */
public class SecurityDepositRecordActivity extends BaseActivity {
}
