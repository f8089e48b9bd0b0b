/*
 * Handles the one-touch photo flow through one lazily created shared instance. checkOneTouchUpload
 * asks the server whether a qrid and bizToken pair is still valid. uploadOneTouchPic sends no file
 * bytes: it posts a multipart form with the ids and a description of a photo already stored on the
 * CDN. Both methods reject missing ids before any network call and answer with a plain true or
 * false.
 */
package com.taobao.taoban.manager;

import android.util.Log;

import com.taobao.taoban.model.OneTouchUploadPicInfo;
import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.util.Logger;
import com.taobao.taoban.util.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * 主页管理类
 * 
 * 负责主页各种业务的逻辑
 * 
 */
public class HomeManager {
	private static HomeManager instance = null;

	/**
	 * 构造函数
	 */
	private HomeManager() {

	}

	/**
	 * 获取实例，单例模式
	 */
	public static HomeManager getInstance() {
		if (instance == null) {
			instance = new HomeManager();
		}
		return instance;
	}

	/**
	 * 监测拍照是否过期
	 * 
	 * @param ottPic
	 *            拍照的信息
	 * @return 服务器返回 "true" 时为 true，否则为 false
	 */
	public Boolean checkOneTouchUpload(OneTouchUploadPicInfo ottPic) {
		if (ottPic == null || StringUtil.isEmpty(ottPic.qrid)
				|| StringUtil.isEmpty(ottPic.bizToken)) {
			return false;
		}

		String finalUrl = UrlBuilder.checkTimeOutUrl(ottPic.qrid,
				ottPic.bizToken);
		ApiResult2 apiResult = HttpDownloader.requestJson(finalUrl);
		Logger.e("HomeManager", "finalUrl is " + finalUrl + "\n\r result is "
				+ (apiResult == null ? null : apiResult.status + " " + apiResult.object));
		// A null result, a non-zero status, or any body other than exactly "true" (case-sensitive)
		// all give false.
		return apiResult != null && apiResult.status == 0 ? ("true"
				.equals(apiResult.simpleString) ? true : false) : false;
	}

	/**
	 * 上传照片
	 * 
	 * @param ottPic
	 *            拍照的信息
	 * @param fileCdnPath
	 *            上传的照片在cdn上的路径
	 * @param file
	 *            上传的照片文件
	 * @return true 上传成功，false 上传失败
	 */
	public Boolean uploadOneTouchPic(OneTouchUploadPicInfo ottPic,
			String fileCdnPath, File file) {
		if (file == null || ottPic == null || StringUtil.isEmpty(ottPic.qrid)
				|| StringUtil.isEmpty(ottPic.bizToken)) {
			Log.e("HomeManager",
					"HomeManager.doOTUPUploadPic param empty. info is "
							+ ottPic);
			return false;
		}

		// File.length returns 0 for a missing file as well as an empty one, so the check below
		// rejects both.
		Long fileSize = file.length();

		if (fileCdnPath == null || 0L == fileSize
				|| !fileCdnPath.contains("bao/uploaded")) {
			Log.e("HomeManager",
					"HomeManager.doOTUPUploadPic fileCdnPath or fileSize is null. fileSize is "
							+ fileSize + " fileCdnPath is " + fileCdnPath);

			return false;
		}

		// 截取标记及其后一个字符之后的路径
		String finalFileCdnPath = fileCdnPath.substring(fileCdnPath
				.indexOf("bao/uploaded")
				+ 13,
				fileCdnPath.length());

		// The path kept above drops the 12-character marker plus one following character, so
		// "x/bao/uploaded/i1/a.jpg" becomes "i1/a.jpg".
		Log.v("HomeManager", "finalFileCdnPath is " + finalFileCdnPath
				+ " info is " + ottPic);

		try {
			org.apache.http.entity.mime.MultipartEntity params = new org.apache.http.entity.mime.MultipartEntity();

			params.addPart("qrid", new org.apache.http.entity.mime.content.StringBody(ottPic.qrid));

			params.addPart("bizToken", new org.apache.http.entity.mime.content.StringBody(ottPic.bizToken));

			params.addPart("userId", new org.apache.http.entity.mime.content.StringBody(ottPic.userId));

			// The part is one string joining path, the literal jpg and the byte size with "|",
			// e.g. "i1/a.jpg|jpg|2048".
			params.addPart("files", new org.apache.http.entity.mime.content.StringBody(finalFileCdnPath + "|jpg|"
					+ fileSize));

			ApiResult2 apiResult = HttpDownloader.postMultipart(
					UrlBuilder.getPicUploadSuccessUrl(), params);

			if (apiResult.status == 0) {
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			// StringBody declares UnsupportedEncodingException; it is logged and reported as a
			// failed upload.
			Logger.logException("HomeManager", "IOException in doOTUPUploadPic", e);
		}

		return false;
	}
}
