/*
 * Reissues the account info request from the reload buttons of the three error views, using the
 * current user's sid. A click while a request is still pending does nothing, and the callbacks
 * decide which view shows.
 */
package com.taobao.taoban.mytao.activity;

import android.view.View;

import com.taobao.statistic.TBS;

class RetryClickListener implements View.OnClickListener{
    final MyTaoBaoActivity activity;
    
    RetryClickListener(MyTaoBaoActivity myTaoBaoActivity){
        activity=myTaoBaoActivity;
    }
    
    @Override
    public void onClick(View v) {
    	TBS.d.a("重新加载");
        if(activity.pendingRequest==null){
            activity.business.setSid(activity.currentUser.sid);
            activity.pendingRequest= activity.business.getMyTaoInfoR(null);
        }
    }
}
