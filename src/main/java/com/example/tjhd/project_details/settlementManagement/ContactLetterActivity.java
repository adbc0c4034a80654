package com.example.tjhd.project_details.settlementManagement;

import com.example.base.BaseActivity;

/**
 * 规则说明（"title" 为标题，如 "保证金规则"）
 */
public class ContactLetterActivity extends BaseActivity {
}
