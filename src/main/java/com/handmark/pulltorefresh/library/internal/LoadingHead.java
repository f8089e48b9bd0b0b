/*
 * Draws a pull-to-refresh header that shows either a text line or a spinning image. The
 * constructor inflates the header layout, builds an endless rotation and applies the background
 * and image drawables from the styled attributes with a bundled fallback. It then calls reset,
 * which shows the text, hides and stops the image, and fixes the text height at 65 dp. start swaps
 * to the spinner, and resetDelayed schedules reset on the view's message queue.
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
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.util.ImageSizeUtil;

/**
 * 类描述：
 * 下拉刷新控件头部自定义，其中标题的自定义在R.layout.pull_to_refresh_line
 */
public class LoadingHead extends RelativeLayout {
	
	private TextView headerText;
	private ImageView loadingImage;
	private final Animation rotation;
	
	public LoadingHead(Context context, TypedArray attrs) {
		super(context);
		
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_line, this);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_line);
		loadingImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);

		final Interpolator interpolator = new LinearInterpolator();
		// One full turn around the image centre every 600 ms, linear and repeating forever.
		rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setInterpolator(interpolator);
		rotation.setDuration(600);
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setRepeatMode(Animation.RESTART);


		// Try and get defined drawable from Attrs
		
		if (attrs.hasValue(1)) {
			Drawable background = attrs.getDrawable(1);
			if (null != background) {
				setBackgroundDrawable(background);
			}
		}

		Drawable imageDrawable = null;
		if (attrs.hasValue(6)) {
			imageDrawable = attrs.getDrawable(6);
		}

		if (imageDrawable == null) {
			// Used when the attribute is absent or resolves to null.
			imageDrawable  = context.getResources().getDrawable(R.drawable.icon_loading_orange);
		}
		
		// Set Drawable
		setLoadingDrawable(imageDrawable);
		reset();
	}
	

	public void reset() {
		loadingImage.setVisibility(View.GONE);
		headerText.setVisibility(View.VISIBLE);
		loadingImage.clearAnimation();

		// This only changes the layout params in place; reset does not request a layout, whereas
		// updateLayout does.
		headerText.getLayoutParams().height=ImageSizeUtil.dpToPx(65);
	}

	public void resetDelayed(long delayMillis){
		// The Runnable runs on the UI thread after delayMillis, so reset can be scheduled from a
		// callback without touching views directly.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				reset();
			}
		},delayMillis);
	}

	public void start() {
		loadingImage.setVisibility(View.VISIBLE);
		loadingImage.startAnimation(rotation);
		// INVISIBLE rather than GONE keeps the text's space, so the header keeps its height while
		// the spinner shows.
		headerText.setVisibility(INVISIBLE);
	}
	
	public void setLoadingDrawable(Drawable imageDrawable) {
		// Set Drawable
		loadingImage.setImageDrawable(imageDrawable);
		
		
	}


	public void updateLayout(){
		headerText.getLayoutParams().height=ImageSizeUtil.dpToPx(65);
		// Editing the params object does not by itself trigger a new layout pass, so one is
		// requested here.
		requestLayout();
	}
}
