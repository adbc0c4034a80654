package com.example.tjhd.project_details.settlementManagement;

import com.example.base.BaseActivity;

/**
 * 审批（"type" 为审批的单据种类，如 "扣质保金"，"code" 为单据 id）。审批本身不在这份代码里，这里只是一个登记过的空页面
 */
public class CompletionSettlementApprovalActivity extends BaseActivity {
}
