package com.example.tjhd.project_details.material_control_new;

import com.example.base.BaseActivity;

/**
 * 新建材料（"tag"、"global_id"、"project_name"、"address"；建好后 RESULT_OK）
 */
public class CreateNewMaterialActivity extends BaseActivity {
}
