/*
 * Closes the account page: a click finishes MyTaoBaoActivity, which then runs its onPause and
 * onDestroy cleanup.
 */
package com.taobao.taoban.mytao.activity;

import android.view.View;

import com.taobao.statistic.TBS;

class BackClickListener implements View.OnClickListener{
    final MyTaoBaoActivity activity;
    
    BackClickListener(MyTaoBaoActivity myTaoBaoActivity){
        activity=myTaoBaoActivity;
    }
    
    @Override
    public void onClick(View arg0) {
    	TBS.d.a("返回");
        activity.finish();
    }
}
