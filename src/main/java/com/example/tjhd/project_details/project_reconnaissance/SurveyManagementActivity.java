package com.example.tjhd.project_details.project_reconnaissance;

import com.example.base.BaseActivity;

/**
 * 踏勘管理（extras titleName、auth、xm_id）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class SurveyManagementActivity extends BaseActivity {
}
