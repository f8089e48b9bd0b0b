/*
 * Shows paged shop search results in BaseListFragment's sticky list. SearchBusiness supplies the
 * data, and ResultAdapter, a PagedListAdapter, reaches it through hasPage, loadPage and the data
 * accessors. performSearch resets the adapter, sets the query and calls setupData, which shows the
 * loading view while nothing is loaded and then requests the next page. dataReceived and error
 * both report the finished page to the adapter. When nothing is loaded they switch to the empty,
 * content or an error view; when earlier results remain they show only a toast or dialog. Tapping
 * a result opens that shop's detail screen.
 */
package com.taobao.taoban.mytao.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.manager.LoginManager;
import com.taobao.taoban.mytao.search.business.SearchBusiness;
import com.taobao.taoban.mytao.search.business.dataobject.Search;
import com.taobao.taoban.ui.widget.PagedListAdapter;
import com.taobao.taoban.ui.widget.RowAdapter;
import com.taobao.taoban.util.DialogUtil;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.util.ViewUtil;

/**
 * Fragment，展示搜索结果列表
 * 
 * 
 */
public class ResultFragment extends BaseListFragment {
	/**
	 * *布局分配的界面View
	 */
	private View mRootView;

	SearchBusiness mBusiness;

	private ResultAdapter mAdapter;
	
	/**
	 * Stays false until the first setupData call, so hasPage reports no pages before a search has
	 * begun.
	 */
	private boolean mBeginSearch=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBusiness = new SearchBusiness();
		mBusiness.setStateListener(this);

