package com.example.tjhd.project_details.project_fund_management.request_payout;

import com.example.base.BaseActivity;

/**
 * 扣款明细页的入口（extra tag "请款管理"，另有 main_id 和 need_new_detuct、detail_id 或 contract_id），
 * 由请款详情和明细弹框打开。明细本身不在这份代码里，这里只是一个登记过的空页面
 */
public class DeductionDetailsItemActivity extends BaseActivity {
}
