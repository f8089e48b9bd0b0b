/*
 * Runs off the UI thread after a session error. A successful auto login posts SidRefreshUiTask to
 * the activity's UI thread to request again; a failed one calls logoutAndRelogin.
 */
package com.taobao.taoban.mytao.activity;

import com.taobao.taoban.manager.LoginManager;

class SidRefreshTask implements Runnable {
    final MyTaoBaoActivity activity;
    
    SidRefreshTask(MyTaoBaoActivity myTaoBaoActivity){
        activity=myTaoBaoActivity;
    }
    
    @Override
    public void run() {
        if(LoginManager.getInstance().autoLogin()){
            activity.runOnUiThread(new SidRefreshUiTask(this));
        }else{
            LoginManager.getInstance().logoutAndRelogin();
        }
    }
}
