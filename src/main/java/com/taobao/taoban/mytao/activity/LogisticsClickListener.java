/*
 * Starts LogisticsNotifyActivity when the logistics entry is clicked. The unread count shown
 * beside that entry is filled separately by MyTaoBaoActivity's TaobanInfoTask.
 */
package com.taobao.taoban.mytao.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.ui.activity.LogisticsNotifyActivity;

class LogisticsClickListener implements View.OnClickListener{
    final MyTaoBaoActivity activity;
    
    LogisticsClickListener(MyTaoBaoActivity myTaoBaoActivity){
        activity=myTaoBaoActivity;
    }
    
    @Override
    public void onClick(View v) {
    	TBS.d.a("物流");
    	Intent localIntent = new Intent(activity, LogisticsNotifyActivity.class);
    	activity.startActivity(localIntent);
    }
}
