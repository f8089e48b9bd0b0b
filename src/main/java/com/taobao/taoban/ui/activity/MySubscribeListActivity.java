/*
 * Hosts a ShopSubscribeFragment under a back button. The fragment is added only on a fresh start,
 * because after recreation the fragment manager restores the one already added, and adding again
 * would show two.
 */
package com.taobao.taoban.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.ui.dynamic.ShopSubscribeFragment;

public class MySubscribeListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("BaseFragmentActivity", "processing onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_subscribe_list);
        findViewById(R.id.rlLeft).setOnClickListener(backClickListener);
        if (savedInstanceState == null) {
        ShopSubscribeFragment shopSubscribeFragment = new ShopSubscribeFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // The tag lets the fragment be found again through the fragment manager.
        fragmentTransaction.add(R.id.fragment, shopSubscribeFragment, "MyShopSubscribeFragment");
        fragmentTransaction.commit();
        }
    }

    /**
     * A field initializer runs at construction, before onCreate, so the listener exists when
     * onCreate attaches it.
     */
    private View.OnClickListener backClickListener = new BackClickListener(this);
}
