package com.example.tjhd.project_details.construction_process.construction_log_details;

import com.example.base.BaseActivity;

/**
 * 某一天的施工日志（extras date、project_id，从待办打开时 message 为 "1"）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class Construction_of_the_log_details_Activity extends BaseActivity {
}
