package com.example.tjhd.project_details.material_tracking;

import com.example.base.BaseActivity;

/**
 * 标准品订单详情（extra ordersn，只读时 show_button false）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class BuyOrderDetailsActivity extends BaseActivity {
}
