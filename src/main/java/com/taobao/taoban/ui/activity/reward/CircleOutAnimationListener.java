/*
 * The activity sets this listener on circleInAnim. When that animation ends and circleActive is
 * still true, it starts circleOutAnim, closing the in-out loop. Clearing the flag lets the running
 * pass finish and then stops the loop.
 */
package com.taobao.taoban.ui.activity.reward;

import android.view.animation.Animation;

/**
 * circle_in 动画的事件监听类.
 * 
 */
class CircleOutAnimationListener implements Animation.AnimationListener {
	final GoldReceiveActivity activity;
	
	CircleOutAnimationListener(GoldReceiveActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// 结束后接着播放 circle_out 动画
		if(activity.circleActive){
			activity.circleLayout.startAnimation(activity.circleOutAnim);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
