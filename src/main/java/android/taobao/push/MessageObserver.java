package android.taobao.push;

import android.taobao.agoo.client.DO.Message;

/**
 * 消息观察者
 * 
 */
public interface MessageObserver {
    /**
     * 收到推送消息
     * 
     * @param code
     *            状态码，失败时 messages 为 null
     * @return 观察者被通知函数的返回值
     */
    int onMessages(String code, Message[] messages);
}
