package com.example.tjhd.project_details.project_fund_management.security_deposit;

import com.example.base.BaseActivity;

/**
 * 项目保证金列表（extras project_id、global_id、titleName、auth）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class SecurityDepositListActivity extends BaseActivity {
}
