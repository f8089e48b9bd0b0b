/*
 * Seventh guide page: on creation it fades the background in and, 2000 ms later, slides to the
 * next page through GuideSeventhRunnable. That advance is skipped if onExitGuide has cleared shown
 * in the meantime. The background fade's listener receives this fragment. startAnimations slides
 * the upper line, the two texts and the lower line in, each with a ShowViewListener bound to its
 * own view.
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

public class GuideSeventhFragment extends GuideTourFragment {

	@Override
	protected int getStep() {
		return 7;
	}

	View background, aboveLine, textOne, textTwo, belowLine;
	/**
	 * This flag gates the delayed auto-slide. onShown sets it; onExitGuide clears it, which cancels
	 * the pending advance.
	 */
	boolean shown = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.guide_seventh, container, false);
		// The fragment itself handles touches on the whole page.
		v.setOnTouchListener(this);
		
		background = v.findViewById(R.id.guide_seventh_bg);
		aboveLine = v.findViewById(R.id.guide_seventh_above_line);
		textOne = v.findViewById(R.id.guide_seventh_text_one);
		textTwo = v.findViewById(R.id.guide_seventh_text_two);
		belowLine = v.findViewById(R.id.guide_seventh_below_line);

		Log.i("GuideTourFragment", "GuideTourFragmentSeventh.onCreateView " + getStep());
		
		Animation myAni = createFadeAnimation(0, 100);
		background.setAnimation(myAni);
		myAni.setAnimationListener(new GuideSeventhAnimListener(this));
		// The delayed advance runs on the background view's message queue, and
		// GuideSeventhRunnable reads shown only when it runs, not when it is posted.
		background.postDelayed(new GuideSeventhRunnable(this), 2000);
		
		// Re-arms the auto-advance each time the view is created, even after an earlier
		// onExitGuide.
		shown = true;
		return v;
	}

	@Override
	public void onShown() {
		shown = true;
	}

	@Override
	public void onExitGuide() {
		shown = false;
	}

	final void startAnimations() {
		// Only the upper line uses a negative first value. Text one and text two differ only in
		// their second value, 500 versus 700.
		TranslateAnimation aniAboveLine = createSlideAnimation(-600, 100, 400);
		aniAboveLine.setAnimationListener(new ShowViewListener(aboveLine));
		aboveLine.startAnimation(aniAboveLine);

		TranslateAnimation aniTextOne = createSlideAnimation(600, 500, 400);
		textOne.startAnimation(aniTextOne);
		aniTextOne.setAnimationListener(new ShowViewListener(textOne));
		
		TranslateAnimation aniTextTwo = createSlideAnimation(600, 700, 400);
		textTwo.startAnimation(aniTextTwo);
		aniTextTwo.setAnimationListener(new ShowViewListener(textTwo));
		
		
		TranslateAnimation aniBelowLine = createSlideAnimation(600, 100, 400);
		aniBelowLine.setAnimationListener(new ShowViewListener(belowLine));
		belowLine.startAnimation(aniBelowLine);
	}
}
