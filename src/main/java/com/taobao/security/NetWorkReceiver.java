/*
 * Answers connectivity broadcasts by starting a background ProtocolManager request whenever wifi
 * or mobile data is connected, until one request succeeds. The static HASGETTED flag, guarded by
 * Lock, records that success. Later broadcasts read the flag and skip the request, and a failed
 * result leaves it false so the next broadcast tries again.
 */
package com.taobao.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.securityjni.connector.ConnectorResponse;

/**
 * 网络回调,这个类接受一次网络就绪信号后,应该进行一次发送后就不再发送
 */
public class NetWorkReceiver extends BroadcastReceiver {
  private static boolean HASGETTED = false;
  private static Object Lock=new Object();
  private class RequestData implements Runnable {
    private Context context;

    public RequestData(Context context) {
      this.context = context;
    }

    @Override public void run() {
      // Runs on its own thread so the network call does not block onReceive.
      ConnectorResponse result = ProtocolManager.protocolRequest((ContextWrapper) context);
      // Only error code 0 with non-null data counts as success, but HandleResult still receives
      // every result, including null.
      if(result!=null && result.errCode ==0 && result.data!=null){
        synchronized(Lock){
          HASGETTED = true;
        }
      }
      ProtocolManager.HandleResult(result, (ContextWrapper) context);
    }
  }

  @Override public void onReceive(Context context, Intent intent) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    if (cm != null) {
      NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      android.net.NetworkInfo.State wifi = null;
      android.net.NetworkInfo.State gprs = null;
      if (networkInfo != null) {
        wifi = networkInfo.getState();
      }
      networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
      if (networkInfo != null) {
        gprs = networkInfo.getState();
      }
      // Either wifi or mobile being connected triggers a request; a missing radio yields a null
      // state.
      if ((android.net.NetworkInfo.State.CONNECTED == wifi
          || android.net.NetworkInfo.State.CONNECTED == gprs)) {
        boolean hasGetted=false;
        synchronized (Lock){
          hasGetted=HASGETTED;
        }
        if (!hasGetted) {
          new Thread(new RequestData(context)).start();
        }
      }
    }
  }
}
