package org.android.agoo.client;

/**
 * 推送消息交给应用时 Intent 里的字段名
 */
public interface BaseConstants {
    /** 消息ID */
    String MESSAGE_ID = "id";
    /** 任务ID */
    String MESSAGE_TASK_ID = "task_id";
    /** 消息类型 */
    String MESSAGE_TYPE = "type";
    /** 消息内容 */
    String MESSAGE_BODY = "body";
    /** 消息来源通道 */
    String MESSAGE_SOURCE = "message_source";
}
