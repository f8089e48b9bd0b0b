/*
 * The activity sets this listener on circleOutAnim. When that animation ends, it starts
 * circleInAnim, so with its sibling listener the circle keeps pulsing until circleActive is
 * cleared.
 */
package com.taobao.taoban.ui.activity.reward;

import android.view.animation.Animation;

/**
 * 
 * circle_out 动画的事件监听类.
 * 
 */
class CircleInAnimationListener implements Animation.AnimationListener {
	final GoldReceiveActivity activity;
	
	CircleInAnimationListener(GoldReceiveActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// 结束后接着播放 circle_in 动画
		if (activity.circleActive) {
			activity.circleLayout.startAnimation(activity.circleInAnim);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
