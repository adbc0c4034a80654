package com.example.tjhd.project_details.material_control_new;

import com.example.base.BaseActivity;

/**
 * 新版材料追踪详情（extra code，只读时 show_button false，不是企业待办时 is_jump_materials_list false）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class MaterialNewDetailsActivity extends BaseActivity {
}
