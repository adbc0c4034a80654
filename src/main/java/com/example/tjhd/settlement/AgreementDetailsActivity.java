package com.example.tjhd.settlement;

import com.example.base.BaseActivity;

/**
 * 补充协议明细（"contract_replenish"：补充协议的 JSON 数组文本）
 */
public class AgreementDetailsActivity extends BaseActivity {
}
