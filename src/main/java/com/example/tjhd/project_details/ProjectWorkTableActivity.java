/*
 * Holds a process-wide static evaluation-permission string, which stays empty until some code
 * assigns it.
 */
package com.example.tjhd.project_details;

import com.example.base.BaseActivity;

/**
 * 项目工作台。页面内容不在这份代码里，这里只有待办跳转读的项目评价权限（未设置时为空）
 */
public class ProjectWorkTableActivity extends BaseActivity {
    public static String projectEvaluationAuth = "";
}
