package com.example.tjhd.project_details.completion_acceptance;

import com.example.base.BaseActivity;

/**
 * 上传竣工验收单页（extras code、tag、global_id、duty、project_name、project_id）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class ReceiptSubmitActivity extends BaseActivity {
}
