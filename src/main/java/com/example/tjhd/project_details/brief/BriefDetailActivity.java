package com.example.tjhd.project_details.brief;

import com.example.base.BaseActivity;

/**
 * 交底记录详情（extra id）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class BriefDetailActivity extends BaseActivity {
}
