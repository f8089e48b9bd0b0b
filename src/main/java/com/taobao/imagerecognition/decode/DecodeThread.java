/*
 * Runs a Looper on its own thread and creates the DispatchHandler there, so that handler processes
 * messages on this thread. The latch makes getHandler block until run has built it.
 */
package com.taobao.imagerecognition.decode;

import android.os.Looper;

import com.taobao.imagerecognition.activity.CaptureFragment;

import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
public class DecodeThread extends Thread {

	private final CaptureFragment activity;
	private DispatchHandler handler;
	private final CountDownLatch handlerReady;

	public DecodeThread(CaptureFragment activity) {
		this.activity = activity;
		this.handlerReady = new CountDownLatch(1);
	}

	public DispatchHandler getHandler() {
		try {
			// If interrupted before run counts down, this returns at once and the handler may
			// still be null.
			handlerReady.await();
		} catch (InterruptedException ie) {
			// ignored
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		this.handler = new DispatchHandler(activity);
		this.handlerReady.countDown();
		Looper.loop();
	}

}
