/*
 * Runs a frame loop between the camera and a decode thread, which it creates and starts in its
 * constructor. start begins preview and asks for one frame, and each failed live decode asks for
 * the next. A success or a pause stops the loop until message 8 resumes it. Decode results come
 * back here as messages and are handed to the fragment on this handler's thread.
 */
package com.taobao.imagerecognition.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.taobao.imagerecognition.camera.CameraManager;
import com.taobao.imagerecognition.decode.DecodeThread;

/**
 * 扫描界面的主线程 Handler: 向相机要预览帧交给解码线程, 收到解码结果后交给 CaptureFragment。
 * 消息: 3 预览帧, 4 解码失败, 5 解码成功, 7 退出, 8 重新开始预览, 9 解码已选图片
 */
final class CaptureHandler extends Handler {

	private final CaptureFragment fragment;
	private final DecodeThread decodeThread;
	private CameraManager camera;
	/** 暂停时不再要新的预览帧, 直到收到 8 */
	private boolean paused = false;

	CaptureHandler(CaptureFragment fragment) {
		this.fragment = fragment;
		this.decodeThread = new DecodeThread(fragment);
		this.decodeThread.start();
	}

	/** 相机已打开: 开始预览并要第一帧 */
	void start(CameraManager camera) {
		this.camera = camera;
		camera.startPreview();
		requestFrame();
	}

	void pause() {
		paused = true;
	}

	/**
	 * Tells the decode thread to stop and waits up to 500 ms for it. It then drops every pending
	 * message, so nothing reaches the fragment afterwards.
	 */
	void quit() {
		paused = true;
		if (camera != null) {
			camera.stopPreview();
		}
		Message.obtain(decodeThread.getHandler(), 7).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		removeCallbacksAndMessages(null);
	}

	private void requestFrame() {
		if (!paused && camera != null) {
			camera.requestPreviewFrame(decodeThread.getHandler(), 3);
		}
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 5:
			// arg1 0 carries a barcode with an optional JPEG image and a scale factor. Otherwise,
			// arg2 9 means a chosen image, and anything else means a product frame.
			if (message.arg1 == 0) {
				Bundle bundle = message.getData();
				byte[] jpeg = bundle.getByteArray("barcode_bitmap");
				Bitmap barcode = jpeg == null ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
				fragment.onDecodeResult((Result) message.obj, barcode, bundle.getFloat("barcode_scaled_factor"));
			} else if (message.arg2 == 9) {
				fragment.decodeStaticImage((Bitmap) message.obj);
			} else {
				fragment.decodeBitmap(((ProductResult) message.obj).getBitmap());
			}
			break;
		case 4:
			if (message.arg2 == 9) {
				fragment.onDecodeResult(null, null, 0f);
			} else {
				requestFrame();
			}
			break;
		case 8:
			paused = false;
			requestFrame();
			break;
		case 9:
			Message.obtain(decodeThread.getHandler(), 9, message.obj).sendToTarget();
			break;
		default:
			break;
		}
	}
}
