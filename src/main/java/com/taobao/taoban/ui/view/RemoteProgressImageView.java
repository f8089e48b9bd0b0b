/*
 * Switches among three stacked children: a remote image at index 0, a rotating loading indicator
 * at index 1 and a tap-to-reload label at index 2. Each child is created lazily once and then
 * reused. The image view reports progress and load results to callback objects bound to this view,
 * and the label's clicks go to a retry listener bound to it. setUrl forwards the address to the
 * image view.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.taobao.taoban.R;
import com.taobao.taoban.ui.widget.RotateAnimationView;

public class RemoteProgressImageView extends ViewAnimator {
	RotateAnimationView loadingView;
	RemoteImageView imageView;
	private TextView reloadText;
	RemoteImageView.LoadListener loadListener;

	public RemoteProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors rebuild the children right away, so the three views exist before any
		// setter is called.
		initViews(attrs);
	}

	public RemoteProgressImageView(Context context) {
		super(context);
		initViews(null);
	}
	
	public void setUrl(String url){
		getImageView().setUrl(url);
	}

	/**
	 * The attrs given to this view are passed to each child's constructor, so XML attributes set
	 * on this view also apply to the image, loading and reload views.
	 */
	protected void initViews(AttributeSet attrs) {
		// Clears existing children so the three views sit at exactly indices 0, 1 and 2, whatever
		// the animator held before.
		removeAllViews();
		//imageView
		ImageView imageView = ensureImageView(attrs);
		addView(imageView, 0,new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.CENTER));
		
		//loadingView
		RotateAnimationView loadingView = getLoadingView(attrs);
		// The indicator spans the width, wraps its height and is centered.
		addView(loadingView, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,
		            Gravity.CENTER));
		
		//reloadText
		TextView reloadText = getReloadText(attrs);
		addView(reloadText, 2,new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
	}
	
	/**
	 * Only stores the listener in the package-visible field.
	 */
	public void setOnLoadListener(RemoteImageView.LoadListener listener){
		this.loadListener = listener;
	}
	
	public boolean isLoaded(){
		return getImageView().isLoading();
	}
	

	protected RemoteImageView getImageView() {
	    // Passes null attrs. This returns the existing image view, or builds one with default
	    // attributes if none exists yet.
	    return ensureImageView(null);
	}

	/**
	 * Creates the image view only once. attrs take effect only on that first call.
	 */
	protected RemoteImageView ensureImageView(AttributeSet attrs) {
		if (this.imageView == null) {
			this.imageView = new RemoteImageView(getContext(), attrs);
			this.imageView.setBackgroundColor(Color.TRANSPARENT);
			// Turns on progress reporting and hands both the progress callback and the load
			// callback a reference to this container.
			this.imageView.setProgressListener(new ProgressStateCallback(this));
			this.imageView.setReportProgress(true);
			this.imageView.setOnLoadListener(new BitmapResultCallback(this));
		}
		return this.imageView;
	}

	/**
	 * Lazily builds the centered loading icon once, with a transparent background and
	 * auto-rotation switched off.
	 */
	protected RotateAnimationView getLoadingView(AttributeSet attrs) {
		if (this.loadingView == null) {
			this.loadingView = new RotateAnimationView(this.getContext(), attrs);
			this.loadingView.setBackgroundColor(Color.TRANSPARENT);
			this.loadingView.setScaleType(ImageView.ScaleType.CENTER);
			this.loadingView.setImageResource(R.drawable.iocn_loading_orange_l);
			this.loadingView.setAutoRotate(false);
		}
		return loadingView;
	}
	
	/**
	 * Lazily builds a small, centered, grey reload label once.
	 */
	protected TextView getReloadText(AttributeSet attrs){
		if(this.reloadText == null){
			reloadText = new TextView(getContext(), attrs);
			reloadText.setBackgroundColor(Color.TRANSPARENT);
			reloadText.setTextColor(Color.rgb(0x88, 0x88, 0x88));
			reloadText.setTextSize(10);
			reloadText.setText(R.string.tab_to_reload);
			reloadText.setGravity(Gravity.CENTER);
			// Clicks on the label go to a retry listener bound to this view.
			reloadText.setOnClickListener(new RetryClickListener(this));
		}
		return reloadText;
	}

}
