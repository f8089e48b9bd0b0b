/*
 * Runs a camera preview for scanning and passes each decode result on to a search task or to the
 * ScanResultListener. openCamera creates a CameraManager, and the camera starts once the preview
 * SurfaceView has a surface: at once if surfaceReady is already true, otherwise from
 * surfaceCreated. After that a CaptureHandler drives preview decoding. A gallery image loaded in
 * onActivityResult waits in pendingBitmap, and the next onResume sends it to the handler instead
 * of opening the camera. The helper listeners in this package read and write its package-private
 * fields directly.
 */
package com.taobao.imagerecognition.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.taobao.imagerecognition.camera.CameraManager;
import com.taobao.imagerecognition.camera.InactivityTimer;
import com.taobao.imagerecognition.model.ImageInfo;
import com.taobao.imagerecognition.search.BarcodeSearchTask;
import com.taobao.imagerecognition.search.ImageSearchTask;
import com.taobao.imagerecognition.util.BitmapUtils;
import com.taobao.imagerecognition.util.LogUtils;
import com.taobao.imagerecognition.util.MediaFileUtils;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;

import java.io.File;
import java.io.IOException;

/**
 * 拍照Fragment
 * 
 * 
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback {

	/**
	 * Shared log tag, also used by SwipeGestureListener and ZoomSeekListener.
	 */
	static final String TAG = CaptureFragment.class.getSimpleName();

	View rootView;

	CameraManager camera;

	private ViewfinderView viewfinderView;

	/**
	 * True from surfaceCreated until surfaceDestroyed. openCamera uses it to choose between
	 * starting the camera now and waiting for the callback.
	 */
	private boolean surfaceReady;

	private InactivityTimer inactivityTimer;

	/**
	 * A new handler is created in each onResume, then quit and cleared in onPause, so getHandler
	 * returns null while the fragment is paused.
	 */
	private CaptureHandler handler;

	/**
	 * File offered to the picker as EXTRA_OUTPUT. onActivityResult uses it when the result carries
	 * no Uri, then deletes it.
	 */
	private File photoFile = null;

	/**
	 * Set only by newInstance and may be null, so every use checks it first.
	 */
	ScanResultListener listener;

	private ResourceResolver resourceResolver;

	RadioGroup categoryGroup;

	View seekBarComponent;
	VerticalSeekBar seekBar;

	Animation upOutAnimation;

	TextView tipText;
	View viewPagerView;
	ImageView lineBg;
	/**
	 * Gallery image waiting for the next onResume. onDecodeResult clears it. While it is non-null,
	 * surfaceCreated does not start the camera.
	 */
	private Bitmap pendingBitmap;

	TextView msgText;

	/**
	 * Created anew by ScanLineAnimator.onStart on every viewfinder draw.
	 */
	TranslateAnimation scanLineAnimation;

	/**
	 * Set by openCamera and cleared in onPause. scheduleRestartPreview reads it to reopen the
	 * camera after an onResume that decoded a pending bitmap and skipped openCamera.
	 */
	private boolean cameraOpen = false;

	/**
	 * True while a finger is on the zoom bar or scrolling the viewpager. HideSeekBarTask does not
	 * hide the bar while it is set.
	 */
	boolean touching = false;

	/**
	 * Category sent with each image search: "0" by default and for the first radio button, "2006"
	 * for the second.
	 */
	private String category = "0";

	/**
	 * Created lazily by the first scheduleHideSeekBar call.
	 */
	Handler hideHandler = null;

	/**
	 * The listener is kept in a plain field, not in the arguments Bundle, so a fragment that the
	 * system recreates has no listener.
	 */
	public static CaptureFragment newInstance(ScanResultListener _listener) {
		CaptureFragment fragment = new CaptureFragment();
		fragment.listener = _listener;
		return fragment;
	}

	/**
	 * Returns the viewfinder so that drawing operations can be invoked from outside this class.
	 * 
	 * @return The viewfinder which handles drawing to the viewfinder view.
	 */
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Convenience method to retrieve the current CaptureHandler from outside this class.
	 * 
	 * @return The current CaptureHandler, or null if none has been created yet.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Returns null until openCamera has run once.
	 */
	public CameraManager getCameraManager() {
		return camera;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With surfaceReady false, the first openCamera registers the surface callback instead of
		// starting the camera.
		surfaceReady = false;
		resourceResolver = new ResourceResolver(getActivity());
		inactivityTimer = new InactivityTimer(getActivity());
		upOutAnimation = AnimationUtils.loadAnimation(getActivity(), resourceResolver.getAnimId("tbir_up_out"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(this.resourceResolver.getLayoutId("tbir_capture"), container, false);
		this.lineBg = (ImageView) this.rootView.findViewById(R.id.tbir_line_bg);
		viewfinderView = (ViewfinderView) rootView.findViewById(this.resourceResolver.getViewId("tbir_viewfinder_view"));
		// viewfinderListener is a field initializer, so it is already set when the viewfinder
		// receives it here.
		viewfinderView.setOnDrawListenerFinish(this.viewfinderListener);

		rootView.findViewById(this.resourceResolver.getViewId("tbir_button_light"))// 设置闪光灯开关
				.setOnClickListener(new FlashToggleListener(this));
		rootView.findViewById(R.id.tbir_static_img_btn).setOnClickListener(new StaticImageClickListener(this));// 设置打开相册功能
		categoryGroup = (RadioGroup) rootView.findViewById(R.id.tbir_cate_group);
		categoryGroup.setOnCheckedChangeListener(new CategoryChangeListener(this));

		seekBarComponent = rootView.findViewById(R.id.tbir_seekbarComponent);

		seekBar = (VerticalSeekBar) rootView.findViewById(R.id.tbir_seekbar);
		seekBar.setOnSeekBarChangeListener(new ZoomSeekListener(this));
		this.tipText = (TextView) rootView.findViewById(R.id.tbir_show_tip_msg);
		this.viewPagerView = rootView.findViewById(R.id.tbir_viewpager);
		// 设置滑动监听接口
		this.viewPagerView.setOnTouchListener(new SwipeGestureListener(this, getActivity()));
		this.seekBar.setOnTouchListener(new TouchTipListener(this));
		this.loadImageView = (ImageView) rootView.findViewById(R.id.load_image_view);

		msgText = (TextView) rootView.findViewById(R.id.tbir_show_msg);
		msgText.setOnClickListener(new MessageDismissListener(this));
		// The initial tip index 0 matches the default category "0".
		this.showTip(0);
		return rootView;
	}

	/**
	 * Stops the scan line and swaps the viewpager for the message text. MessageDismissListener
	 * reverses this when the text is tapped.
	 */
	private void showMessage(int resId) {
		this.viewfinderView.notifyStop();
		msgText.setVisibility(View.VISIBLE);
		this.viewPagerView.setVisibility(View.GONE);
		this.msgText.setText(resId);
	}

	public void selectCategory(int group) {
		this.viewfinderView.notifyStop();
		LogUtils.error(TAG, "group:" + group);
		// Any value other than 0 or 1 resets category to "0" but leaves the radio button and
		// background as they were. showTip(group) still indexes the string arrays with that value.
		View finder = this.rootView.findViewById(R.id.tbir_finderComponent);// 取景器背景设置，是二维码取景器还是图书取景器？
		switch (group) {
		case 0:
			category = "0";
			// RadioGroup.check on an id that is already checked does not fire the listener again,
			// so a call that comes from CategoryChangeListener does not loop.
			categoryGroup.check(R.id.tbir_radio01);
			finder.setBackgroundResource(R.drawable.tbir_capture_decode_bg);
			TBS.d.a(CT.Button, "二维码/条形码扫描");
			break;
		case 1:
			category = "2006";
			categoryGroup.check(R.id.tbir_radio02);
			finder.setBackgroundResource(R.drawable.tbir_capture_cover_bg);
			TBS.d.a(CT.Button, "图书、海报扫描");
			break;
		default:
			category = "0";
			break;
		}

		this.showTip(group);
		// The redraw restarts the scan line through ViewfinderView.onDraw. It is skipped while a
		// message hides the viewpager.
		if (this.viewPagerView.getVisibility() == View.VISIBLE) {
			this.viewfinderView.refresh();
		}
	}

	public String getCategory() {
		return category;
	}

	public void sendRestartMessage() {
		// 8: 重新开始预览
		handler.obtainMessage(8).sendToTarget();
	}

	@Override
	public void onResume() {
		super.onResume();
		handler = new CaptureHandler(this);
		if (this.pendingBitmap != null) {
			// 9: 解码已选图片
			Message msg = handler.obtainMessage(9, this.pendingBitmap);
			msg.arg1 = 0;
			if (!TextUtils.equals("0", this.category)) {
				msg.arg1 = 1;
			}
			msg.sendToTarget();
		} else {
			this.openCamera();
		}
		((CheckBox) this.rootView.findViewById(R.id.tbir_button_light)).setChecked(false);

		scheduleHideSeekBar();
	}

	@Override
	public void onPause() {
		if (handler != null) {
			handler.quit();
			handler = null;
		}
		inactivityTimer.cancel();
		camera.close();
		if (!surfaceReady) {
			SurfaceView surfaceView = (SurfaceView) getView().findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		this.cameraOpen = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			Uri photoUri = data.getData();
			if (photoFile != null && (photoUri == null || photoUri.toString().length() == 0)) {
				photoUri = Uri.fromFile(photoFile);
			}
			this.pendingBitmap = BitmapUtils.loadScaledBitmap(getActivity(), photoUri, 1024, 1024, false);
			if (photoFile != null) {
				photoFile.delete();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtils.info(TAG, "surfaceCreated");
		if (holder == null) {
			LogUtils.error(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		if (!surfaceReady) {
			surfaceReady = true;
			if (this.pendingBitmap == null) {
				// 如果是打开拍照功能,走这里
				initCamera2(holder);
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtils.info(TAG, "surfaceDestroyed");
		surfaceReady = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogUtils.info(TAG, "surfaceChanged");

	}

	/**
	 * Any exception thrown by execute is printed and not passed on.
	 */
	public void decodeBitmap(Bitmap decodeBitmap) {
		ImageSearchTask task = new ImageSearchTask(this, this.category, this.getHandler());
		try {
			task.execute(decodeBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The two formats checked here (EAN-8, EAN-13) are the ones treated as barcodes and sent to the barcode
	 * search; every other result goes to the listener.
	 */
	public void handleDecodeResult(Result result, Bitmap bitmap, float v) {
		boolean isBarcode = result.getBarcodeFormat() == BarcodeFormat.EAN_8
				|| result.getBarcodeFormat() == BarcodeFormat.EAN_13;

		if (isBarcode) {
			BarcodeSearchTask task = new BarcodeSearchTask(this, this.getHandler());
			try {
				task.execute(result.getText());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (listener != null) {
				ImageInfo imageInfo = new ImageInfo();
				// The barcode format name is stored as the image path, and the decoded text as the
				// name.
				imageInfo.setTimestamp(result.getTimestamp());
				imageInfo.setImageName(result.getText());
				imageInfo.setImagePath(result.getBarcodeFormat().toString());
				imageInfo.setImageBytes(result.getRawBytes());
				imageInfo.setBitmap(bitmap);
				listener.handleNativeResult(imageInfo);
			}
		}
	}

	public void onDecodeResult(Result result, Bitmap barcode, float v) {
		// Cleared first so the next onResume opens the camera instead of decoding the same image
		// again. The toast goes through runOnUiThread, so this can be called from a worker thread.
		this.pendingBitmap = null;
		if (result != null) {
			this.handleDecodeResult(result, barcode, v);
		} else {
			this.getActivity().runOnUiThread(new NotBarcodeToast(this));
		}

	}

	ViewfinderView.ViewfinderListener viewfinderListener = new ScanLineAnimator(this);

	ImageView loadImageView;

	public void showLoadingBackground() {
		this.loadImageView.setBackgroundResource(R.drawable.tbir_p1);
	}

	public void decodeStaticImage(Bitmap bitmap) {
		try {
			if (bitmap != null) {
				// The handler is paused before the static-image search starts. Passing true
				// selects the task's static-image mode.
				this.handler.pause();
				ImageSearchTask task = new ImageSearchTask(this, this.category, this.getHandler(),true);
				task.execute(bitmap);
				
			} else {
				this.showMessage(R.string.tbir_msg_not_book);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void handleTextResult(String result) {
		if (listener != null) {
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setImageName(result);
			listener.handleJsonResult(result);
		}
	}

	public void showTimeoutTip() {
		this.showMessage(R.string.tbir_msg_tip_for_outtimer);
	}

	public void showNetworkError() {
		this.showMessage(R.string.tbir_network_error);
	}

	private void initCamera2(SurfaceHolder surfaceHolder) {
		// Requires camera to have been created by openCamera. If the camera is already open, a
		// late second surface callback returns here. When opening fails, the error dialog shows
		// and the handler is never started.
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		if (camera.isOpen()) {
			LogUtils.warn(TAG, "initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			camera.open(surfaceHolder);
			// 开始预览解码
			this.handler.start(camera);

		} catch (IOException ioe) {
			LogUtils.warn(TAG, ioe.getMessage());
			showCameraError();
		} catch (RuntimeException e) {
			LogUtils.warn(TAG, "Unexpected error initializing camera", e);
			showCameraError();
		}
	}

	public void refreshViewfinder() {
		this.viewfinderView.refresh();
	}

	public void openCamera() {
		// Each call builds a new CameraManager. cameraOpen becomes true even when initialisation
		// still waits for surfaceCreated.
		camera = new CameraManager(getActivity().getApplication());// 新建cameraManager
		SurfaceView surfaceView = (SurfaceView) getView().findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		if (surfaceReady) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			// 如果打开活动，surfaceReady为true，否则只能等到surfaceCreated打开预览
			initCamera2(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			// Push-buffer type is needed for camera preview on older platform versions; later
			// versions set it automatically.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		inactivityTimer.start(camera);
		this.cameraOpen = true;
	}

	private void showCameraError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.tbir_msg_camera_framework_bug));
		builder.setPositiveButton(R.string.tbir_button_ok, new ErrorDialogListener(getActivity()));
		builder.setOnCancelListener(new ErrorDialogListener(getActivity()));
		builder.show();
	}

	public void scheduleRestartPreview(long delay) {
		// Reopens the camera if onResume skipped it for a pending bitmap, then posts message 8
		// after delay milliseconds unless the fragment is paused.
		if (!this.cameraOpen) {
			this.openCamera();
		}
		if (handler != null) {
			handler.sendEmptyMessageDelayed(8, delay);
		}
	}

	public void setPreviewSize(int width, int height) {
		camera.setPreviewSize(width, height);
	}

	public void openImagePicker() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		// If no output file can be created, a toast shows and the picker is not started.
		photoFile = MediaFileUtils.getOutputMediaFile(1);
		if (photoFile == null) {
			Toast.makeText(getActivity(), R.string.tbir_sdcard_not_present, Toast.LENGTH_LONG).show();
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.name());
			startActivityForResult(intent, 0);
		}
	}

	public void scheduleHideSeekBar() {
		if (hideHandler == null) {
			hideHandler = new Handler();
		}
		// Clearing pending callbacks restarts the 3000 ms countdown. Calls at 0 ms and 2000 ms
		// hide the bar at 5000 ms if nothing is touching it.
		hideHandler.removeCallbacksAndMessages(null);
		hideHandler.postDelayed(new HideSeekBarTask(this), 3000);
	}

	private void showTip(int index) {
		// The same index selects both the tip text and the title passed to the listener.
		this.tipText.setText(getResources().getStringArray(R.array.tbir_tip_msg)[index]);
		if (this.listener != null) {
			this.listener.showTitle(index, getResources().getStringArray(R.array.tbir_title)[index]);
		}
	}

}
