/*
 * Builds the first guide page: a background fade, a dropping heart that then pulses forever,
 * staggered texts and a UFO that wanders once it has landed. The UFO thread is created in a task
 * posted from onStart, started by the UFO's slide-in listener, and sends positions through a
 * main-looper handler to handleMessage, which moves the view. onExitGuide and onDestroyView stop
 * that thread.
 */
package com.taobao.taoban.ui.guide;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.ui.view.MoveAroundImageView;

public class GuideZerothFragment extends GuideTourFragment implements Handler.Callback {
	@Override
	protected int getStep() {
		return 0;
	}

	View bgView;
	View heartView;
	View aboveLineView;
	View textOneView;
	View textTwoView;
	View textThreeView;
	View goToNextButton;
	MoveAroundImageView ufoView;
	UfoMoveThread ufoThread = null;
	int ufoX = 0;
	int ufoY = 0;

	/**
	 * 实现移动的关键操作
	 */
	Handler handler = null;
	/**
	 * Positions come from UfoMoveThread, but the view is only moved here, on the main thread.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		int[] xy = (int[]) msg.obj;
		int x = xy[0];
		int y = xy[1];
		ufoView.moveTo(x, y);
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Bound to the main looper so messages from the UFO thread are handled on the UI thread.
		handler = new Handler(Looper.getMainLooper(), this);
		View root = inflater.inflate(R.layout.guide_zeroth, container, false);
		Log.i("GuideTourFragment", "GuideTourFragmentZeroth.onCreateView " + this.getStep());
		bgView = root.findViewById(R.id.guide_zeroth_bg);
		ufoView = (MoveAroundImageView) root.findViewById(R.id.guide_zeroth_ufo);
		heartView = root.findViewById(R.id.guide_zeroth_heart);
		aboveLineView = root.findViewById(R.id.guide_zeroth_above_line);
		textOneView = root.findViewById(R.id.guide_zeroth_text_one);
		textTwoView = root.findViewById(R.id.guide_zeroth_text_two);
		textThreeView = root.findViewById(R.id.guide_zeroth_text_three);
		goToNextButton = root.findViewById(R.id.guide_go_to_next);
		goToNextButton.setOnClickListener(new ZerothNextClickListener(this));
		animateIn();
		TBS.d.a(CT.Button, "引导页开始体验");
		return root;
	}
	
	@Override
	public void onExitGuide() {
			Log.i("GuideTourFragment", "GuideTourFragmentZeroth.onExitGuideTour");
			// Assumes the runnable posted from onStart has already created ufoThread.
			ufoThread.stopMoving();
			ufoThread.running = false;
	};

	@Override
	public void onStart() {
	super.onStart();
	// It is posted so the UFO's screen location is read after layout. A thread still running from
	// before a stop is kept, not replaced by one that would never be started.
	if (ufoThread == null || !ufoThread.isAlive())
		ufoView.post(new StartUfoThreadRunnable(this));
	}

	@Override
	public void onDestroyView() {
		// Ends the loop so the thread stops posting positions once the views are gone.
		if (ufoThread != null) {
			ufoThread.stopMoving();
			ufoThread.running = false;
		}
		super.onDestroyView();
	}
	private void animateIn(){
		Animation anim = createFadeAnimation(0, 1500);
		bgView.setAnimation(anim);
		anim.setAnimationListener(new ZerothBackgroundAnimationListener(this));

		// The UFO starts at 1400 ms and lands at about 2600 ms, when its listener starts the
		// thread.
		anim = createSlideAnimation(-600, 1400, 1200);
		ufoView.setAnimation(anim);
		anim.setAnimationListener(new UfoAnimationListener(this));

		// The heart drops at 500 ms over 800 ms and then loops the circle animations.
		anim = createSlideAnimation(-600, 500, 800);
		chainAnimations(heartView, anim);
		heartView.startAnimation(anim);

		anim = createSlideAnimation(-600, 500, 800);
		anim.setAnimationListener(new ShowViewListener(aboveLineView));

		aboveLineView.startAnimation(anim);
		// Texts rise from 600 px below, 200 ms apart, from 1500 ms on.
		anim = createSlideAnimation(600, 1500, 800);
		textOneView.startAnimation(anim);
		anim.setAnimationListener(new ShowViewListener(textOneView));

		anim = createSlideAnimation(600, 1700, 800);
		textTwoView.startAnimation(anim);
		anim.setAnimationListener(new ShowViewListener(textTwoView));

		anim = createSlideAnimation(600, 1900, 800);
		textThreeView.startAnimation(anim);
		anim.setAnimationListener(new ShowViewListener(textThreeView));

	}
	

}
