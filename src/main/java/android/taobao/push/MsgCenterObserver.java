package android.taobao.push;

import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.client.DO.Subscibe;
import android.taobao.agoo.client.DO.Subscibe.SUBSCRIBE_STATUS;

import java.util.List;

/**
 * 消息中心观察者
 * 
 */
public interface MsgCenterObserver {
    /**
     * 设备注册通知
     * 
     * @param code
     *            状态码
     * @return 观察者被通知函数的返回值
     */
    int onRegister(String code);

    /**
     * 绑定通知
     * @param code
     *            状态码
     * @return 观察者被通知函数的返回值
     *
     */
    int onBind(String code);
    /**
     * 解绑通知
     * @param code
     *            状态码
     * @return 观察者被通知函数的返回值
     *
     */
    int onUnbind(String code);

    /**
     * 订阅状态
     *
     * @param code
     *            状态码
     * @return 观察者被通知函数的返回值
     *
     */
    int onSubscribe(String code, SUBSCRIBE_STATUS status, List<Subscibe> list);

    /**
     * 修改订阅状态
     *
     * @param code
     *            状态码
     * @return 观察者被通知函数的返回值
     *
     */
    int onUpdateSubscribe(String code, SUBSCRIBE_STATUS status, List<Subscibe> list);

    /**
     * 获取消息内容
     * @param code 状态码
     * @param message 消息内容
     * @return 观察者被通知函数的返回值
     */
    int onMessagesContent(String code, Message[] message);
}
