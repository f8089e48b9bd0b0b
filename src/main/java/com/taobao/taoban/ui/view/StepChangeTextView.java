/*
 * Shows an integer count that steps toward a target value instead of jumping to it. When a view
 * animation starts, a background thread repeatedly computes the next value and posts it to a
 * main-looper handler. handleMessage displays that value and records it as currentValue, which the
 * thread's loop reads to decide when to stop. The pause between steps grows near the target;
 * values above 99 show as "99+", and a target of zero shows empty text.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.taobao.taoban.util.ThreadUtil;

/**
 * 有步调的改变数字，仅支持整数
 * 
 */
public class StepChangeTextView extends TextView  implements Handler.Callback{
	private static String LOG_TAG = "StepChangeTextView";
	/**
	 * Shared by all instances and loaded once, only on SDK versions above 9.
	 */
	private static Typeface typeface = null;
	/**
	 * Volatile because the step thread reads these values while the main thread writes them.
	 */
	private volatile int currentValue = 0;
	private volatile int targetValue = 0;
	private Handler handler ;
	private int threadCount;
	private int color = Color.argb(255, 255, 133, 0);

	public StepChangeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(typeface == null ){
	        if(Build.VERSION.SDK_INT > 9)
	            typeface = Typeface.createFromAsset(
	                    getContext().getAssets(), "font/roboto_light.ttf");
	    }
		// Bound to the main looper, so every setText made from step messages happens on the UI
		// thread.
		handler = new Handler(Looper.getMainLooper(), this);
		if (this.getText() != null && this.getText().toString().length() > 0) {
			// Initial text becomes the target; text that is not an integer makes parseInt throw
			// during construction.
			this.setTargetValue(Integer.parseInt(this.getText().toString()));
		}
		applyTypeface();
		this.setTextColor(color);
	}
	
	/**
	 * Only stores the color; this class reads the field only in the constructor, to set the text
	 * color.
	 */
	public void setColor(int color){
		this.color = color;
	}

	@Override
	protected void onAnimationStart() {
		Log.d(LOG_TAG, "going to step change number. start is "
				+ currentValue + " target is " + targetValue);
		// FixMe 这里频繁new 可能导致问题，需要线程池，或者排队（即第二次调用时，需要等待第一次调用结束）
		new Thread(new AnimationRunnable(), "StepChangeText_" + threadCount++).start();
	}

	/**
	 * Runs on the main thread for each posted step.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Integer value = (Integer)msg.obj;
		if(targetValue == 0){
			this.setText("");
			currentValue = targetValue;
		} else if (value > 99){
			this.setText("99+");
			currentValue = targetValue;
		} else{
			this.setText(value.toString());
		}
		// The posted value always becomes currentValue, including in the zero and "99+" branches,
		// and this is what lets the step loop finish.
		currentValue = (Integer)msg.obj;
		return true;
	}
	
	public void setTargetValue(int newValue){
		this.targetValue = newValue;
	}
	
	/**
	 * The step grows with the distance: under 3 it moves 1, under 6 it moves 2, and so on up to 7
	 * for distances under 30. From 30 up, it moves an eighth of the distance. From 0 toward 50:
	 * the distance is 50, so 50/8 = 6, giving 6. From 44: the distance is 6, so +3 gives 47, then
	 * +2 gives 49, then +1 gives 50.
	 */
	private int computeNextStep(int current, int target){
		return Math.abs(current-target) < 3 ? (current < target ? (current + 1) : current - 1) :
					(Math.abs(current-target)<6 ? (current<target ? current + 2 : current - 2) :
					(Math.abs(current-target)<10 ? (current<target ? current+3 : current-3) : 
					(Math.abs(current-target)<15 ? (current<target ? current+4 : current-4) :
					(Math.abs(current-target)<20 ?(current<target?current+5:current-5) :
					(Math.abs(current-target)<25 ? (current<target?current+6:current-6) :
					(Math.abs(current-target)<30 ?(current<target?current+7:current-7) : (target-current)/8 + current)	
			)))));
	}
	
	private void applyTypeface(){
	    if(Build.VERSION.SDK_INT > 9 && typeface != null){
            try {
                setTypeface(typeface);
            } catch (Exception e) {
                Log.d(LOG_TAG, "create typeface failed!");
            }
        }
	}
	
	/**
	 * Loops until handleMessage has stored a value equal to targetValue. Each pass posts the next
	 * value and then sleeps.
	 */
	private class AnimationRunnable implements Runnable{

		@Override
		public void run() {
			synchronized(this){
				int next = 0;
				while( currentValue != targetValue){
					next = computeNextStep(currentValue, targetValue);
					Message msg = new Message();
					msg.obj = next;
					handler.sendMessage(msg);
					// The base pause is 30 ms. It becomes 60, 90 or 120 ms once current/target
					// passes 0.75, 0.85 or 0.95; for example, 90 out of 100 waits 90 ms.
					Double interval = 30d;
					
					if(currentValue/(targetValue*1d) > 0.95) interval*=4;
					else if(currentValue/(targetValue*1d) > 0.85) interval*=3;
					else if(currentValue/(targetValue*1d) > 0.75) interval*=2;
					
					ThreadUtil.sleep(interval.longValue());
				}
			}
		}
		
	}

}
