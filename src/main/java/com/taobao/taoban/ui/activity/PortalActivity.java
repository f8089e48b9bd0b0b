/*
 * Runs the main screen, which shows one of three things in the same layout: a guide overlay, a
 * login overlay, or a two-page ViewPager with an icon indicator. onCreate shows the guide when
 * VersionUtil.checkVersionUpgrade() is true or the stored needGuideKey flag is set, and otherwise
 * calls route(). route() shows login when TaobanApplication has no current user, and the pager
 * otherwise. Each of these paths first calls hideFragments() so that only one overlay is visible.
 * The back key first returns the pager to page 0, and then needs a second press within 2000 ms to
 * exit the app.
 */
package com.taobao.taoban.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.ui.findshop.GoodShopFragment;
import com.taobao.taoban.ui.findshop.LoginFragment;
import com.taobao.taoban.ui.findshop.PortalStreetFragment;
import com.taobao.taoban.ui.guide.GuideFragmentFactory;
import com.taobao.taoban.ui.guide.GuideTourFragment;
import com.taobao.taoban.util.SystemUtil;
import com.taobao.taoban.util.VersionUtil;
import com.taobao.taoban.util.ViewUtil;

import java.util.Date;

/**
 * 包含我的店铺街和发现店铺两页的主界面
 * <p/>
 * 采用ViewPager实现。
 */
public class PortalActivity extends BaseFragmentActivity {
    /**
     * Titles and icons are indexed by page position, and their length of 2 is the page count the
     * adapter reports.
     */
    private static final String[] pageTitles = new String[]{"我的店铺街", "发现店铺"};
    private static final int[] pageIcons = new int[]{
            R.drawable.selector_portal_street, R.drawable.selector_portal_findshop};
    /**
     * 是否已显示登录界面
     */
    public static boolean loginFragmentShown = false;
    /**
     * Time in ms of the last back press that only showed the exit toast; it is null until the
     * first such press.
     */
    private Long lastBackPressTime = null;
    PortalStreetFragment streetFragment;
    GoodShopFragment findShopFragment;
    Fragment loginFragment;
    private View loginFragmentView;
    private ViewPager mainViewPager;
    private com.viewpagerindicator.PageIndicator pageIndicator;
    private View guideFragmentView;
    /**
     * Created when the activity object is built, before onCreate, and attached to the pager only
     * once, in initViewPager.
     */
    FragmentPagerAdapter pagerAdapter = new PortalPagerAdapter(getSupportFragmentManager());
    boolean viewPagerInitialized = false;
    int pageOffset = 0;
    private boolean unusedFlag = false;
    public boolean guideShown = false;
    private boolean trySsoLogin = true;

    private ViewPager.OnPageChangeListener pageChangeListener = new PortalPageListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("PortalActivity", "processing onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portal);

        guideFragmentView = findViewById(R.id.guide_fragment);
        loginFragmentView = findViewById(R.id.login_fragment);

        Intent intent = getIntent();
        // Defaults to true when the extra is missing, and is handed on to LoginFragment as an
        // argument.
        trySsoLogin = intent.getBooleanExtra("trySsoLoginIntent", true);

        SharedPreferences sharedPreferences = getSharedPreferences("needGuide", MODE_PRIVATE);
        // A missing key reads as false, so in that case the guide depends only on the version
        // check.
        Boolean hasGuideKey = sharedPreferences.getBoolean("needGuideKey", false);

        if (VersionUtil.checkVersionUpgrade() || hasGuideKey) {
            showNewInstallGuide();
        } else {
            route();
        }
        SystemUtil.checkSystemConfig(this);
    }


    @Override
    public void onBackPressed() {
        // On any page other than the first, back only returns to page 0 and never counts toward
        // exiting.
        if (mainViewPager != null && mainViewPager.getCurrentItem() != 0) {
            mainViewPager.setCurrentItem(0);
            return;
        }

        // Example: a press at 10000 ms stores 10000; a second press at 11500 ms (1500 ≤ 2000)
        // exits, while one at 12500 ms shows the toast again and restarts the window from 12500.
        if (lastBackPressTime != null && new Date().getTime() - lastBackPressTime <= 2000) {
            Log.i("PortalActivity", "onBackPressed pressed twice. going to exit.");
            TBS.d.a(CT.Button, "回退键退出淘伴");
            SystemUtil.exitApp();
        } else {
            Log.i("PortalActivity", "onBackPressed pressed once");
            ViewUtil.showToast(PortalActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT);
            lastBackPressTime = new Date().getTime();
            TBS.d.a(CT.Button, "回退键");
        }
    }


