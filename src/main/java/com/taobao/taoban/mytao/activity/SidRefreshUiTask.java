/*
 * Restarts the account request on the UI thread after a successful auto login. It reloads the
 * current user, cancels any pending request, sets the new sid and stores the ID of a fresh
 * getMyTaoInfoR call in pendingRequest.
 */
package com.taobao.taoban.mytao.activity;

import com.taobao.taoban.TaobanApplication;

class SidRefreshUiTask implements Runnable{
    final SidRefreshTask task;
    
    SidRefreshUiTask(SidRefreshTask sidRefreshTask){
        task=sidRefreshTask;
    }
    
    @Override
    public void run() {
        task.activity.currentUser=TaobanApplication.getCurrentUser();
        // Skipped once onDestroy has released the business, so a login that finishes after the
        // page has closed sends no request.
        if(task.activity.business!=null){
            if(task.activity.pendingRequest!=null){
                task.activity.business.cancelRequest(task.activity.pendingRequest);
                task.activity.pendingRequest=null;
            }
            task.activity.business.setSid(task.activity.currentUser.sid);
            task.activity.pendingRequest=task.activity.business.getMyTaoInfoR(null);
        }
    }
}
