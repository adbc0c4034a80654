package com.example.tjhd.project_details.settlementManagement;

import com.example.base.BaseActivity;

/**
 * 变更明细（"global_project_id"；从单据详情来时带承包方 "created_uid"，从结算详情来时带 "change_ids" 和 "type"）
 */
public class SettlementChangeDetailActivity extends BaseActivity {
}
