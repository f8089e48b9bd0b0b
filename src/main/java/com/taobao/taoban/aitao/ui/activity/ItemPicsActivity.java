/*
 * Shows an item's picture-and-text page. onCreate reads the item id from the intent and wires the
 * back button to finish. It then hands the id, scroll view and title view to an ItemPicsFragment
 * placed in the container.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.aitao.ui.dynamic.ItemPicsFragment;
import com.taobao.taoban.ui.activity.BaseFragmentActivity;

/**
 *  宝贝图文详情页
 */
public class ItemPicsActivity extends BaseFragmentActivity {

	ScrollView scrollView;
	View titleView;
	ItemPicsFragment picsFragment;
	String itemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_pics_detail);
		// A missing extra leaves itemId null, and it is still passed to the fragment.
		itemId = getIntent().getStringExtra("itemId"); 
		// Must run before initFragment, which needs the scroll view and title view looked up here.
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
		scrollView.setVerticalScrollBarEnabled(false);
	}

	private void initFragment() {
		picsFragment = new ItemPicsFragment(itemId,scrollView, null, titleView);
		// replace swaps out any fragment already in the container.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, picsFragment).commit();
	}

}
