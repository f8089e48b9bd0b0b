/*
 * Hosts three tab pages (feed, new arrivals, promotions) in a ViewPager driven by a tab indicator,
 * and picks the starting tab from the launching intent. onCreate reads the "tabType" extra, or for
 * a push launch the "tab" query parameter of the intent's data URI, then builds the pager through
 * setupPager. After a restore it points the three fragment fields at the fragments the
 * FragmentManager brought back. The tab state (currentTab and the three selected flags) is public
 * and shared with the listener objects that receive this activity. Back navigation goes through
 * finishWithPortal.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.AppActivityManager;
import com.taobao.taoban.aitao.ui.dynamic.DynamicInfoFragment;
import com.taobao.taoban.aitao.ui.dynamic.NewProductFragment;
import com.taobao.taoban.aitao.ui.dynamic.PromShopFragment;
import com.taobao.taoban.ui.activity.BaseFragmentActivity;
import com.taobao.taoban.ui.activity.PortalActivity;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TaobanTabPageIndicator;

/**
 * 包括动态，新品，和促销三个子界面
 *
 */
public class AitaoHomeActivity extends BaseFragmentActivity {

    TaobanTabPageIndicator indicator;
    private ViewPager viewPager;
    private View rightTabView;
    private View leftTabView;

    public View contentView ;

    public View headerView ;
    private boolean fromPush ;

    /**
     * The length of tabTitles (3) drives getCount and the modulo in getItem and getPageTitle;
     * tabIcons is indexed directly, so it must hold one entry per title in the same order.
     */
    private static final String[] tabTitles = new String[] {"动态", "上新", "促销"} ;
    private static final int[] tabIcons = new int[] {R.drawable.selector_aitao_home_tab_feed,
    		R.drawable.selector_aitao_home_tab_new,
    		R.drawable.selector_aitao_home_tab_prom};
    /**
     * These values equal the pager positions 0, 1 and 2 and match the adapter's modulo branches.
     */
    public static int TAB_FEED = 0x00 ;
    public static int TAB_NEW = 0x01 ;
    public static int TAB_PROMO = 0x02 ;

    /**
     * currentTab mirrors the pager's position: setupPager sets it, and onResume copies it back
     * from the pager. setupPager raises only the flag of the starting tab.
     */
    public int currentTab ;
    public boolean promoSelected = false ;
    public boolean feedSelected = false ;
    public boolean newSelected = false ;

    DynamicInfoFragment feedFragment ;
    NewProductFragment newArrivalsFragment ;
    PromShopFragment promotionFragment ;


