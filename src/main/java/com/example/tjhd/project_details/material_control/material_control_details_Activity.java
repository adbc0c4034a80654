package com.example.tjhd.project_details.material_control;

import com.example.base.BaseActivity;

/**
 * 旧版材料追踪详情（extras code、project_name、address、global_id、duty、mType、show_button，只读时 auth "R"）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class material_control_details_Activity extends BaseActivity {
}
