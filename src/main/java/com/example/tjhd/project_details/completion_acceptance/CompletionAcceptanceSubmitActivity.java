package com.example.tjhd.project_details.completion_acceptance;

import com.example.base.BaseActivity;

/**
 * 验收提交页（extras code、type、tag、global_id、duty、project_name、project_id），由整改详情页的“验收”打开。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class CompletionAcceptanceSubmitActivity extends BaseActivity {
}
