package com.example.tjhd.bid.adapter;

/**
 * 招标详情的列表适配器：详情页只用它声明一个不用的字段
 */
public class TendersDetailsAdapter {
}
