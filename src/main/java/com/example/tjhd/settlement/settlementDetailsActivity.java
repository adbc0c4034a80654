package com.example.tjhd.settlement;

import com.example.base.BaseActivity;

/**
 * 结算详情（extra code）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class settlementDetailsActivity extends BaseActivity {
}
