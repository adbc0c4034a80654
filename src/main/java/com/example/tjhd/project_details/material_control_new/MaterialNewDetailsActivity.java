package com.example.tjhd.project_details.material_control_new;

import com.example.base.BaseActivity;

/**
 * 材料追踪详情（"code"；从待办来时 "show_button" 为 false，不能回到材料管控列表时 "is_jump_materials_list" 为 false）
 */
public class MaterialNewDetailsActivity extends BaseActivity {
}
