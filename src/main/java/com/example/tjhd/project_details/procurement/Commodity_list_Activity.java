package com.example.tjhd.project_details.procurement;

import com.example.base.BaseActivity;

/**
 * e购下单的商品列表（extras global_id、auth、project_id）。
 * 页面内容不在这份代码里，这里只是一个登记过的空页面
 */
public class Commodity_list_Activity extends BaseActivity {
}
