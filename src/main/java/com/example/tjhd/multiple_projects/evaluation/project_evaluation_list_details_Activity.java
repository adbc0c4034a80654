package com.example.tjhd.multiple_projects.evaluation;

import com.example.base.BaseActivity;

/**
 * 项目评价详情（extras type、global_id、partner_eid、auth、mall_group）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class project_evaluation_list_details_Activity extends BaseActivity {
}
