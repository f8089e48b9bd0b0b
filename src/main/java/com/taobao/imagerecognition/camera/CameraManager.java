/*
 * Owns one Camera and its shake detector. open applies any size given earlier by setPreviewSize,
 * records the size actually used, rotates the display and starts the detector; close undoes this.
 * Frames are never streamed: each requestPreviewFrame arms a one-shot callback while previewing,
 * so callers must ask again for every frame. The previewing flag stops start and stop from running
 * twice.
 */
package com.taobao.imagerecognition.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.taobao.imagerecognition.shake.ShakeDetector;

import java.io.IOException;

/**
 * 打开、配置相机, 按需把单帧预览交给解码 Handler
 */
public final class CameraManager {

	private final PreviewCallbackHandler previewCallback;
	private final ShakeDetector shakeDetector;
	private Camera camera;
	private Point cameraResolution;
	private int requestedWidth;
	private int requestedHeight;
	private boolean previewing;

	public CameraManager(Context context) {
		this.shakeDetector = new ShakeDetector(context);
		this.previewCallback = new PreviewCallbackHandler(this, shakeDetector);
	}

	public boolean isOpen() {
		return camera != null;
	}

	public void open(SurfaceHolder holder) throws IOException {
		// Camera.open returns null when there is no back-facing camera, and that case is turned
		// into an IOException for the caller.
		Camera theCamera = Camera.open();
		if (theCamera == null) {
			throw new IOException("no camera");
		}
		camera = theCamera;
		camera.setPreviewDisplay(holder);
		Camera.Parameters parameters = camera.getParameters();
		// Zero or negative requests leave the camera's default size. cameraResolution is read back
		// afterwards, so it holds the size the camera reports rather than the requested one.
		if (requestedWidth > 0 && requestedHeight > 0) {
			parameters.setPreviewSize(requestedWidth, requestedHeight);
			camera.setParameters(parameters);
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		cameraResolution = new Point(size.width, size.height);
		// 竖屏显示, 解码时再把帧转 90 度
		camera.setDisplayOrientation(90);
		shakeDetector.start();
	}

	public void close() {
		if (camera != null) {
			shakeDetector.stop();
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			previewing = false;
		}
	}

	/** 下一帧预览送到 handler, 消息号 what, 只送一次 */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewCallback.setPreviewHandler(handler, what);
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public Point getCameraResolution() {
		return cameraResolution;
	}

	public YuvCropSource buildLuminanceSource(byte[] data, int width, int height) {
		// The crop rectangle is the whole frame, for example 640x480 starting at 0,0.
		return new YuvCropSource(data, width, height, 0, 0, width, height, false);
	}

	/** 在打开相机前设定预览尺寸 */
	public void setPreviewSize(int width, int height) {
		this.requestedWidth = width;
		this.requestedHeight = height;
	}

	/** progress 为 0..100 */
	public void setZoom(int progress) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.isZoomSupported()) {
				// Uses integer maths: with max zoom 30 and progress 50, 30*50/100 gives 15, and
				// progress 0 gives no zoom.
				parameters.setZoom(parameters.getMaxZoom() * progress / 100);
				camera.setParameters(parameters);
			}
		}
	}

	public void setTorch(boolean on) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		}
	}
}
