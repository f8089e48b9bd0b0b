/*
 * Shows an item's review list. onCreate reads the item id from the intent and wires the back
 * button to finish. It then builds a RateListFragment with that id, the scroll view and the title
 * view, and places it in the container.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.aitao.ui.dynamic.RateListFragment;
import com.taobao.taoban.ui.activity.BaseFragmentActivity;

/**
 * 商品详情页评论活动
 */
public class RateActivity extends BaseFragmentActivity {

	ScrollView scrollView;
	View titleView;
	RateListFragment rateFragment;
	String itemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aitao_rate_list);
		itemId = getIntent().getStringExtra("itemId");
		// Must run before initFragment, which needs the views looked up here.
		initViews();
		initFragment();
	}

	private void initViews() {
		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TBS.d.a("返回");
						finish();
					}
				});
		titleView = findViewById(R.id.title);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
	}

	private void initFragment() {
		// The "B" and -100 arguments are passed to the fragment unchanged, together with the item
		// id and the views.
		rateFragment = new RateListFragment("B", -100, itemId, scrollView, null, titleView);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, rateFragment).commit();
	}
}
