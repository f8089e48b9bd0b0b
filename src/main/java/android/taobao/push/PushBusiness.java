/*
 * Wraps each push API call in a task on one daemon thread, so calls run one at a time in the order
 * they were made and never on the caller's thread. Every task builds its request from MsgCenter's
 * device id, login sid and signed push token, and sends it synchronously through connect. getCode
 * then turns the reply into a status code, the stored push data is updated on success or on an
 * internal error, and the matching MsgCenter callback receives the code. Message content fetches
 * share fetchMessages and the mFetchCode field, which only the worker thread touches.
 */
package android.taobao.push;

import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.client.DO.Subscibe;
import android.taobao.agoo.client.DO.Subscibe.SUBSCRIBE_STATUS;
import android.taobao.agoo.client.DO.Subscibe.SUBSCRIBE_TYPE;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.BaseOutDo;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.push.util.PushUtils;
import android.taobao.util.StringHelper;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.statistic.f;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 推送业务: 设备注册、绑定/解绑用户、订阅、拉取消息内容，都是 mtop.push.* 接口。
 * 请求在单独的线程上顺序执行，结果以状态码回调给 MsgCenter，
 * "SUCCESS" 为成功，"ERROR_NETWORK" 为网络失败，其余为服务端返回的错误码。
 */
class PushBusiness {

    private static final String TAG = "PushBusiness";

    /**
     * Source of request parameters and target of every result callback.
     */
    private final MsgCenter mMsgCenter;

