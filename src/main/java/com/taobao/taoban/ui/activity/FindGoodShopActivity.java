/*
 * Hosts a GoodShopFragment for one shop. The seller id, shop name and icon come from saved state
 * after recreation, otherwise from the launching intent. onSaveInstanceState writes the same three
 * keys so they survive recreation. Each onCreate builds a fresh fragment, configures it with
 * source mode 11 and these values, and places it in the container.
 */
package com.taobao.taoban.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.ui.findshop.GoodShopFragment;

public class FindGoodShopActivity extends BaseFragmentActivity implements View.OnClickListener {

    private long sellerId;
    private String shopName;
    private String shopIcon;

    private View backButton;

    private GoodShopFragment shopFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.find_good_shop_activity);
        backButton = findViewById(R.id.rlLeft);
        backButton.setOnClickListener(this);

        initFragment(savedInstanceState);
    }

    private void initFragment(Bundle state) {
        if (state != null) {
            // Missing keys give a seller id of 0 and null strings; the same defaults apply to
            // missing intent extras.
            sellerId = state.getLong("sellerId", 0);
            shopName = state.getString("shopName");
            shopIcon = state.getString("shopIcon");

        } else {
            Intent intent = getIntent();
            // With no saved state and no intent, all three fields keep their defaults.
            if (intent != null) {
                sellerId = intent.getLongExtra("sellerId", 0);
                shopName = intent.getStringExtra("shopName");
                shopIcon = intent.getStringExtra("shopIcon");
            }
        }

        shopFragment = new GoodShopFragment();
        shopFragment.setSourceMode(11);
        shopFragment.setSellerId(sellerId);
        shopFragment.setShopName(shopName);
        shopFragment.setShopIcon(shopIcon);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace, not add, removes any fragment already in the container, including one the
        // manager restored, so only the new instance is shown.
        fragmentTransaction.replace(R.id.find_good_shop_container, shopFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlLeft:
                finish();
                // Runs after finish has been requested; finish does not stop the rest of this
                // method.
                TBS.d.a(CT.Button, "返回");
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong("sellerId", sellerId);
        outState.putString("shopName", shopName);
        outState.putString("shopIcon", shopIcon);
    }
}
