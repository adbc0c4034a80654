package com.example.tjhd.project_details.project_fund_management.collect_money;

import com.example.base.BaseActivity;

/**
 * 新建收款（"project_id"；再次提交时 "status" 为 "再次提交"，"id" 为原单据）
 */
public class NewCollectMoneyActivity extends BaseActivity {
}
