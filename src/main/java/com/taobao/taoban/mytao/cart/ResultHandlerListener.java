/*
 * Turns the outcome of an asynchronous network request into handler messages, so the result is
 * handled on the handler's thread instead of in this callback. A successful API call posts code
 * 1002 with the response's data object. An API-level failure posts code 400 with the whole result
 * and arg1 set to 4. A failed request posts an empty code 500 message. Progress callbacks are
 * ignored.
 */
package com.taobao.taoban.mytao.cart;

import android.os.Handler;
import android.os.Message;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MultiTaskAsyncDataListener;

import cyvolor.com.taobao.mtop.trade.bagToFavor.BagToFavorResponse;
import cyvolor.com.taobao.mtop.trade.bagToFavor.Data;

/**
 * 处理MultiTaskAsyncDataListener的结果. 在网络访问后处理结果.
 */
final class ResultHandlerListener implements MultiTaskAsyncDataListener {
    final Handler handler;

    ResultHandlerListener(final Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onProgress(final Object requestId, final String action,
            final int pos, final int total) {
    }

    @Override
    public void onDataArrive(final Object requestId, final ApiResult result) {
        // A null result posts nothing, so the handler gets no message at all.
        if (result != null) {
            if (result.isSuccess()) {
                if (result.isApiSuccess()) { // api success
                    // result.data is cast to BagToFavorResponse, so any other payload type throws
                    // ClassCastException here.
                    BagToFavorResponse resultBean = (BagToFavorResponse) result.data;
                    Data resultData = (Data) resultBean.getData();

                    Message msg = Message.obtain();
                    msg.what = 1002;
                    // When the response has no data, msg.obj stays null but the 1002 message is
                    // still sent.
                    if (resultData != null) {
                        msg.obj = resultData;
                    }
                    handler.sendMessage(msg);
                } else { // api fail
                    Message msg = Message.obtain();
                    msg.what = 400;
                    msg.obj = result;
                    msg.arg1 = 4;
                    handler.sendMessage(msg);
                }
            } else { // request failed
                handler.sendEmptyMessage(500);
            }
        }
    }
}
