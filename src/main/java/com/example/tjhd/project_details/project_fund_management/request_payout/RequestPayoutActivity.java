package com.example.tjhd.project_details.project_fund_management.request_payout;

import com.example.base.BaseActivity;

/**
 * 请款提交页的入口（extras id、contract_id），由请款要求页和请款详情页打开。
 * 提交表单不在这份代码里，这里只是一个登记过的空页面
 */
public class RequestPayoutActivity extends BaseActivity {

    //表单里“银行信息”一行的选择账户；没有表单，也就没有可选的账户
    public void showSingleChoiceDialog() {
    }
}
