/*
 * Abstract base for push intent services: it fixes the agoo service class to PushService and
 * leaves the error, message, registration and unregistration callbacks to subclasses.
 */
package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;

import org.android.agoo.client.BaseIntentService;

public abstract class TaobaoBaseIntentService extends BaseIntentService{

    @Override
    protected final Class<?> getAgooService() {
    	return PushService.class;
    }

    @Override
    abstract protected void onError(Context arg0, String arg1);

    @Override
    abstract protected void onMessage(Context context, Intent message);

    @Override
    abstract protected void onRegistered(Context context, String deviceToken);

    @Override
    abstract protected void onUnregistered(Context context,String arg1);

}
