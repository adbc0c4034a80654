package com.example.tjhd.fragment.backlog;

import com.example.base.BaseActivity;

/**
 * 待办操作成功（extras global_id、isBacklogBid）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class backlogOperationSuccessActivity extends BaseActivity {
}
