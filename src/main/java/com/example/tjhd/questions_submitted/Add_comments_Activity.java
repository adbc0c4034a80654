package com.example.tjhd.questions_submitted;

import com.example.base.BaseActivity;

/**
 * 添加评论 / 回复页（extras xm_id、type、id 为回复的评论 id 或空、code）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class Add_comments_Activity extends BaseActivity {
}
