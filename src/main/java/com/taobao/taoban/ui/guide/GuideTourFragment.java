/*
 * Base class of every guide page: it turns vertical drags into page changes, swaps pages through
 * fragment transactions, and supplies the slide, fade and looping animations the pages share. A
 * page reports its step through getStep; slide asks the factory for the neighbour, calls
 * onExitGuide on the old page and onShown on the new one, then replaces it. Going forward from
 * step 9 leaves the guide and clears the stored flag in the background.
 */
package com.taobao.taoban.ui.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.taobao.taoban.R;
import com.taobao.taoban.model.GuideShops;
import com.taobao.taoban.ui.findshop.BaseFragment;
import com.taobao.taoban.util.ThreadUtil;

import java.util.Random;

public abstract class GuideTourFragment extends BaseFragment implements View.OnTouchListener {
	/**
	 * Set once a drag triggers a slide and cleared on ACTION_UP, so one gesture turns at most one
	 * page.
	 */
	private volatile boolean swiping = false;
	int touchDownX = 0;
	int touchDownY = 0;
	protected int screenHeight = 0;
	protected int screenWidth = 0;
	/**
	 * Static, so every guide page shares one selection model. The shop adapters check it for null
	 * before writing, as pages four, six and eight do before reading.
	 */
	protected static GuideShops guideShops;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fields start at zero, so this normally reads the display size once per instance.
		if (screenHeight == 0 || screenWidth == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenHeight = dm.heightPixels;
			screenWidth = dm.widthPixels;
		}
	}

	protected abstract int getStep();

	public void slide(boolean isDown) {
		Log.i("GuideTourFragment", "GuideTourFragment.slide isDown " + isDown + " step " + getStep());
		// 向下走，上一张
		// 向上走，下一张
		if (getStep() - 1 < 0 && !isDown) {
			// lock
		} else {
			// Enter the app!!
			if (getStep() == 9 && isDown) {
				// Forward from the last step leaves the guide; the task then clears the stored
				// need-guide setting.
				enterApp(true);
				new ClearGuideFlagTask().execute();
			} else {
				// The factory returns null for steps it does not map, in which case nothing
				// changes.
				GuideTourFragment fragment = GuideFragmentFactory.getInstance().createFragment(getStep(), isDown);
				if (fragment != null) {
					FragmentTransaction ft = this.getFragmentManager().beginTransaction();
					if (isDown) {
						// Both directions do the same: the old page stops its timers or threads,
						// the new page is told it is shown before being added, and the pages
						// cross-fade.
						onExitGuide();
						ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
						fragment.onShown();
					} else {
						onExitGuide();
						ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
						fragment.onShown();
					}
					ft.replace(R.id.guide_fragment, fragment);
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * Hook called on the incoming page before it is added; empty by default.
	 */
	public void onShown() {
	}

	/**
	 * Hook called on the outgoing page during slide; pages stop timers and threads here.
	 */
	public void onExitGuide() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = x;
			touchDownY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the vertical distance from the down point counts; e.g. down at y=500 and a move
			// to y=250 gives -250, past -220, so the tour goes forward.
			int offset = y - touchDownY;
			if (offset > 220 && !swiping) {
				Log.i("GuideTourFragment", "GuideTourFragment.onTouch > 220");
				slide(false);
				swiping = true;
			}
			if (offset < -220 && !swiping) {
				Log.i("GuideTourFragment", "GuideTourFragment.onTouch < -220");
				slide(true);
				swiping = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			swiping = false;
			break;
		}
		return true;
	}
	
	/**
	 * Reveals its target when the animation starts, so views hidden in the layout appear only as
	 * they begin to move.
	 */
	protected class ShowViewListener implements Animation.AnimationListener {

		private View targetView;

		public ShowViewListener(View target) {
			targetView = target;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			if (targetView != null && targetView.getVisibility() != View.VISIBLE) {
				targetView.setVisibility(View.VISIBLE);
			}
		}

	}
	/**
	 * Steps a point one pixel per axis toward a random target near a fixed origin, picking a new
	 * target with a 10 percent chance each step, and posts each position to the handler as
	 * int[]{x, y}. running ends the loop; stopMoving halts only the steps.
	 */
	protected class UfoMoveThread extends Thread {
		public volatile boolean running = true;
		private boolean moving = true;

		private int range = 10;
		private Random random = new Random();
		private int originX, originY;
		private Handler handler;

		public UfoMoveThread(Handler handler, int x, int y, int range) {
			this.handler = handler;
			originX = x;
			originY = y;
			this.range = range;
		}

		public void stopMoving() {
			moving = false;
		}

		@Override
		public void run() {
			int currentX = originX;
			int currentY = originY;
			int desX = randomAround(originX, range);
			int desY = randomAround(originY, range);
			while (running) {
				if (moving) {
					if (random.nextInt(100) < 10) {
						desX = randomAround(originX, range);
						desY = randomAround(originY, range);
					}
					// e.g. from (200, 300) heading for (230, 280), twenty steps reach (220, 280):
					// x is still moving, y is done.
					if (currentX != desX) {
						if(currentX < desX){
							currentX ++;
						}else{
							currentX --;
						}
					}
					if (currentY != desY) {
						if(currentY < desY){
							currentY ++;
						}else{
							currentY --;
						}
					}
					int[] xy = new int[] { currentX, currentY };
					Message msg = new Message();
					msg.obj = xy;
					handler.sendMessage(msg);
					ThreadUtil.sleep(60);
				}
			}
		}

		/**
		 * Draws an offset from -range/2 up to range - range/2 - 1 and adds it to x; with range 100
		 * that is x-50 to x+49.
		 */
		private int randomAround(int x, int range) {
			int desX = random.nextInt(range) - range / 2;
			while (desX == x) {
				desX = random.nextInt(range) - range / 2;
			}
			desX = desX + x;
			return desX;
		}
	}
	/**
	 * Plays first, then loops circle_in and circle_out on the view forever: each animation's end
	 * starts the next, and the third hands back to the second.
	 */
	protected void chainAnimations(View view, Animation first) {
		Animation secondAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.circle_in);
		Animation thirdAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.circle_out);
		first.setAnimationListener(new ChainAnimationListener(this, view, secondAnim));
		secondAnim.setAnimationListener(new ChainAnimationListener(this, view, thirdAnim));
		thirdAnim.setAnimationListener(new ChainAnimationListener(this, view, secondAnim));  
	} 
	
	/**
	 * Moves the view from DistanceY pixels off its place back onto it; negative values start
	 * above. fillBefore holds it at the start during startOffset, and fillAfter keeps it at the
	 * end.
	 */
	protected TranslateAnimation createSlideAnimation(int DistanceY, long startOffset, long duration) {
		TranslateAnimation translateAnim = new TranslateAnimation(0, 0, DistanceY, 0);
		translateAnim.setStartOffset(startOffset);
		translateAnim.setDuration(duration);
		translateAnim.setFillBefore(true);
		translateAnim.setFillAfter(true);
		return translateAnim;
	}
	
	protected AlphaAnimation createFadeAnimation(long startOffset, long duration) {
		AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		alphaAnim.setStartOffset(startOffset);
		alphaAnim.setDuration(duration);
		return alphaAnim;
	}
	
	/**
	 * Runs off the main thread; it writes only when needGuideKey is true and uses commit, which
	 * returns once the write is done.
	 */
	private class ClearGuideFlagTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			final SharedPreferences settings = getActivity().getSharedPreferences("needGuide",
					Context.MODE_PRIVATE);
			boolean needguide = settings.getBoolean("needGuideKey", false);
			if (needguide) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("needGuideKey", false);
				editor.commit();
			}
			return null;
		}
		
	}
}
