/*
 * Lets the user take or pick one photo, then drag its preview up or down to decide what happens.
 * Dropping it near the top uploads it, dropping it near the bottom cancels, and dropping it in
 * between leaves it in place. onCreate launches either CameraActivity or a gallery picker, and
 * onActivityResult loads the chosen file into picFile and the preview. PicTouchListener moves the
 * preview and picks the outcome, while UploadPicTask posts the file and reports it to the server.
 * Both finishing paths set RESULT_OK plus a boolean otup_result extra telling the caller whether
 * the upload succeeded.
 */
package com.taobao.taoban.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.PicListConverter;
import com.taobao.taoban.data.ProgressEntity;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.manager.HomeManager;
import com.taobao.taoban.model.OneTouchUploadPicInfo;
import com.taobao.taoban.task.BaseTask;
import com.taobao.taoban.util.DialogUtil;
import com.taobao.taoban.util.FileUtil;
import com.taobao.taoban.util.Logger;
import com.taobao.taoban.util.PhotoUtil;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.ViewJumpUtil;
import com.taobao.taoban.util.ViewUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class OneTouchUploadPicActivity extends BaseActivity {
	private ImageView imageView;
	private ImageView uploadButton;
	private ImageView cancelButton;

	private ImageView arrowUp;
	private ImageView arrowDown;

	/**
	 * Null until a picture comes back in onActivityResult; an upload is started only once it is
	 * set.
	 */
	private File picFile = null;
	/**
	 * Static, so the camera directory chosen in onCreate is shared by every instance and read
	 * again in onActivityResult.
	 */
	private static String tempDir = null;

	/**
	 * Raw screen Y of the previous touch event. Each move is measured from it, so a drag is
	 * applied step by step.
	 */
	private float lastRawY;
	/**
	 * Lowest allowed bottom edge for the preview, in pixels.
	 */
	private int maxY;

	private OneTouchUploadPicInfo info;
	private String pickSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// Both extras are required: a missing extras bundle or a missing "by" value throws here.
		info = (OneTouchUploadPicInfo) this.getIntent().getExtras().get("info");
		pickSource = (String) this.getIntent().getExtras().get("by");
		// if source is by_camera
		if (pickSource.equals("by_camera")) {
			tempDir = FileUtil.getExternalDir();
			File tempFile = new File(tempDir,
					"taoban_otup_pic.jpg");
			// A leftover file with the same fixed name is removed first, so a stale photo is not
			// loaded for this capture.
			if (tempFile.exists()) {
				tempFile.delete();
			}

			// Without a camera or a mounted SD card nothing is launched, and the screen opens with
			// an empty preview.
			if (PhotoUtil.hasCamera() && PhotoUtil.isSdCardMounted()) {
				Intent intent = new Intent(OneTouchUploadPicActivity.this,
						CameraActivity.class);
				intent.putExtra("dir", tempDir);
				intent.putExtra("fileName",
						"taoban_otup_pic.jpg");
				// Request code 2 marks a camera result and 1 a gallery result in onActivityResult.
				startActivityForResult(intent, 2);
			}

		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Resolvability is checked on the pick with its image type, as an album answers it.
			if (ViewJumpUtil.canResolveIntent(intent)) {
				startActivityForResult(Intent.createChooser(intent, "选择相册"), 1);
			} else {
				DialogUtil.showAlert(OneTouchUploadPicActivity.this, null,
						"未找到你的相册", null);
			}

		}

		setContentView(R.layout.one_touch_upload_pic);

		imageView = (ImageView) findViewById(R.id.otup_image_view);
		imageView.bringToFront();

		uploadButton = (ImageView) findViewById(R.id.otup_upload);
		cancelButton = (ImageView) findViewById(R.id.otup_cancel);
		arrowUp = (ImageView) findViewById(R.id.otup_arrow_up);
		arrowDown = (ImageView) findViewById(R.id.otup_arrow_down);
		arrowUp.bringToFront();
		arrowDown.bringToFront();

		imageView.setOnTouchListener(new PicTouchListener());

		// Bottom limit for dragging is the screen height less 70 pixels. For example, a height of
		// 1280 gives maxY 1210, so the cancel zone starts at 990.
		maxY = this.getResources().getDisplayMetrics().heightPixels - 70;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Other request codes and results without RESULT_OK are ignored and leave picFile
		// unchanged. The camera path rebuilds the file from the same directory and name passed to
		// CameraActivity, and the gallery path turns the returned URI into a file.
		if (2 == requestCode && Activity.RESULT_OK == resultCode) {
			picFile = new File(tempDir,
					"taoban_otup_pic.jpg");
			Bitmap m = PhotoUtil.readBitmapAutoSize(picFile, 200, 200);
			imageView.setImageBitmap(m);

		} else if (1 == requestCode && Activity.RESULT_OK == resultCode) {
			picFile = PhotoUtil.uriToFile(data.getData());
			Bitmap m = PhotoUtil.readBitmapAutoSize(picFile, 200, 200);
			imageView.setImageBitmap(m);
		}
	}

	class PicTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int action = event.getAction();
			Logger.error("OneTouchUploadPicActivity", "onTouch" + action
					+ " x " + event.getX() + " y " + event.getY());
			// Starts from the current edges so that the clamps below can replace either one.
			float nextTop = view.getTop();
			float nextBottom = view.getBottom();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// The arrows hide while a drag is in progress and come back only if the preview is
				// dropped in the middle zone.
				lastRawY = event.getRawY();
				arrowUp.setVisibility(View.GONE);
				arrowDown.setVisibility(View.GONE);
				break;

			case MotionEvent.ACTION_UP:
				// Top at release is the current top plus the movement since the last recorded
				// event. Below 140 uploads, between 140 and maxY - 220 stays, and above maxY - 220
				// cancels. A value of exactly 140 or exactly maxY - 220 matches no branch, and
				// nothing happens.
				float upY = view.getTop() + event.getRawY() - lastRawY;
				if (upY < 140f) {

					Logger.debug("OneTouchUploadPicActivity", "hands up. top. y is "
							+ upY);

					// Dropping in the upload zone before any picture has loaded does nothing.
					if (picFile != null) {
						new UploadPicTask(OneTouchUploadPicActivity.this, picFile,
								UrlBuilder.getImageUploadUrl()).execute();
					}

				} else if (upY > 140f && upY < maxY - 220) {

					Logger.debug("OneTouchUploadPicActivity",
							"hands up. middle. y is " + upY);
					arrowUp.setVisibility(View.VISIBLE);
					arrowDown.setVisibility(View.VISIBLE);

					// Re-lays the view at its current bounds so that it stays where it was
					// dropped.
					view.layout(view.getLeft(), view.getTop(), view.getRight(),
							view.getBottom());

				} else if (upY > maxY - 220) {

					Logger.debug("OneTouchUploadPicActivity",
							"hands up. bottom. y is " + upY);
					// Cancelling still returns RESULT_OK; the false otup_result is what tells the
					// caller that no upload happened.
					OneTouchUploadPicActivity.this.setResult(
							Activity.RESULT_OK, getIntent().putExtra(
									"otup_result", false));
					OneTouchUploadPicActivity.this.finish();
				}

				break;

			case MotionEvent.ACTION_MOVE:
				float moveY = event.getRawY() - lastRawY;
				// Shifts both edges by the step, then clamps them. For example, top 10 with a step
				// of -30 gives -20, so top becomes 0 and bottom becomes the view height. A bottom
				// past maxY is pinned to maxY and the top moves up by the height.
				nextTop = view.getTop() + moveY;
				nextBottom = view.getBottom() + moveY;
				if (nextTop < 0) {
					nextTop = 0;
					nextBottom = 0 + view.getHeight();
				}
				if (nextBottom > maxY) {
					nextBottom = maxY;
					nextTop = nextBottom - view.getHeight();
				}
				// Highlights the button for the zone the top now sits in and clears the other,
				// using the same 140 and maxY - 220 bounds as the release test.
				if (nextTop < 140f) {
					uploadButton.setBackgroundColor(Color.parseColor("#FF29BFD9"));
					cancelButton.setBackgroundColor(Color.parseColor("#00000000"));
				} else if (nextTop > 140f && nextTop < maxY - 220) {
					uploadButton.setBackgroundColor(Color.parseColor("#00000000"));
					cancelButton.setBackgroundColor(Color.parseColor("#00000000"));
				} else if (nextTop > maxY - 220) {
					uploadButton.setBackgroundColor(Color.parseColor("#00000000"));
					cancelButton.setBackgroundColor(Color.parseColor("#FFDF7A72"));
				}
				view.layout(view.getLeft(), (int) nextTop, view.getRight(),
						(int) nextBottom);
				// Updating here makes the next move relative to this event rather than to the
				// touch-down point.
				lastRawY = event.getRawY();
				break;

			default:
				break;
			}

			// Returns false to allow the event to continue propagating to other
			// event listeners.
			return false;
		}
	}

	/**
	 * Runs the upload off the UI thread behind a non-cancelable horizontal progress dialog.
	 * dispatchResult finishes the activity whatever the status.
	 */
	class UploadPicTask extends BaseTask<Integer, Integer, ApiResult2> {
		ProgressDialog progressDialog;
		Context context;
		File file;
		String uploadUrl;
		/**
		 * Total size of the multipart body, recorded before the request is sent.
		 */
		long contentLength;

		public UploadPicTask(Context context, File file, String uploadUrl) {
			this.context = context;
			this.file = file;
			this.uploadUrl = uploadUrl;
		}

		@Override
		protected void onPreExecute() {

			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("上传文件中...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			Logger.debug("TAG", "in onPreExecute() ProgressDialog init. ");
		}

		@Override
		protected ApiResult2 doInBackground(Integer... params) {
			ApiResult2 result = new ApiResult2();

			// The server must first accept an upload for this info. If it does not, the task
			// returns status -201 without sending the file.
			if (!HomeManager.getInstance().checkOneTouchUpload(info)) {
				result.status = -201;
				result.msg = "操作超时，请重试。";
				return result;
			}
			// Default failure status, replaced by the result of postMultipart once the request is
			// sent.
			result.status = -1;

			org.apache.http.client.methods.HttpPost requestBody = new org.apache.http.client.methods.HttpPost(uploadUrl);
			// The progress listener is given this task, and onProgressUpdate passes the first
			// progress value to the dialog.
			ProgressEntity entity = new ProgressEntity(
					new UploadProgressListener(this));

			try {
				// Form fields are the image file, several fixed values, and the current user's
				// userId, sid and imei. A StringBody that cannot be encoded aborts the task with
				// status -98.
				entity.addPart("file", new org.apache.http.entity.mime.content.FileBody(file));
				entity.addPart("activityId", new org.apache.http.entity.mime.content.StringBody("20701"));
				entity.addPart("albumId", new org.apache.http.entity.mime.content.StringBody("1568438998884"));
				entity.addPart("comment", new org.apache.http.entity.mime.content.StringBody("1111"));
				entity.addPart("hy", new org.apache.http.entity.mime.content.StringBody("true"));
				entity.addPart("userId", new org.apache.http.entity.mime.content.StringBody(TaobanApplication
						.getCurrentUser().userId));
				entity.addPart("sid", new org.apache.http.entity.mime.content.StringBody(TaobanApplication
						.getCurrentUser().sid));
				entity.addPart("imei", new org.apache.http.entity.mime.content.StringBody(TaobanApplication
						.getCurrentUser().imei));
				entity.addPart("clientType",
						new org.apache.http.entity.mime.content.StringBody("2"));
				entity.addPart("versionStr", new org.apache.http.entity.mime.content.StringBody(
						TaobanApplication.versionName));

			} catch (UnsupportedEncodingException e) {
				result.status = -98;
				result.msg = "上传图片准备POST参数错误，请重试。";
				return result;
			}
			contentLength = entity.getContentLength();

			requestBody.setEntity(entity);
			// The response replaces the earlier result, so its status decides what follows.
			result = HttpDownloader.postMultipart(uploadUrl, entity,
					PicListConverter.getInstance());

			// A successful post is final only if it carries a non-empty url (otherwise -96) and
			// HomeManager accepts the report of that url for this info (otherwise status 1). Any
			// other status from the post is returned as it is.
			if (result.status == 0) {
				String picUrl = "";
				picUrl = result.jsonObject.optString("url");
				if (StringUtil.isEmpty(picUrl)) {
					result.status = -96;
					result.msg = "图片上传后未成功返回图片地址，请重试。";
				} else {
					boolean otupReportSuccess = HomeManager.getInstance()
							.uploadOneTouchPic(info, picUrl, file);
					if (!otupReportSuccess) {
						result.status = 1;
						result.msg = "图片上传后未成功通知服务器，请重试。";
					}
				}
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			progressDialog.setProgress(progress[0]);
		}

		@Override
		protected void dispatchResult(ApiResult2 result) {
			// Only status 0 counts as success; any other status shows its msg after a failure
			// prefix.
			progressDialog.dismiss();

			if (result.status == 0) {
				ViewUtil.showToast(context, "上传完成");
				OneTouchUploadPicActivity.this.setResult(Activity.RESULT_OK,
						getIntent().putExtra("otup_result", true));

			} else {
				ViewUtil.showToast(context, "上传失败，" + result.msg);
				OneTouchUploadPicActivity.this.setResult(Activity.RESULT_OK,
						getIntent().putExtra("otup_result", false));
			}
			OneTouchUploadPicActivity.this.finish();
		}

	}
}
