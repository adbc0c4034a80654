package com.example.tjhd.project_details.completion_acceptance;

import com.example.base.BaseActivity;

/**
 * 申请验收 / 编辑申请页（extras type、tag、global_id，编辑时 ApplyDetail 为详情接口的原文）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class ApplyForAcceptanceActivity extends BaseActivity {
}
