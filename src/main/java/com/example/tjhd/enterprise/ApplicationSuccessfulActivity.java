package com.example.tjhd.enterprise;

import com.example.base.BaseActivity;

/**
 * 企业信息调整申请已提交（"id" 为申请单）
 */
public class ApplicationSuccessfulActivity extends BaseActivity {
}
