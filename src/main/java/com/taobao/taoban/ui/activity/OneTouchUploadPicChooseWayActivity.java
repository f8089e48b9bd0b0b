/*
 * Offers camera and gallery buttons. Each opens OneTouchUploadPicActivity with the same info, a
 * "by" value of by_camera or by_gallery, and one shared request code. Every returned otup_result
 * of true raises successCount and shows a tip with the count. The tip stays hidden until the first
 * successful upload, and onResume shows it again whenever the count is above zero.
 */
package com.taobao.taoban.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.model.OneTouchUploadPicInfo;
import com.taobao.taoban.util.ViewUtil;

public class OneTouchUploadPicChooseWayActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * One code serves both sources, because onActivityResult does not need to know which button
	 * was used.
	 */
	private int requestCode = 316001;

	private OneTouchUploadPicInfo info;

	private ImageButton cameraButton;
	private ImageButton galleryButton;

	private ImageView tipBackground;
	private TextView tipText;
	private ImageView tipComputer;

	/**
	 * Counts successful uploads for the life of this activity instance; failed and cancelled
	 * uploads leave it unchanged.
	 */
	private int successCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_touch_upload_pic_choose_way);

		info = (OneTouchUploadPicInfo) this.getIntent().getExtras().get("info");

		cameraButton = (ImageButton) findViewById(R.id.otup_upload_by_camera);
		galleryButton = (ImageButton) findViewById(R.id.otup_upload_by_gallery);
		cameraButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);

		tipBackground = (ImageView) findViewById(R.id.otup_tip_backgroud);
		tipText = (TextView) findViewById(R.id.otup_tip_text);
		tipComputer = (ImageView) findViewById(R.id.otup_tip_shape_computer);

		tipBackground.setVisibility(View.INVISIBLE);
		tipText.setVisibility(View.INVISIBLE);
		tipComputer.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the tip each time the screen returns to the front, so the text matches
		// successCount.
		if (successCount > 0) {
			tipText.setText("成功上传" + successCount + "张照片");
			tipBackground.setVisibility(View.VISIBLE);
			tipText.setVisibility(View.VISIBLE);
			tipComputer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.otup_upload_by_camera:
			Intent intent1 = new Intent(
					OneTouchUploadPicChooseWayActivity.this,
					OneTouchUploadPicActivity.class);
			intent1.putExtra("info", this.info);
			intent1.putExtra("by", "by_camera");
			OneTouchUploadPicChooseWayActivity.this.startActivityForResult(
					intent1, requestCode);
			break;

		case R.id.otup_upload_by_gallery:
			Intent intent2 = new Intent(
					OneTouchUploadPicChooseWayActivity.this,
					OneTouchUploadPicActivity.class);
			intent2.putExtra("info", this.info);
			intent2.putExtra("by", "by_gallery");
			OneTouchUploadPicChooseWayActivity.this.startActivityForResult(
					intent2, requestCode);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == this.requestCode) {
			// The upload screen sets RESULT_OK on both success and failure, so the boolean extra
			// decides. Any other result code, such as leaving the upload screen without a result,
			// shows a failure toast.
			if (resultCode == Activity.RESULT_OK) {
				boolean isUploadSuccess = data.getBooleanExtra(
						"otup_result", false);
				if (isUploadSuccess) {
					successCount ++;
					if (successCount > 0) {
						tipText.setText("成功上传" + successCount + "张照片");
						tipBackground.setVisibility(View.VISIBLE);
						tipText.setVisibility(View.VISIBLE);
						tipComputer.setVisibility(View.VISIBLE);
					}	
				}
			} else {
				ViewUtil.showToast(this, "上传失败，请重试。");
			}
		} else {
			// Other request codes go to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
