/*
 * Carries a single flag telling the receiver to open or close the connection.
 */
package com.example.tjhd.socket;

/**
 * EventBus 事件：打开（true）或关闭（false）长连接，退出登录时关闭
 */
public class socketEvent {
    public final boolean isConnect;

    public socketEvent(boolean isConnect) {
        this.isConnect = isConnect;
    }
}
