/*
 * Two-tab pager screen. A ViewPager with TabPagerAdapter shows a GoodShopFragment at position 0
 * and a ShopSubscribeFragment at position 1, and a TaobanTabPageIndicator serves as the tabs. The
 * left header view finishes the activity and the right one opens shop search. currentPosition
 * follows the selected page through the page listener and is refreshed in onResume. After
 * recreation, onCreate finds the subscription fragment by its pager tag so the adapter reuses it.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.aitao.ui.dynamic.ShopSubscribeFragment;
import com.taobao.taoban.ui.activity.BaseFragmentActivity;
import com.taobao.taoban.ui.findshop.GoodShopFragment;
import com.viewpagerindicator.TaobanTabPageIndicator;

/**
 * 查看关注列表
 */
public class ShopSubscribeManagementActivity extends BaseFragmentActivity {

	// 当前选中位置
	public int currentPosition;
	/**
	 * The titles fix the page count and map positions by index; TAB_ICONS must keep the same
	 * order.
	 */
	private static final String[] TAB_TITLES = new String[] { "发现好店", "我的关注" };
	private static final int[] TAB_ICONS = { R.drawable.selector_tab_icon_add,
			R.drawable.selector_tab_icon_grid };

	/**
	 * Cached so getItem hands back one instance for the discovery tab.
	 */
	private Fragment discoverFragment;
	private View leftView;
	private View rightView;
	private TaobanTabPageIndicator tabIndicator;
	private FragmentManager fragmentManager;
	private ViewPager viewPager;
	 
	/**
	 * Cache of the second tab's fragment; after recreation it is refilled from the fragment
	 * manager.
	 */
	ShopSubscribeFragment subscribeFragment;

	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
		// Keeps currentPosition in step with the selected page and sends a distinct event for each
		// of the two tabs.
		@Override
		public void onPageSelected(int position) {
			ShopSubscribeManagementActivity.this.currentPosition = position;
			if (position == 1) {
				TBS.d.a(CT.Button, "我的关注列表");
			} else if (position == 0) {
				TBS.d.a(CT.Button, "发现好店");
			} 
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_subscribe_management);
		rightView = findViewById(R.id.rlRight);
		leftView = findViewById(R.id.rlLeft);
		rightView.setOnClickListener(rightClickListener);
		leftView.setOnClickListener(leftClickListener);

		initPager();
		
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". After
		// recreation this finds the subscription fragment the manager restored, so getItem does
		// not build a second one.
		if(savedInstanceState!=null){
			 String name="android:switcher:"+viewPager.getId()+":"+1;
			  subscribeFragment =(ShopSubscribeFragment) fragmentManager.findFragmentByTag(name);
		}
	}

	@Override
	protected void onResume() {
		// Resynced with the pager on every resume.
		currentPosition = viewPager.getCurrentItem();
		super.onResume();
	}

	private void initPager() {
		fragmentManager = this.getSupportFragmentManager();
		TabPagerAdapter pagerAdapter = new TabPagerAdapter(fragmentManager);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.beginFakeDrag();
		tabIndicator = (TaobanTabPageIndicator) findViewById(R.id.indicator);
		tabIndicator.setViewPager(viewPager);
		// The page listener goes on the indicator, which was bound to the pager on the line above.
		tabIndicator.setOnPageChangeListener(pageChangeListener);
	}

	private OnClickListener leftClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			TBS.d.a("返回");
			ShopSubscribeManagementActivity.this.finish();
		}
	};

	private OnClickListener rightClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			TBS.d.a("搜索");
			AitaoActivityUtil.startSearchShopActivity(ShopSubscribeManagementActivity.this);
		}
	};

	public class TabPagerAdapter extends FragmentPagerAdapter implements
			com.viewpagerindicator.IconPagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Odd positions map to the subscription tab and even ones to discovery; for example, 3 % 2
		 * = 1 gives subscription. Each fragment is created once and reused after that.
		 */
		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			Fragment fragment = null;
			if ((position % TAB_TITLES.length) == 1) {
				if (subscribeFragment == null) {
					subscribeFragment = new ShopSubscribeFragment();
				}
				fragment = subscribeFragment;
			} else {
				// 发现好店页面
				if (discoverFragment == null) {
					discoverFragment = new GoodShopFragment();
				}
				fragment = discoverFragment;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position inside the title array.
			return TAB_TITLES[position % TAB_TITLES.length].toUpperCase();
		}

		@Override
		public int getIconResId(int index) {
			// Indexes without modulo, so index must be 0 or 1.
			return TAB_ICONS[index];
		}

		@Override
		public int getCount() {
			// Two pages, one for each title.
			return TAB_TITLES.length;
		}
	}
}
