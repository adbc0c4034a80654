package com.example.tjhd.project_details.material_control_new;

import com.example.base.BaseActivity;

/**
 * 从材料库选择添加材料（"global_id"、"project_name"、"address"；添加后 RESULT_OK）
 */
public class AddSelectMaterialActivity extends BaseActivity {
}
