package com.example.tjhd.project_details.project_fund_management.security_deposit;

import com.example.base.BaseActivity;

/**
 * 缴纳保证金（"global_id"、"project_id"，有合同时 "contract_id"）
 */
public class NewSecurityDepositActivity extends BaseActivity {
}
