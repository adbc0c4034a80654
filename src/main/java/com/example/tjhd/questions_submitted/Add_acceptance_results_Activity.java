package com.example.tjhd.questions_submitted;

import com.example.base.BaseActivity;

/**
 * 确认 / 验收结果的填写页（extras code、type、config_id）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class Add_acceptance_results_Activity extends BaseActivity {
}
