/*
 * Builds guide page five: a fading background, four views that slide in, and a timer that turns
 * the page by itself after two seconds. The canAutoAdvance flag is shared between the page and its
 * delayed runnable: onExitGuide clears it so the timer does nothing once the user has moved on,
 * and onShown sets it again.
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

public class GuideFifthFragment extends GuideTourFragment {
	@Override
	protected int getStep() {
		return 5;
	}

	View bgView;

	View aboveLineView;
	View textOneView;
	View textTwoView;
	View belowLineView;
	boolean canAutoAdvance = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.guide_fifth, container, false);

		 root.setOnTouchListener(this);

		bgView =  root.findViewById(R.id.guide_fifth_bg);
		aboveLineView =  root.findViewById(R.id.guide_fifth_above_line);
		textOneView =  root.findViewById(R.id.guide_fifth_text_one);
		textTwoView =  root.findViewById(R.id.guide_fifth_text_two);
		belowLineView =  root.findViewById(R.id.guide_fifth_below_line);

		Log.i("GuideTourFragment", "GuideTourFragmentFifth.onCreateView " + this.getStep());
		Animation anim = createFadeAnimation(0, 100);
		bgView.setAnimation(anim);
		anim.setAnimationListener(new FifthBackgroundAnimationListener(this));

		// Posted on bgView, so it runs on the main thread about 2000 ms after view creation and
		// then checks canAutoAdvance.
		bgView.postDelayed(new FifthAutoAdvanceRunnable(this), 2000);
		canAutoAdvance = true;
		return root;
	}

	@Override
	public void onShown() {
		canAutoAdvance = true;
	}
	@Override
	public void onExitGuide() {
		canAutoAdvance = false;
	}
	final void animateIn() {
		TranslateAnimation anim;
		// Both lines start at 100 ms; the texts follow from 600 px below at 500 and 700 ms, and
		// every slide takes 400 ms.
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
