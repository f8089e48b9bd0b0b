/*
 * Lists saved search history from a SearchHistoryBusiness, which is both the data source
 * HistoryAdapter reads from and the sender of the StateListener callbacks. onCreate creates the
 * business and the adapter, and onCreateView wires the header, footer and listeners.
 * onActivityCreated starts the first refreshPage, and each dataReceived redraws the list and hides
 * the header and footer when it is empty. Tapping an entry hands its text to the hosting
 * SearchActivity, a long press reveals that row's delete button through mShowDeletePosition, and
 * the footer clears all history.
 */
package com.taobao.taoban.mytao.search;

import android.content.Context;
import android.os.Bundle;
import android.taobao.datalogic.StateListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.mytao.search.business.SearchHistoryBusiness;
import com.taobao.taoban.mytao.search.business.dataobject.SearchHistory;
import com.taobao.taoban.ui.findshop.BaseFragment;

/**
 * Fragment，展示搜索历史列表
 * 
 * 
 */
public class HistoryFragment extends BaseFragment implements StateListener {

	/**
	 * *布局分配的界面View
	 */
	private View mRootView;

	private View mHeaderView;

	private View mFooterView;

	SearchHistoryBusiness mBusiness;

	HistoryAdapter mAdapter;

	ListView mListView;

	/**
	 * Data index, with headers excluded, of the row whose delete button is visible, or -1 for
	 * none. getView compares it with each row's position.
	 */
	int mShowDeletePosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBusiness = new SearchHistoryBusiness();
		// Routes the results of refreshPage back to dataReceived and the other callbacks below.
		mBusiness.setStateListener(this);

		// The adapter reads its count and items straight from mBusiness, so mBusiness must be
		// created before this.
		mAdapter = new HistoryAdapter(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.mytao_fragment_search_history,
				null);
		setupViews(inflater, mRootView);
		return mRootView;
	}

	private void setupViews(final LayoutInflater inflater, View rootView) {
		mListView = (ListView) rootView.findViewById(android.R.id.list);

		View header = inflater.inflate(R.layout.mytao_search_history_header,
				null);
		mHeaderView = header.findViewById(R.id.search_history_header);
		// Added as non-selectable. Every list position is shifted by getHeaderViewsCount, which
		// both click handlers subtract.
		mListView.addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.mytao_search_history_footer,
				null);
		mFooterView = footer.findViewById(R.id.search_history_footer);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls clearSearchHistory and clear on the business, then calls dataReceived
				// directly so the list redraws and the header and footer hide without waiting for
				// a reload.
				mBusiness.clearSearchHistory();
				mBusiness.clear();
				dataReceived();
			}
		});
		mListView.addFooterView(footer, null, false);

		// Headers and footers are added before setAdapter, which older Android ListView releases
		// require.
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps on the header and footer. For example, with one header, one footer
				// and 3 entries, getCount is 5, so only positions 1 to 3 pass and they map to
				// indices 0 to 2.
				if (position >= mListView.getHeaderViewsCount()
						&& position < mListView.getCount()
								- mListView.getFooterViewsCount()) {
					position = position - mListView.getHeaderViewsCount();
					// Tapping the row whose delete button is showing only hides the button,
					// without searching.
					if (position == mShowDeletePosition) {
						mShowDeletePosition = -1;
						mAdapter.notifyDataSetChanged();
					} else {
						// Scrolls back to the top and searches the entry's text. The host activity
						// must be a SearchActivity, or the cast fails.
						mListView.setSelection(0);
						SearchHistory history = (SearchHistory) mBusiness.getDataItem(position);
						((SearchActivity) getActivity())
								.performSearch(history.mText);
					}
				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Converts the position to a data index. Long-pressing the row already marked
				// changes nothing, and returning true consumes the long press.
				position = position - mListView.getHeaderViewsCount();
				if (position != mShowDeletePosition) {
					mShowDeletePosition = position;
					mAdapter.notifyDataSetChanged();
				}
				return true;
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load; its result arrives through dataReceived.
		setupData(false);
	}

	/**
	 * 填充数据
	 * 
	 * @param append
	 *            是否追加
	 */
	public synchronized void setupData(boolean append) {
		// The append flag is ignored: every call just runs refreshPage.
		mBusiness.refreshPage();
	}

	public void addSearchHistory(String search) {
		// Adds the entry, clears the in-memory list and refreshes, so the list, now holding the
		// new entry, redraws through dataReceived.
		mBusiness.addSearchHistory(search);
		mBusiness.clear();
		mBusiness.refreshPage();
	}

	public void show() {
		// Checked because show and hide can be called before onCreateView has created the root
		// view.
		if (mRootView != null) {
			mRootView.setVisibility(View.VISIBLE);
			mListView.setSelection(0);
		}
	}

	public void hide() {
		if (mRootView != null) {
			mRootView.setVisibility(View.GONE);
		}
	}

	public void scrollToTop() {
		mListView.setSelection(0);
	}

	@Override
	public void dataReceived() {
		mAdapter.notifyDataSetChanged();

		// With no entries, the header and the footer's clear action are both hidden.
		if (mBusiness.getDataSize() == 0) {
			mHeaderView.setVisibility(View.GONE);
			mFooterView.setVisibility(View.GONE);
		} else {
			mHeaderView.setVisibility(View.VISIBLE);
			mFooterView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void error(String errorCode, String errorMessage) {

	}

	@Override
	public void loadFinish() {

	}

	@Override
	public void needUpdateSelection(int index, int top, int dataSize) {

	}

	@Override
	public void startReceive() {

	}

	/**
	 * 历史记录adapter
	 * 
	 * 
	 */
	class HistoryAdapter extends ArrayAdapter<SearchHistory> {

		/**
		 * Resource id 0 is never inflated because getView is overridden. The count and items come
		 * from mBusiness, not from ArrayAdapter's own list.
		 */
		public HistoryAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public int getCount() {
			return mBusiness.getDataSize();
		}

		@Override
		public SearchHistory getItem(int position) {
			return (SearchHistory) mBusiness.getDataItem(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The delete listener is attached once per inflated row. Because rows are recycled, it
			// reads the row's current index from the button tag that is set on each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.mytao_search_history_item, null);
				convertView.findViewById(R.id.delete_button)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Integer p = (Integer) v.getTag();
								if (p != null) {
									SearchHistory history = (SearchHistory) mBusiness
											.getDataItem(p);
									// Calls removeSearchHistory with the entry's id and
									// removeDataItem with its index, clears the delete marker, and
									// redraws through dataReceived.
									mBusiness.removeSearchHistory(history.mId);
									mBusiness.removeDataItem(p);
									mShowDeletePosition = -1;
									dataReceived();
								}
							}
						});
			}

			SearchHistory item = getItem(position);
			TextView textView = (TextView) convertView
					.findViewById(R.id.title_text);
			textView.setText(item.mText);

			Button deleteButton = (Button) convertView
					.findViewById(R.id.delete_button);
			// The tag is reset on every bind so a recycled view's button acts on the row it now
			// shows.
			deleteButton.setTag(position);
			if (mShowDeletePosition == position) {
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				deleteButton.setVisibility(View.GONE);
			}
			return convertView;
		}

	}
}