    private FragmentManager fragmentManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aitao_home);

        Intent intent = getIntent();
        // With no extra the default 2 opens the promotions tab. Any type other than 1 gets the
        // promotions title, including type 4, which opens the feed tab.
        int type = intent.getIntExtra("tabType", 2);
        int tabIndex = tabIndexForType(type);
        ((TextView)findViewById(R.id.aitao_home_title)).setText(type == 1 ? "店铺上新" :"店铺促销");
        fromPush = intent.getBooleanExtra("isFromPush", false);

        // A push launch replaces the tab index with the URI's choice, but the title set above
        // still comes from "tabType".
        if (fromPush) {
            TBS.d.a("push恢复");
            tabIndex = getTabFromUri();
        }

        contentView = findViewById(R.id.llAitaoHome) ;
        headerView = findViewById(R.id.rlHead) ;

        setupPager(tabIndex);

        rightTabView = findViewById(R.id.rlRight) ;
        leftTabView = findViewById(R.id.rlLeft) ;
        rightTabView.setOnClickListener(rightClickListener) ;
        leftTabView.setOnClickListener(leftClickListener) ;

        // The tags follow FragmentPagerAdapter's "android:switcher:<pagerId>:<position>" naming.
        // The lookup needs viewPager and fragmentManager, so it must stay after setupPager.
        if (savedInstanceState != null) {
            String tag = "android:switcher:" + viewPager.getId() + ":0";
            feedFragment = (DynamicInfoFragment) fragmentManager.findFragmentByTag(tag);

            tag = "android:switcher:" + viewPager.getId() + ":1";
            newArrivalsFragment = (NewProductFragment) fragmentManager.findFragmentByTag(tag);

            tag = "android:switcher:" + viewPager.getId() + ":2";
            promotionFragment = (PromShopFragment) fragmentManager.findFragmentByTag(tag);
        }

    }

    @Override
    protected void onResume() {
        currentTab = viewPager.getCurrentItem();
        super.onResume();
    }

    /**
     * Type 4 maps to feed, 1 to new arrivals, and 2 or any other value to promotions; for example
     * type 3 gives TAB_PROMO. Every branch overwrites the initial TAB_FEED.
     */
    private int tabIndexForType(int type) {
        int tabIndex = TAB_FEED;
        switch (type) {
        case 4:
            tabIndex = TAB_FEED;
            break;
        case 1:
            tabIndex = TAB_NEW;
            break;
        case 2:
            tabIndex = TAB_PROMO;
            break;
        default:
            tabIndex = TAB_PROMO;
            break;
        }
        return tabIndex;
    }

    @Override
    public void onBackPressed() {
        // The back key does not fall through to the default finish; it goes through
        // finishWithPortal.
        finishWithPortal();
    }

    private void setupPager(int tabIndex) {
        fragmentManager = getSupportFragmentManager();
        HomePagerAdapter adapter = new HomePagerAdapter(fragmentManager);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.beginFakeDrag();
        viewPager.setAdapter(adapter);
        // A limit of 3 covers every page, so none of the three tab fragments is destroyed while
        // the user switches between them with the tabs (the fake drag keeps swipes from the pager).
        viewPager.setOffscreenPageLimit(3);


        indicator = (TaobanTabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(tabIndex);
        indicator.setOnPageChangeListener(pageChangeListener);

        // Both sources of tabIndex give only 0, 1 or 2, so exactly one branch runs and sets the
        // matching flag and currentTab.
        if (tabIndex == TAB_FEED) {
            feedSelected = true ;
            currentTab = TAB_FEED ;
        } else if (tabIndex == TAB_NEW) {
            newSelected = true ;
            currentTab = TAB_NEW ;
        } else if (tabIndex == TAB_PROMO) {
            promoSelected = true ;
            currentTab = TAB_PROMO ;
        }

    }

    /**
     * The hints go to indicator positions 0, 1 and 2 in tab order: feed, new arrivals, promotions.
     */
    public void setTabHints(String dynamic, String updated, String promo) {
        indicator.setHint(dynamic, 0) ;
        indicator.setHint(updated, 1) ;
        indicator.setHint(promo, 2) ;
    }

    /**
     * getItem creates each fragment at most once and caches it in the activity's fields, which
     * onCreate may already have filled after a restore. Positions wrap by modulo: position 4 gives
     * 4 % 3 = 1, the new-arrivals fragment.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        public HomePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            if (position % tabTitles.length == 0) {
                if (feedFragment == null) {
                    feedFragment = new DynamicInfoFragment();
                }
                fragment = feedFragment;
            } else if (position % tabTitles.length == 1) {
                if (newArrivalsFragment == null) {
                    newArrivalsFragment = new NewProductFragment();
                }
                fragment = newArrivalsFragment;
            } else {
                if (promotionFragment == null) {
                    promotionFragment = new PromShopFragment();
                }
                fragment = promotionFragment;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position % tabTitles.length].toUpperCase();
        }

        @Override
        public int getIconResId(int index) {
            // There is no modulo here, unlike the methods above, so the index must be 0 to 2.
            return tabIcons[index] ;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }


    /**
     * Field initializers run before onCreate, so these listeners already hold the activity when
     * onCreate attaches them.
     */
    public View.OnClickListener leftClickListener = new HomeBackClickListener(this);

    public View.OnClickListener rightClickListener = new AitaoHomeSubscribeListener(this) ;

    private ViewPager.OnPageChangeListener pageChangeListener = new AitaoHomePageChangeListener(this);

    /**
     * "1" maps to new arrivals, "2" to promotions and "4" to feed. A missing URI, a missing
     * parameter or any other value leaves the feed tab, whereas tabIndexForType falls back to
     * promotions.
     */
    private int getTabFromUri() {
        int tab = TAB_FEED;
        Uri uri = getIntent().getData();

        if (uri != null) {
            String tabString = uri.getQueryParameter("tab");
            if (tabString != null) {
                if ("1".equals(tabString)) {
                    tab = TAB_NEW;
                } else if ("2".equals(tabString)) {
                    tab = TAB_PROMO;
                } else if ("4".equals(tabString)) {
                    tab = TAB_FEED;
                }
            }
        }

        return tab;
    }

    /**
     * Only a push-launched instance that AppActivityManager reports as the root activity starts
     * PortalActivity first; every path then finishes this activity.
     */
    final void finishWithPortal() {
        if (fromPush) {
            if (AppActivityManager.getInstance().isRootActivity(this)) {
                Intent intent = new Intent(this, PortalActivity.class);
                startActivity(intent);
            }
        }

        finish();
    }
}
