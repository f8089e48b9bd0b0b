/*
 * Lists, publishes and deletes feed comments. Listing is a login-checked request whose JSON body
 * fastjson turns into FeedCommentList. Publishing and deleting post multipart forms and read
 * bizOpStatus and errMsg from the reply. Each method puts the downloader's status into its result,
 * and a parse failure while listing becomes -96.
 */
package com.taobao.taoban.aitao.manager;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import com.alibaba.fastjson.JSON;
import com.taobao.taoban.aitao.api.AitaoApi;
import com.taobao.taoban.aitao.model.CommentOpResult;
import com.taobao.taoban.aitao.model.FeedComment;
import com.taobao.taoban.aitao.model.FeedCommentList;
import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.model.BoardFeed;
import com.taobao.taoban.util.Logger;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class CommentApi {
	private static CommentApi instance;
	private final String TAG = CommentApi.class.getSimpleName();

	private CommentApi() {

	}

	public static CommentApi getInstance() {
		if (instance == null) {
			return new CommentApi();
		} else {
			return instance;
		}
	}
	
	public FeedCommentList fetchComments(int page, int pageSize, long feedId) {
		// page and pageSize go straight into the URL built by AitaoApi without any range check
		// here.
		String url = AitaoApi.getCommentListUrl(feedId, page, pageSize);
		ApiResult2 apiResult = HttpDownloader.requestJsonWithLoginCheck(
				url);

		FeedCommentList result = new FeedCommentList();
		result.status = apiResult.status;
		try {
			if (apiResult.status == 0) {
				String json = apiResult.jsonObject.toString();
				// On success the parsed list replaces the result, so its status comes from the
				// body; if parsing throws, the pre-filled object is kept and marked -96.
				result = JSON.parseObject(json, FeedCommentList.class);
			}
		} catch (Exception e) {
			result.status = -96;
			Logger.d(TAG, "failed in json to object str is" + apiResult.jsonObject);
		}
		return result;
	}
	
	public CommentOpResult publishComment(FeedComment comment) {
		MultipartEntity params = new MultipartEntity();
		BoardFeed product = new BoardFeed();
		try {
			params.addPart("feedId", new StringBody(String.valueOf(comment.feedId)));
			// Type 2 marks a reply and adds the target comment id and the recipient user id; any
			// other type posts only the feed id and the content.
			if (comment.type == 2) {
				params.addPart("replyToCommentId", new StringBody(String.valueOf(comment.replyToCommentId)));
				params.addPart("toUserId", new StringBody(String.valueOf(comment.toUserId)));
			}
			// The content is sent with an explicit UTF-8 charset so that non-ASCII text is encoded
			// predictably; the id fields use StringBody's default charset.
			params.addPart("content", new StringBody(comment.content, Charset.forName("utf-8")));
		} catch (UnsupportedEncodingException e1) {
			Logger.d(TAG, "编码转化错误：" + e1);
		}
		ApiResult2 apiResult = HttpDownloader.postMultipart(AitaoApi.getPubCommentUrl(), params);
		CommentOpResult result = new CommentOpResult();
		result.status = apiResult.status;
		if (apiResult.status == 0) {
			// bizOpStatus defaults to false when absent, and a missing publishedCommentId reads as
			// 0.
			result.bizOpStatus = apiResult.jsonObject.optBoolean("bizOpStatus", false);
			result.commentId = apiResult.jsonObject.optLong("publishedCommentId");
			result.errorMsg = apiResult.jsonObject.optString("errMsg");
		}
		return result;
	}
	
	/**
	 * Posts the feed id and comment id; the reply is read only for bizOpStatus and errMsg, since
	 * no comment id comes back.
	 */
	public CommentOpResult deleteComment(long feedId, long commentId) {
		MultipartEntity params = new MultipartEntity();
		BoardFeed product = new BoardFeed();
		try {
			params.addPart("feedId", new StringBody(String.valueOf(feedId)));
			params.addPart("commentId", new StringBody(String.valueOf(commentId)));
		} catch (UnsupportedEncodingException e1) {
			Logger.d(TAG, "编码转化错误：" + e1);
		}
		ApiResult2 apiResult = HttpDownloader.postMultipart(AitaoApi.getDelCommentUrl(), params);
		CommentOpResult result = new CommentOpResult();
		result.status = apiResult.status;
		if (apiResult.status == 0) {
			result.bizOpStatus = apiResult.jsonObject.optBoolean("bizOpStatus", false);
			result.errorMsg = apiResult.jsonObject.optString("errMsg");
		}
		return result;
	}
}
