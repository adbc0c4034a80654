package com.example.tjhd.project_details.quality_acceptance.activity;

import com.example.base.BaseActivity;

/**
 * 质量验收详情（extras global_id、show_button、main_id）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class Quality_acceptance_details_Activity extends BaseActivity {
}
