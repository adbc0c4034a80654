package com.example.tjhd.my_activity.activity;

import com.example.base.BaseActivity;

/**
 * 修改密码（带入 "phone"、"type"）
 */
public class ChangePasswordAct extends BaseActivity {
}
