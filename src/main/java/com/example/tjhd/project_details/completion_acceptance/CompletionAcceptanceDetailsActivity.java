package com.example.tjhd.project_details.completion_acceptance;

import com.example.base.BaseActivity;

/**
 * 整改项详情页（extras id、duty、global_id、project_name、project_id）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class CompletionAcceptanceDetailsActivity extends BaseActivity {
}
