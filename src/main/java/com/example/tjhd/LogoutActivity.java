package com.example.tjhd;

import com.example.base.BaseActivity;

/**
 * 注销账号等账号操作页（"type" 为页面用途）
 */
public class LogoutActivity extends BaseActivity {
}
