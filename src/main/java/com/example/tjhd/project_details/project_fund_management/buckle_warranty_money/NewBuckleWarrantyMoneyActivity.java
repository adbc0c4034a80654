package com.example.tjhd.project_details.project_fund_management.buckle_warranty_money;

import com.example.base.BaseActivity;

/**
 * 扣质保金（"project_id"、"id"；"activity_type" 为 "商务扣款" 或 "分包扣款"）
 */
public class NewBuckleWarrantyMoneyActivity extends BaseActivity {
}
