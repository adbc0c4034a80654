package com.example.tjhd.questions_submitted;

import com.example.base.BaseActivity;

/**
 * 处理 / 整改 / 已解决的填写页（extras code、type）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class Add_question_rectification_Activity extends BaseActivity {
}
