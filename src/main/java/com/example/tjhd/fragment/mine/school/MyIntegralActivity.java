package com.example.tjhd.fragment.mine.school;

import com.example.base.BaseActivity;

/**
 * 我的积分
 */
public class MyIntegralActivity extends BaseActivity {
}
