/*
 * Searches by barcode off the UI thread: doInBackground sends a GET with the URL-encoded code, and
 * onPostExecute routes the reply text through dispatch on the UI thread. dispatch and request are
 * static package methods; request can also POST a JPEG body.
 */
package com.taobao.imagerecognition.search;

import android.os.AsyncTask;
import android.os.Handler;

import com.taobao.imagerecognition.activity.CaptureFragment;
import com.taobao.taoban.util.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 用条码(图书 EAN)搜商品; 结果 JSON 交给 CaptureFragment, 没有结果时继续扫描
 */
public class BarcodeSearchTask extends AsyncTask<String, Void, String> {

	private final CaptureFragment fragment;
	private final Handler handler;

	public BarcodeSearchTask(CaptureFragment fragment, Handler handler) {
		this.fragment = fragment;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... codes) {
		try {
			return request(Constant.PRODUCT_SEARCH + "?type=barcode&q=" + URLEncoder.encode(codes[0], "UTF-8"), null);
		} catch (Exception e) {
			// Any failure, including an encoding or network error, becomes null, which dispatch
			// shows as a network error.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String json) {
		dispatch(fragment, handler, json);
	}

	/** null 为网络错误; 空数组时让预览继续(消息 8) */
	static void dispatch(CaptureFragment fragment, Handler handler, String json) {
		if (json == null) {
			fragment.showNetworkError();
		} else if (json.trim().equals("[]")) {
			if (handler != null) {
				handler.sendEmptyMessage(8);
			}
		} else {
			fragment.handleTextResult(json);
		}
	}

	/** GET, 或带 JPEG 的 POST; 返回应答正文, 非 200 时为 null */
	static String request(String url, byte[] jpeg) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try {
			if (jpeg != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "image/jpeg");
				OutputStream out = connection.getOutputStream();
				out.write(jpeg);
				out.close();
			}
			if (connection.getResponseCode() != 200) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The loop stops when read returns -1 at the end of the stream. The body is collected
			// whole before it is decoded as UTF-8, so multi-byte characters split across reads
			// stay intact.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs in finally, so it also runs after a non-200 reply or an exception.
			connection.disconnect();
		}
	}
}
