/*
 * Shows a paged list in a fragment. onCreateView builds a tagged ListRichView, onViewCreated finds
 * it again by that tag, and init then builds a connector, data source, image binder and data logic
 * from the given properties and binds them to the view. Calls must follow that order, because init
 * and setAdapter use the view field, and refresh, onStop and onDestroyView use the data logic
 * field. Load callbacks from the data logic end the view's refresh state.
 */
package android.taobao.fragment;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.ListDataSource;
import android.taobao.datalogic.StateListener;
import android.taobao.imagebinder.ImageBinder;
import android.taobao.imagebinder.ImagePoolBinder;
import android.taobao.listview.ListRichView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ListRichFragment extends Fragment implements StateListener {

	ImageBinder mImageBinder;
	ListDataLogic mListDataLogic;
	ListDataSource mListDataSource;
	MTOPListConnectorHelper mConn;
	ListRichView mListView;


	ListRichFragProp mProp;

	/**
	 * Chains the pipeline: the connector carries the request object and list key, the data source
	 * wraps the connector, and the data logic combines the data source with the image binder.
	 */
	private void _init(Object inputObj, Class<?> outclass,ListRichFragProp prop) {
		Application app  = getActivity().getApplication();
		mConn = new MTOPListConnectorHelper(outclass, prop.baseUrl);
		mConn.setInputObj(inputObj);
		mConn.setDataListKey(prop.dataListKey);
		mListDataSource = new ListDataSource(mConn, app);

		// Reads the tag from mProp, not from prop; init assigns mProp first, so both refer to the
		// same properties object.
		mImageBinder = new ImagePoolBinder(0, mProp.imgTag, app, 1, 0);
		mListDataLogic = new ListDataLogic(null, mListDataSource, 2,
				mImageBinder);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListRichView listView = new ListRichView(getActivity().getApplicationContext());
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// onViewCreated finds the view again by this tag, so the two strings must match.
		listView.setTag("listrichview");
		listView.setDrawSelectorOnTop(false);
		return listView;
	}

	/**
	 * Builds the data logic from the given properties and binds it to the list view;
	 * the view must already have been created.
	 * 
	 * @param prop the list properties
	 */
	public void init(ListRichFragProp prop) {
		// mProp must be set before _init runs, because _init reads the image tag from this field.
		mProp = prop;
		_init(mProp.request, mProp.outclass, mProp);
		// Needs mListView, which is only set in onViewCreated, so init must not be called before
		// the view exists.
		mListView.bindDataLogic(mListDataLogic, this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListRichView) view.findViewWithTag("listrichview");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The same adapter goes to the view and the data logic so that both work on one item set.
	 */
	public void setAdapter(ListBaseAdapter adapter) {
		mListView.setAdapter(adapter);
		mListDataLogic.setAdapter(adapter);
	}

	@Override
	public void onDestroyView() {
		// Releases the data logic before the view is torn down; init must be called again before
		// refresh or onStop are used on a new view.
		mListDataLogic.destroy();
		super.onDestroyView();
	}

	public ListRichView getListView(){
		return this.mListView;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Hands the images held by the data logic back to the cache while the fragment is not
		// visible.
		mListDataLogic.flushImg2Cache();
	}

	@Override
	public void startReceive() {
	}

	@Override
	public void loadFinish() {
		// Both load callbacks end the view's refresh state, whether the load finished or data
		// arrived.
		mListView.onRefreshComplete();
	}

	@Override
	public void dataReceived() {
		mListView.onRefreshComplete();
	}

	@Override
	public void error(String retType, String retMsg) {
	}

	@Override
	public void needUpdateSelection(int first, int last, int total) {
	}

	public void refresh() {
		// Empties the current items, then requests a page again, so the list reloads from the data
		// source.
		mListDataLogic.clear();
		mListDataLogic.nextPage();
	}

}
