package com.example.tjhd.project_details.process_acceptance;

import com.example.base.BaseActivity;

/**
 * 过程 / 完工验收详情（extras project_id、main_id、mall_group，只读时 displayButton false）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class processAcceptanceDetailsActivity extends BaseActivity {
}
