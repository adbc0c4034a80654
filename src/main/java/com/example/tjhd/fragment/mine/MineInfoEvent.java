package com.example.tjhd.fragment.mine;

/**
 * EventBus 事件：个人信息（姓名、头像）已修改
 */
public class MineInfoEvent {
}