    /** 守护线程，不阻止进程退出 */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "PushBusiness");
            thread.setDaemon(true);
            return thread;
        }
    });

    PushBusiness(MsgCenter center) {
        mMsgCenter = center;
    }

    /** 注册设备，成功后保存 push key */
    void register() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mtop.push.device.register.Request request = new mtop.push.device.register.Request();
                request.setDevice_id(getDeviceId());
                request.setApp_key(mMsgCenter.mAppKey);
                request.setApp_version(mMsgCenter.mVersionName);
                ApiResult result = connect(mtop.push.device.register.Response.class, request);
                String code = getCode(result);
                // The reply's data is read for the push key only on SUCCESS; any other code is
                // passed on unchanged.
                if (TextUtils.equals(code, "SUCCESS")) {
                    mtop.push.device.register.Data data = (mtop.push.device.register.Data) ((BaseOutDo) result.data).getData();
                    PushUtils.setPushKey(mMsgCenter.mContext, data.getPush_key());
                }
                // MsgCenter always receives the code, whether the call succeeded or not.
                mMsgCenter.onRegister(code);
            }
        });
    }

    /** 绑定当前登录用户，成功后保存 push user token */
    void bind() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mtop.push.device.bindUser.Request request = new mtop.push.device.bindUser.Request();
                request.setDevice_id(getDeviceId());
                // With no login provider, the sid is sent as null.
                request.setS_token(mMsgCenter.mILogin != null ? mMsgCenter.mILogin.getSid() : null);
                // The token is computed when the task runs, so it uses the push key saved by an
                // earlier register on this same thread.
                request.setPush_token(getPushToken());
                ApiResult result = connect(mtop.push.device.bindUser.Response.class, request);
                String code = getCode(result);
                if (TextUtils.equals(code, "SUCCESS")) {
                    mtop.push.device.bindUser.Data data = (mtop.push.device.bindUser.Data) ((BaseOutDo) result.data).getData();
                    PushUtils.setPushUserToken(mMsgCenter.mContext, data.getPush_user_token());
                } else if (PushUtils.isInternalError(code)) {
                    PushUtils.clearPushInfo(mMsgCenter.mContext);
                }
                mMsgCenter.onBind(code);
            }
        });
    }

    /** 解绑用户，成功后清除 push user token */
    void unbind() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mtop.push.device.unbindUser.Request request = new mtop.push.device.unbindUser.Request();
                request.setDevice_id(getDeviceId());
                // Sends the user token saved by a successful bind; on SUCCESS the stored user data
                // is cleared.
                request.setPush_user_token(PushUtils.getPushUserToken(mMsgCenter.mContext));
                request.setPush_token(getPushToken());
                ApiResult result = connect(mtop.push.device.unbindUser.Response.class, request);
                String code = getCode(result);
                if (TextUtils.equals(code, "SUCCESS")) {
                    PushUtils.clearUserInfo(mMsgCenter.mContext);
                }
                mMsgCenter.onUnbind(code);
            }
        });
    }

    /** 获取订阅列表 */
    void fetchSubscribe(final SUBSCRIBE_TYPE type) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mtop.push.subscribe.get.Request request = new mtop.push.subscribe.get.Request();
                request.setDevice_id(getDeviceId());
                request.setS_token(mMsgCenter.mILogin != null ? mMsgCenter.mILogin.getSid() : null);
                request.setPush_token(getPushToken());
                // A null type leaves the list type unset in the request.
                if (type != null) {
                    request.setSubscribe_list_type(type.toString());
                }
                ApiResult result = connect(mtop.push.subscribe.get.Response.class, request);
                String code = getCode(result);
                mtop.push.subscribe.get.Data data = getSubscribeData(code, result);
                // On failure both the status and the list passed on are null.
                mMsgCenter.onSubscribe(code, data != null ? SUBSCRIBE_STATUS.getStatus(data.getSubscribe_status()) : null,
                        data != null ? data.getSubscribe_list() : null);
            }
        });
    }

    /** 修改订阅状态 */
    void updateSubscribe(final SUBSCRIBE_STATUS status, final List<Subscibe> list) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mtop.push.subscribe.update.Request request = new mtop.push.subscribe.update.Request();
                request.setDevice_id(getDeviceId());
                request.setS_token(mMsgCenter.mILogin != null ? mMsgCenter.mILogin.getSid() : null);
                request.setPush_token(getPushToken());
                if (status != null) {
                    request.setSubscribe_status(status.toString());
                }
                if (list != null) {
                    // The whole list is sent as one JSON string.
                    request.setSubscribe_list(JSON.toJSONString(list));
                }
                ApiResult result = connect(mtop.push.subscribe.get.Response.class, request);
                String code = getCode(result);
                mtop.push.subscribe.get.Data data = getSubscribeData(code, result);
                // On failure the callback falls back to the status and list that were requested,
                // so MsgCenter still gets the values it asked for.
                mMsgCenter.onUpdateSubscribe(code, data != null ? SUBSCRIBE_STATUS.getStatus(data.getSubscribe_status()) : status,
                        data != null ? data.getSubscribe_list() : list);
            }
        });
    }

    /** 按消息ID(逗号分隔)拉取消息内容，结果交给 onMessagesContent */
    void getMessageContent(final String msgIds) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message[] messages = fetchMessages(msgIds);
                // mFetchCode is read on the worker right after fetchMessages set it, so it belongs
                // to this fetch.
                mMsgCenter.onMessagesContent(mFetchCode, messages);
            }
        });
    }

    /** 长链接/拉取得到的消息头补全内容后作为新消息通知 */
    void getMessageContent(List<Message> messageList) {
        // The id string is built on the caller's thread before queuing, so later changes to
        // messageList do not reach the request. For example, ids 7 and 8 give "7,8".
        StringBuilder ids = new StringBuilder();
        for (Message message : messageList) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(message.getMessage_id());
        }
        final String msgIds = ids.toString();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message[] messages = fetchMessages(msgIds);
                // messages is null after a failure or when nothing came back; MsgCenter is told
                // either way, along with the fetch code.
                if (messages != null) {
                    for (Message message : messages) {
                        f.a(MsgCenter.PUSH_EVENT_PAGE, MsgCenter.PUSH_EVENT_ID, message.getTask(),
                            MsgCenter.PUSH_EVENT_TYPE_GET);
                    }
                }
                mMsgCenter.onMessages(mFetchCode, messages);
            }
        });
    }

    /** 最近一次 fetchMessages 的状态码，只在执行线程上读写 */
    private String mFetchCode;

    private Message[] fetchMessages(String msgIds) {
        mtop.push.msg.get.Request request = new mtop.push.msg.get.Request();
        request.setDevice_id(getDeviceId());
        request.setMessage_ids(msgIds);
        request.setPush_token(getPushToken());
        ApiResult result = connect(mtop.push.msg.neww.Response.class, request);
        mFetchCode = getCode(result);
        // Returns null both for a failed call and for a successful one with no messages, so
        // callers tell the two apart by mFetchCode.
        if (TextUtils.equals(mFetchCode, "SUCCESS")) {
            mtop.push.msg.neww.Data data = (mtop.push.msg.neww.Data) ((BaseOutDo) result.data).getData();
            List<Message> list = data != null ? data.getMessage_list() : null;
            if (list != null && list.size() > 0) {
                return list.toArray(new Message[list.size()]);
            }
        } else if (PushUtils.isInternalError(mFetchCode)) {
            PushUtils.clearPushInfo(mMsgCenter.mContext);
        }
        return null;
    }

    private mtop.push.subscribe.get.Data getSubscribeData(String code, ApiResult result) {
        if (TextUtils.equals(code, "SUCCESS")) {
            // Called only after getCode returned SUCCESS, which already checked that the data is a
            // BaseOutDo.
            return (mtop.push.subscribe.get.Data) ((BaseOutDo) result.data).getData();
        }
        return null;
    }

    private String getDeviceId() {
        return mMsgCenter.mIDeviceID != null ? mMsgCenter.mIDeviceID.getDeviceId() : null;
    }

    /** 与长链接相同的签名: appKey + deviceId + pushKey */
    private String getPushToken() {
        return StringHelper.signgbk(mMsgCenter.mAppKey + getDeviceId() + PushUtils.getPushKey(mMsgCenter.mContext));
    }

    private ApiResult connect(Class<?> outClass, Object request) {
        MTOPConnectorHelper helper = new MTOPConnectorHelper(outClass, mMsgCenter.mPullUrl);
        helper.setSign(true);
        helper.setInputObj(request);
        Object object = ApiRequestMgr.getInstance().syncConnect(helper, null);
        // Any answer that is not an ApiResult becomes null, which getCode reports as
        // ERROR_NETWORK.
        if (object instanceof ApiResult) {
            return (ApiResult) object;
        }
        return null;
    }

    /** 状态码取 ret 中 "::" 之前的部分 */
    private static String getCode(ApiResult result) {
        // The order matters: a transport failure or a wrong body type gives ERROR_NETWORK before
        // the API-level result is checked.
        if (result == null || !result.isSuccess() || !(result.data instanceof BaseOutDo)) {
            return "ERROR_NETWORK";
        }
        if (result.isApiSuccess()) {
            return "SUCCESS";
        }
        String[] ret = ((BaseOutDo) result.data).getRet();
        // An API failure with no ret entries yields an empty code, which matches neither SUCCESS
        // nor ERROR_NETWORK.
        String code = ret != null && ret.length > 0 ? ret[0].split("::")[0] : "";
        TaoLog.Logd(TAG, "push api fail:" + code);
        return code;
    }
}
