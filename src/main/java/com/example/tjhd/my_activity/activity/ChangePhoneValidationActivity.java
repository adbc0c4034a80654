package com.example.tjhd.my_activity.activity;

import com.example.base.BaseActivity;

/**
 * 修改账号：当前手机号能收短信时的验证页（带入 "phone"）
 */
public class ChangePhoneValidationActivity extends BaseActivity {
}