		mAdapter = new ResultAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.mytao_fragment_search, null);
		setupViews(mRootView);
		return mRootView;
	}

	@Override
	protected void setupViews(View view) {
		super.setupViews(view);
		
		// A blank 10dp header used as top spacing. It shifts tap positions by one, which
		// onItemClick subtracts.
		View header = new View(getActivity());
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				ImageSizeUtil.dpToPx(10.0F)));
		getListView().addHeaderView(header, null, false);

		getListView().setAdapter(mAdapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				position = position - getListView().getHeaderViewsCount();
				// The bounds check drops taps on any position outside the loaded results.
				if (position >= 0
						&& position < mBusiness.getDataList().size()) {
					Search search = (Search) mBusiness.getDataList().get(position);			
					AitaoActivityUtil.startShopDetailWithTab(getActivity(),
							search.mUid, search.mTitle, search.mPicUrl,
							AitaoActivityUtil.TYPE_FEATURED);
				}
			}
		});
		// The empty state shows only this text, with its button hidden.
		setEmptyText(getString(R.string.search_shop_empty));
		getEmptyButton().setVisibility(View.GONE);
	}

	/**
	 * 填充数据
	 * 
	 * @param append
	 *            是否追加
	 */
	@Override
	public synchronized void setupData(boolean append) {
		// The loading screen appears only when nothing is loaded; later pages keep the existing
		// results on screen.
		if (mBusiness.getDataSize() == 0) {
			showLoadingView();
		}
		mBusiness.nextPage();
		// Set after the first request, which lets hasPage start reporting more pages.
		mBeginSearch=true;
	}

	public void performSearch(String search) {
		// Order matters here: the adapter is reset, the new query is set, the list redraws, and
		// then the first page is requested.
		mAdapter.reset();
		mBusiness.setSearch(search);
		mAdapter.notifyDataSetChanged();
		setupData(false);
	}

	public void show() {
		if (mRootView != null) {
			mRootView.setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		if (mRootView != null) {
			mRootView.setVisibility(View.GONE);
		}
	}

	@Override
	public void error(String errorCode, String errorMessage) {
		// false tells the paged adapter that the current page failed.
		mAdapter.onLoadFinished(mBusiness.getPageNum(), false);
		// A code that is null or not numeric stays -1 and falls through to the generic
		// server-error branch.
		int errorCodeInt = -1;
		try {
			errorCodeInt = Integer.parseInt(errorCode);
		} catch (Exception e) {

		}
		// With nothing loaded, the error replaces the screen. With results already shown, the list
		// stays and only a toast or dialog appears. In both cases -2 triggers logoutAndRelogin.
		if (mBusiness.getDataSize() == 0) {
			if (errorCodeInt == -97) {
				showNetworkErrorView();
			} else if (errorCodeInt == -94) {
				showNoNetworkErrorView();
			} else if (errorCodeInt == -2) {
				LoginManager.getInstance().logoutAndRelogin();
			} else {
				showServerErrorView();
			}
		} else {
			if (errorCodeInt == -97) {
				ViewUtil.showToast(getActivity(), R.string.error_network);
			} else if (errorCodeInt == -94) {
				try {
					DialogUtil.showNetworkErrorDialog(getActivity()).show();
				} catch (Exception e) {

				}
			} else if (errorCodeInt == -2) {
				LoginManager.getInstance().logoutAndRelogin();
			} else {
				ViewUtil.showToast(getActivity(), R.string.error_server);
			}
		}

	}

	/**
	 * 显示数据
	 */
	@Override
	public void dataReceived() {
		// Marks the page as loaded before choosing between the empty view and the content view.
		mAdapter.onLoadFinished(mBusiness.getPageNum(), true);

		if (mBusiness.getDataSize() == 0) {
			showEmptyView();
		} else {
			showContentView();
		}

	}

	/**
	 * Row renderer for the paged adapter: createView inflates a row, and bindView fills in the
	 * thumbnail, title and major-business text from a Search item.
	 */
	private static class ResultItemAdapter implements RowAdapter {
		private ImageManager mImageManager;

		private String mPicSize;

		ResultItemAdapter(Context context) {
			// The image size suffix is read once, at construction, and used for every row.
			mImageManager = ImageManager.getInstance(context.toString());
			mPicSize = ImageSizeUtil.getSmallSuffix();
		}

		@Override
		public View createView(Context context, ViewGroup parent, int position) {
			return LayoutInflater.from(context).inflate(
					R.layout.mytao_search_item, null);
		}

		@Override
		public void bindView(Context context, View view, int position,
				Object obj) {
			Search search = (Search) obj;

			// 缩略图
			ImageView imageView = (ImageView) view
					.findViewById(R.id.icon_image);
			mImageManager.loadImageWithResource(search.mPicUrl, imageView, -1,
					mPicSize);

			TextView textView = (TextView) view.findViewById(R.id.title_text);
			textView.setText(search.mTitle);

			textView = (TextView) view.findViewById(R.id.major_business_text);
			textView.setText(search.mMajorBusiness);

		}
	}

	/**
	 * Connects PagedListAdapter's page requests and item access to mBusiness.
	 */
	private class ResultAdapter extends PagedListAdapter {

	 public ResultAdapter(Context context) {
	     super(context,new ResultItemAdapter(context));
     }

		@Override
		protected boolean hasPage(int page) {
			// More pages exist only after a search has begun and while the business has not
			// reached the end.
			return mBeginSearch&&!mBusiness.isReachEnd();
		}

		@Override
		protected boolean loadPage(int page, int pageSize) {
			// Only pages above 0 set the page number and call nextPage. Other pages return false
			// and load nothing, leaving the first request to setupData.
			if (page > 0) {
				mBusiness.setPageNum(page);
				mBusiness.nextPage();
				return true;
			}
			return false;
		}

		@Override
		protected int getDataCount() {
			return mBusiness.getDataSize();
		}

		@Override
		protected Object getDataItem(int position) {
			return mBusiness.getDataItem(position);
		}

		public void reset() {
			// Sets the inherited mCurrentPage to -1. performSearch calls this before switching to
			// a new query.
			mCurrentPage=-1;
		}
	}
}
