package com.example.tjhd.change_order;

import com.example.base.BaseActivity;

/**
 * 变更洽商详情（extras code、project_id、global_id，只读时 message "1"）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class ChangeDetailsActivity extends BaseActivity {
}
