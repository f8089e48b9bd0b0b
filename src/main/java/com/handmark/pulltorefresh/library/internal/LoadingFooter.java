/*
 * Draws a footer with one image that spins while loading. The constructor inflates the footer
 * layout and builds an endless rotation. It applies the background and image drawables from the
 * styled attributes, falling back to a bundled icon, then hides the image. start shows the image
 * and spins it, reset hides it and stops the spin, and makeVisible shows it without spinning.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.taoban.R;

/**
 * 类描述：
 * 刷新控件底部加载图标，布局在R.layout.pull_to_refresh_footer
 */
public class LoadingFooter extends RelativeLayout {
	
	private ImageView loadingImage;
	private final Animation rotation;
	
	public LoadingFooter(Context context, TypedArray attrs) {
		super(context);
		
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, this);
		loadingImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);

		final Interpolator interpolator = new LinearInterpolator();
		// Rotates 0 to 360 degrees around the image's centre (half its own width and height).
		// Linear timing, 600 ms per turn and endless restarts give a steady spin with no easing.
		rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setInterpolator(interpolator);
		rotation.setDuration(600);
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setRepeatMode(Animation.RESTART);


		// Try and get defined drawable from Attrs
		
		if (attrs.hasValue(1)) {
			Drawable background = attrs.getDrawable(1);
			// A background is applied only when the attribute resolves to a non-null drawable;
			// otherwise the layout's own background stays.
			if (null != background) {
				setBackgroundDrawable(background);
			}
		}

		Drawable imageDrawable = null;
		if (attrs.hasValue(6)) {
			imageDrawable = attrs.getDrawable(6);
		}

		// Used when the attribute is absent or resolves to null.
		if (imageDrawable == null) {
			imageDrawable  = context.getResources().getDrawable(R.drawable.icon_loading_orange);
		}
		
		// Set Drawable
		setLoadingDrawable(imageDrawable);
		// The footer starts with the image hidden, so nothing spins until start is called.
		reset();
	}
	

	public void reset() {
		loadingImage.setVisibility(View.GONE);
		loadingImage.clearAnimation();
	}

	public void start() {
		loadingImage.setVisibility(View.VISIBLE);
		loadingImage.startAnimation(rotation);
	}
	
	public void setLoadingDrawable(Drawable imageDrawable) {
		// Set Drawable
		loadingImage.setImageDrawable(imageDrawable);
	}
	public void makeVisible(){
		// Unlike start, this shows the image without any rotation.
		loadingImage.setVisibility(View.VISIBLE);
	}
}
