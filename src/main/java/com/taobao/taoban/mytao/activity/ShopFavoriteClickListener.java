/*
 * Starts ShopsActivity with no extras when the shop favorites entry is clicked. It expects no
 * result and does not touch the activity's state.
 */
package com.taobao.taoban.mytao.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.mytao.favorite.ShopsActivity;

class ShopFavoriteClickListener implements View.OnClickListener{
    final MyTaoBaoActivity activity;
    
    ShopFavoriteClickListener(MyTaoBaoActivity myTaoBaoActivity){
        activity=myTaoBaoActivity;
    }
    
    @Override
    public void onClick(View arg0) {
    	TBS.d.a("店铺收藏");
        Intent localIntent = new Intent(activity, ShopsActivity.class);
        activity.startActivity(localIntent);
    }
}
