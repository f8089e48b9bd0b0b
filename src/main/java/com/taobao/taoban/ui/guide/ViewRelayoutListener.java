/*
 * After an animation ends, moves the view for real by the vertical distance startY - endY and
 * drops the animation, so its drawn and laid-out positions agree. The fields must be set before
 * the animation ends.
 */
package com.taobao.taoban.ui.guide;

import android.view.View;
import android.view.animation.Animation;

 class ViewRelayoutListener implements Animation.AnimationListener {
	
	View view;
	float startY;
	float endY;
	
	@Override
	public void onAnimationEnd(Animation animation) {
		final int left = view.getLeft();
		final int top = view.getTop() + (int) (startY - endY);
		final int width = view.getWidth();
		final int height = view.getHeight();
		// 动画结束之后，我们需要重新布局这个View
		view.clearAnimation();
		view.layout(left, top, left+width, top+height);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
}