    @Override
    protected void onRestart() {
        Log.i("PortalActivity", "processing onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.i("PortalActivity", "processing onResume");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("PortalActivity", "processing onDestroy");
    }

    @Override
    public void finish() {
        super.finish();
        // An enter animation of 0 means none for the next screen, while this one fades out.
        overridePendingTransition(0, R.anim.fade_out_a_little);
    }

    /**
     * Removing the login fragment relies on loginFragment having been set by showLoginFragment
     * while its container was visible. The guide container is only hidden, and its fragment stays
     * added.
     */
    public void hideFragments() {
        if (guideFragmentView != null && guideFragmentView.getVisibility() != View.GONE) {
            guideFragmentView.setVisibility(View.GONE);
        }

        if (loginFragmentView != null && loginFragmentView.getVisibility() != View.GONE) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(loginFragment);
            ft.commit();
            loginFragmentView.setVisibility(View.GONE);
        }

    }

    /**
     * 弹出登录界面
     */
    private void showLoginFragment() {
        // Clears the guide and any earlier login fragment before a fresh LoginFragment is added.
        hideFragments();
        findViewById(R.id.login_fragment).setVisibility(View.VISIBLE);

        loginFragment = new LoginFragment();
        // Static, so the flag is shared by every instance and stays set after this fragment is
        // removed.
        loginFragmentShown = true;
        Bundle args = new Bundle();
        args.putBoolean("trySsoLoginIntent", trySsoLogin);
        loginFragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.login_fragment, loginFragment, "LoginFragment");
        ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        ft.commit();
    }


    /**
     * 新用户安装导航页面
     */
    public void showNewInstallGuide() {
        Log.i("PortalActivity", "processing showNewInstallGuideFragment ");
        hideFragments();
        guideShown = true;

        SharedPreferences sharedPreferences = getSharedPreferences("needGuide", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes true, and onCreate reads this same key to decide whether to show the guide.
        editor.putBoolean("needGuideKey", true);
        editor.commit();

        findViewById(R.id.guide_fragment).setVisibility(View.VISIBLE);
        // Opaque white, so the pager behind the overlay does not show through.
        findViewById(R.id.guide_fragment).setBackgroundColor(Color.argb(255, 255, 255, 255));

        GuideTourFragment guideTourFragment = GuideFragmentFactory.getInstance().createFragment(-1, true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.guide_fragment, guideTourFragment, "GuideTourFragment");
        ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        ft.commit();
    }

    /**
     * An offscreen limit of 2 keeps both pages alive. The page change listener is registered on
     * the indicator, which is bound to the pager.
     */
    private void initViewPager() {
        mainViewPager = (ViewPager) findViewById(R.id.main_content_view_pager);
        mainViewPager.beginFakeDrag();
        mainViewPager.setAdapter(pagerAdapter);
        mainViewPager.setOffscreenPageLimit(2);
        pageIndicator = (com.viewpagerindicator.PageIndicator) findViewById(R.id.indicator);
        pageIndicator.setViewPager(mainViewPager);
        pageIndicator.setCurrentItem(0);
        pageIndicator.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * 界面路由
     */
    public void route(Boolean... params) {

        // With no signed-in user, only login is shown, and the pager is set up only once a user
        // exists.
        if (TaobanApplication.getCurrentUser() == null) {
            showLoginFragment();
        } else {
            //准备视图组件
            hideFragments();

            SystemUtil.updateScreenSize(this.getActivity());

            // New fragment instances are made on every route() call, while the adapter that
            // returns them is attached only the first time.
            this.streetFragment = new PortalStreetFragment();
            this.findShopFragment = new GoodShopFragment();

            //着重防止Adapter被重复设定，打乱原有Page结构。
            if (viewPagerInitialized == false) {
                Log.e("PortalActivity", "going to init initViewPager");
                initViewPager();
                viewPagerInitialized = true;
            }
        }
    }

    public class PortalPagerAdapter extends FragmentPagerAdapter implements com.viewpagerindicator.IconPagerAdapter {

        public PortalPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Even positions give the street page and odd ones the find-shop page: 0 gives
            // streetFragment and 1 gives findShopFragment.
            return position % pageTitles.length == 0 ? streetFragment : findShopFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position % pageTitles.length];
        }

        @Override
        public int getIconResId(int position) {
            // Unlike the title lookup, this uses the position as is, so it holds only for
            // positions below getCount(), that is 0 and 1.
            return pageIcons[position];
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }
    }

}
