/*
 * Gives fragments shared page-state handling: optional loading and load-failed views that show one
 * at a time, and a LoadingDialog for blocking progress. It also keeps an image manager that is
 * destroyed in onDestroy. The navigation helpers forward to PortalActivity only when the host
 * activity is one. The inner FragmentAsyncTask takes its context from the host activity, which is
 * null while the fragment is detached.
 */
package com.taobao.taoban.ui.findshop;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.taobao.taoban.R;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.task.AsyncTaskBase;
import com.taobao.taoban.ui.activity.PortalActivity;
import com.taobao.taoban.ui.dialog.LoadingDialog;
import com.taobao.taoban.ui.view.PageStateListener;

public class BaseFragment extends Fragment implements PageStateListener{

	protected static final String TAG = "BaseFragment";
	protected View defaultLoading;
	protected View loadFailed;
	protected ImageManager mImageManager;
	protected LoadingDialog mLoadingDialog;

	/**
	 * Registering a view hides it at once, so a page starts with neither state showing.
	 */
	protected void setDefaultLoading(View loadingView) {
		defaultLoading = loadingView;
		if (defaultLoading != null) {
			defaultLoading.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the failure view first, so these two methods never leave both state views visible.
	 */
	protected void showDefaultLoading() {
		dismissLoadFailed();
		if (defaultLoading != null) {
			defaultLoading.setVisibility(View.VISIBLE);
		}
	}
	
	protected void dismissDefaultLoading() {
		if (defaultLoading != null) {
			defaultLoading.setVisibility(View.GONE);
		}
	}
	
	protected void setLoadFailed(View loadFailed) {
		this.loadFailed = loadFailed;
		if (this.loadFailed != null) {
			loadFailed.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the loading view first, mirroring showDefaultLoading.
	 */
	protected void showLoadFailed() {
		dismissDefaultLoading();
		if (loadFailed != null) {
			loadFailed.setVisibility(View.VISIBLE);
		}
	}
	
	protected void dismissLoadFailed() {
		if (loadFailed != null) {
			loadFailed.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keyed by this fragment's toString; the same instance is destroyed in onDestroy.
		mImageManager = ImageManager.getInstance(toString());
		// Created in onCreate; before that the null checks in the progress methods make them
		// no-ops.
		mLoadingDialog = new LoadingDialog(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mImageManager.destroy();
	}

	@Override
	public View showNotData(int... resId) {
		return null;
	}

	@Override
	public void dismissNotData() {

	}

	@Override
	public void showProgressDialog() {
		if (mLoadingDialog != null) {
			// Passes a resource id; Dialog.setTitle(int) resolves it and calls
			// LoadingDialog.setTitle, which fills the message view.
			mLoadingDialog.setTitle(R.string.is_loading);
			mLoadingDialog.show();
		}
	}
	
	public void showProgressDialog(String message) {
		if (mLoadingDialog != null) {
			mLoadingDialog.setTitle(message);
			mLoadingDialog.show();
		}
	}

	@Override
	public void dismissProgressDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}
	
	/**
	 * Passes the flags unchanged to route; under any other host activity nothing happens.
	 */
	protected void enterApp(Boolean... booleans) {
		if (getActivity() instanceof PortalActivity) {
			Log.i(TAG, "processing BaseFragment enterApp");
			((PortalActivity) getActivity()).route(booleans);
		}
	}
	
	/**
	 * Same as enterApp with no flags.
	 */
	protected void enterFromLoginFragmentOnResume() {
		if (getActivity() instanceof PortalActivity) {
			Log.i(TAG, "processing BaseFragment enterFromLoginFragmentOnResume");
			((PortalActivity) getActivity()).route(new Boolean[0]);
		}
	}
	
	protected void startGuide() {
		if (getActivity() instanceof PortalActivity) {
			Log.i(TAG, "startGuide");
			((PortalActivity) getActivity()).showNewInstallGuide();
		}
	}
	
	/**
	 * Non-static inner class, so each task holds its fragment. getContext returns null while the
	 * fragment is detached.
	 */
	public abstract class FragmentAsyncTask <Params, Progress, Result> extends
			AsyncTaskBase<Params, Progress, Result> {

		protected FragmentAsyncTask() {
		}

		@Override
		protected final Context getContext() {
			return BaseFragment.this.getActivity();
		}

	}
}
