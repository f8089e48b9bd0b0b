/*
 * Shows the user's favorite buyer shows as a pull-to-refresh grid of square remote images. More
 * items are paged in when the last item becomes visible, and an item is opened on click through
 * listeners built with the activity. onResume builds a new empty adapter each time, so every
 * return to the screen reloads from the first request. The adapter's retrieving flag lets
 * loadNextPage start only one LoadNextPageTask at a time. appendList adds the returned items and
 * takes count and hasMore from the newest page before notifying the grid.
 */
package com.taobao.taoban.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.taobao.taoban.R;
import com.taobao.taoban.model.BuyerShowDO;
import com.taobao.taoban.model.BuyerShowDOList;
import com.taobao.taoban.ui.view.RemoteProgressImageView;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.util.Logger;

public class FavoriteBuyerShowActivity extends BaseActivity {
	PullToRefreshGridView gridView;
	FavoriteAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_buyer_show);
		findViewById(R.id.nav_bar_back).setOnClickListener(new FinishClickListener(this));
		gridView = (PullToRefreshGridView) findViewById(R.id.favorite_buyer_show);		
		gridView.setOnLastItemVisibleListener(new BottomLoadListener(this));
		gridView.setOnItemClickListener(new BuyerShowItemClickListener(this));		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passing null makes the adapter start empty and fetch its first page from its
		// constructor.
		adapter = new FavoriteAdapter(this, null);
		gridView.setAdapter(adapter);
	}

	class FavoriteAdapter extends BaseAdapter {
		final FavoriteBuyerShowActivity activity = FavoriteBuyerShowActivity.this;
		Context context;
		private BuyerShowDOList list;
		int page = 1;
		int maxCount = 1000;
		boolean retrieving = false;

		public FavoriteAdapter(Context context, BuyerShowDOList buyerShows) {
			this.context = context;
			this.list = buyerShows == null ? new BuyerShowDOList() : new BuyerShowDOList(buyerShows);
			if (this.list.count == 0 && this.list.hasMore) {
				loadNextPage();
			}
		}

		@Override
		public int getCount() {
			return list == null || list.buyerShowDOList == null ? 0 : list.buyerShowDOList.size();
		}

		@Override
		public Object getItem(int position) {
			return getBuyerShow(position);
		}

		public BuyerShowDO getBuyerShow(int position) {
			if (position < 0 || list == null || position >= getCount()) {
				return null;
			}
			return list.buyerShowDOList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				// Cells are SquareImageView instances, which the cast below treats as
				// RemoteProgressImageView.
				view = new SquareImageView(this, context);
				view.setBackgroundResource(R.drawable.buyer_show_background);
				view.setClickable(false);
			} else {
				view = convertView;
			}

			BuyerShowDO bsdo = getBuyerShow(position);
			((RemoteProgressImageView) view).setUrl(bsdo.path + ImageSizeUtil.getLargeSuffix());
			return view;
		}

		public BuyerShowDOList getList() {
			return list;
		}

		protected void appendList(BuyerShowDOList list) {
			if (list != null) {
				if (list.buyerShowDOList != null) {
					this.list.buyerShowDOList.addAll(list.buyerShowDOList);
				}
				// count and hasMore are replaced by the latest page's values, not added up.
				this.list.count = list.count;
				this.list.hasMore = list.hasMore;
			}
			// Notifies even when the page is null, so the grid still refreshes.
			notifyDataSetChanged();
		}

		@SuppressLint("NewApi")
		protected void loadNextPage() {
			Logger.log("BaseActivity", "getNextPage mRetrivingData:" + retrieving);
			// Returns while a request is running; the flag is only set here, so clearing it is
			// left to the task.
			if (retrieving) {
				return;
			}
			if (list != null && !list.hasMore) {
				// With no more pages, a RefreshRunnable is posted to this thread's looper instead
				// of being run inline.
				new Handler().post(new RefreshRunnable(this));
				return;
			}
			retrieving = true;
			AsyncTask<Void, Void, BuyerShowDOList> task = new LoadNextPageTask(this);
			// From API 11, execute runs tasks one at a time, so the thread pool is used there to
			// keep this task from queuing behind others.
			if (Build.VERSION.SDK_INT >= 11) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
		}

	}

}
