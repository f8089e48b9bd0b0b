/*
 * Image view that fades a newly set bitmap in from transparent until one fade has completed.
 * setImageBitmap sets the alpha to 0 and starts a thread that sends alpha steps every 80 ms to a
 * Handler on the main looper. handleMessage applies each step on the UI thread and marks the fade
 * done at the last one.
 */
package com.taobao.taoban.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import com.taobao.taoban.aitao.ui.view.ItemImageView;
import com.taobao.taoban.util.ThreadUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class FadeInImageView extends ItemImageView implements Handler.Callback {
	/**
	 * Only numbers the fade threads' names.
	 */
	private AtomicInteger threadCount = new AtomicInteger();

	private boolean fadedIn = false;

	private Handler handler;

	public FadeInImageView(Context context, AttributeSet attr) {
		super(context, attr);
		handler = new Handler(Looper.getMainLooper(), this);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public boolean handleMessage(Message msg) {
		// The steps are 26, 52, up to 260. The tenth exceeds 255, so it is clamped to full opacity
		// and ends fading for later bitmaps.
		if (msg.what > 255) {
			setImageAlpha(255);
			fadedIn = true;
		} else {
			setImageAlpha(msg.what);
		}
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public void setImageBitmap(Bitmap bm) {
		Log.d("FadeInImageView", "setImageBitmap is called");
		super.setImageBitmap(bm);
		// setImageAlpha needs API 16, so older devices show the bitmap at once without a fade.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !fadedIn) {
			setImageAlpha(0);
			Thread t = new Thread(new FadeInRunnable(), "FadeInImageViewChange_"
					+ threadCount.getAndIncrement());
			t.start();
		}
	}

	private class FadeInRunnable implements Runnable {
		int alpha = 1;

		@Override
		public void run() {
			synchronized (this) {
				if (!fadedIn) {
					for (; alpha < 11; alpha++) {
						Message msg = new Message();
						msg.what = alpha * 26;
						FadeInImageView.this.handler.sendMessage(msg);
						ThreadUtil.sleep(80L);
					}
				}
			}
		}
	}
}
