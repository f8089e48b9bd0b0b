/*
 * Builds guide page three: a background fade, four views that slide in and a timer that advances
 * to page four after two seconds. canAutoAdvance is read by the delayed runnable and cleared by
 * onExitGuide, so leaving the page first keeps the timer from turning it again.
 */
package com.taobao.taoban.ui.guide;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.taobao.taoban.R;

public class GuideThirdFragment extends GuideTourFragment {
	@Override
	protected int getStep() {
		return 3;
	}

	View bgView;

	View aboveLineView;
	View textOneView;
	View textTwoView;
	View belowLineView;

	boolean canAutoAdvance = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.guide_third, container, false);

		bgView =  root.findViewById(R.id.guide_third_bg);

		aboveLineView =  root.findViewById(R.id.guide_third_above_line);
		textOneView =  root.findViewById(R.id.guide_third_text_one);
		textTwoView =  root.findViewById(R.id.guide_third_text_two);
		belowLineView =  root.findViewById(R.id.guide_third_below_line);

		Log.i("GuideTourFragment", "GuideTourFragmentThird.onCreateView " + this.getStep());
		Animation anim = createFadeAnimation(0, 100);
		bgView.setAnimation(anim);
		anim.setAnimationListener(new ThirdBackgroundAnimationListener(this));
		
		// Runs on the main thread about 2000 ms after view creation and does nothing if the page
		// was left meanwhile.
		bgView.postDelayed(new ThirdAutoAdvanceRunnable(this), 2000);
		canAutoAdvance = true;
		return root;
	}

	@Override
	public void onExitGuide() {
		canAutoAdvance = false;
	}
	final void animateIn() {
		TranslateAnimation anim;
		// Both lines start at 100 ms, the top one from 600 px above and the bottom one from 600 px
		// below; the texts follow at 500 and 700 ms, each taking 400 ms.
		anim = createSlideAnimation(-600, 100, 400);
		anim.setAnimationListener(new ShowViewListener(aboveLineView));
		aboveLineView.startAnimation(anim);

		anim = createSlideAnimation(600, 500, 400);
		textOneView.startAnimation(anim);
		anim.setAnimationListener(new ShowViewListener(textOneView));

		anim = createSlideAnimation(600, 700, 400);
		textTwoView.startAnimation(anim);
		anim.setAnimationListener(new ShowViewListener(textTwoView));

		anim = createSlideAnimation(600, 100, 400);
		anim.setAnimationListener(new ShowViewListener(belowLineView));
		belowLineView.startAnimation(anim);
	}
}
