/*
 * Receives camera preview frames and hands at most one frame to the Handler last registered
 * through setPreviewHandler, then clears that registration, so later frames are dropped until the
 * next call. A ShakeListener made in the constructor writes the shaking flag; while it is true the
 * frame goes out as message 11 instead of the registered code. Both messages carry the camera
 * resolution in arg1 and arg2 and the raw frame bytes as obj.
 */
package com.taobao.imagerecognition.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.taobao.imagerecognition.shake.ShakeDetector;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Forwards a camera preview frame to the registered handler, once per
 * registration. While the device is shaking, a shake message is sent instead.
 */
final class PreviewCallbackHandler implements PreviewCallback {

	static final String TAG = PreviewCallbackHandler.class.getSimpleName();

	private final CameraManager cameraManager;
	private Handler previewHandler;
	private int previewWhat;
	private ShakeDetector shakeDetector;
	private final ReentrantLock lock = new ReentrantLock();
	/**
	 * Starts true and is set back to true on every registration, so a frame counts as a shake
	 * frame until the detector reports false.
	 */
	boolean shaking = true;

	PreviewCallbackHandler(CameraManager cameraManager, ShakeDetector shakeDetector) {
		this.cameraManager = cameraManager;
		this.shakeDetector = shakeDetector;
		this.shakeDetector.setOnShakeListener(new ShakeListener(this));
	}

	void setPreviewHandler(Handler previewHandler, int previewMessage) {
		shaking = true;
		lock.lock();
		this.previewHandler = previewHandler;
		this.previewWhat = previewMessage;
		lock.unlock();
		Log.e(TAG, "found previewHandler");

	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point cameraResolution = cameraManager.getCameraResolution();
		// Read once, so the null check and the send below use the same handler reference.
		Handler thePreviewHandler = previewHandler;

		if (thePreviewHandler == null) {
			Log.e(TAG, "found not previewHandler");
		}
		if (cameraResolution == null) {
			Log.e(TAG, "found not cameraResolution");
		}

		if (cameraResolution != null && thePreviewHandler != null && !this.shaking) {
			lock.lock();
			Message message = thePreviewHandler.obtainMessage(previewWhat,
					cameraResolution.x, cameraResolution.y, data);
			message.sendToTarget();
			Log.e(TAG, "previewHandler = null");
			// Clearing the handler makes delivery one-shot; the next frame takes the else branch
			// until setPreviewHandler runs again.
			previewHandler = null;

			lock.unlock();
		} else if (cameraResolution != null && thePreviewHandler != null && this.shaking) {
			Log.e(TAG, "shake");
			lock.lock();
			// 11: shake message
			Message message = thePreviewHandler.obtainMessage(
					11, cameraResolution.x, cameraResolution.y, data);
			message.sendToTarget();
			Log.e(TAG, "previewHandler = null");
			previewHandler = null;

			lock.unlock();
		} else {
			Log.e(TAG, "Got preview callback, but no handler or resolution available");
		}

	}
}
