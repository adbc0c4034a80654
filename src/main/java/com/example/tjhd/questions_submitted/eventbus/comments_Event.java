package com.example.tjhd.questions_submitted.eventbus;

/**
 * EventBus 事件：问题的评论或处理有了变化，详情页重新加载
 */
public class comments_Event {
}
