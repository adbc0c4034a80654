package com.example.tjhd.project_details.project_fund_management.invoice;

import com.example.base.BaseActivity;

/**
 * 新建发票（"global_id"、"contract_id"、"project_id"；再次提交时 "status" 为 "再次提交"，"id" 为原单据）
 */
public class NewInvoiceActivity extends BaseActivity {
}
