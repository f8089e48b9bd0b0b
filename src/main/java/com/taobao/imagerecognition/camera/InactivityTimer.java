/*
 * Posts itself once with a five-minute delay. start first removes any pending post, so calling it
 * again restarts the countdown instead of adding a second one. Only start posts, so camera is
 * always set when run fires.
 */
package com.taobao.imagerecognition.camera;

import android.app.Activity;
import android.os.Handler;

/**
 * 扫描界面长时间无结果时关闭相机并退出, 省电
 */
public final class InactivityTimer implements Runnable {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler();
	private CameraManager camera;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
	}

	public void start(CameraManager camera) {
		this.camera = camera;
		cancel();
		handler.postDelayed(this, INACTIVITY_DELAY_MS);
	}

	public void cancel() {
		handler.removeCallbacks(this);
	}

	public void run() {
		camera.close();
		activity.finish();
	}
}
