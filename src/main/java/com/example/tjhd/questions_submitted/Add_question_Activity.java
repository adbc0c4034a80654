package com.example.tjhd.questions_submitted;

import com.example.base.BaseActivity;

/**
 * 新建问题提报 / 销项整改页，再次发起时打开（extras project_id、title、global_id、code）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class Add_question_Activity extends BaseActivity {
}
