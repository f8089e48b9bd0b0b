/*
 * Performs GET requests through the inherited download code and turns each JSON response into a
 * BaseInfo. The status is 0 on success, a value from the parser, or a negative local error code.
 * requestBaseInfo and requestAndNotify go through requestWithRetry, which calls requestViaGet
 * once. When the parser reports -2, it tries auto-login and repeats the request once with the new
 * sid. requestAndNotify then posts any status other than 0 and -1 to the application handler.
 */
package com.taobao.taoban.url.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.NetworkException;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.manager.LoginManager;
import com.taobao.taoban.model.BaseInfo;
import com.taobao.taoban.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class HttpVisitor extends HttpDownloader{
	
	private static String logTag = "HttpVisitor";
	
	/** 带有 错误信息处理的 请求  */
	public static <T> BaseInfo<T> requestBaseInfo(String url, Class<T> target){
		return requestAndNotify(url, target, DefaultResponseParser.getInstance());
	}
	
	public static <T> BaseInfo<T> requestAndNotify(String url, Class<T> target, ResponseParser parser){
		// Stores the application context's string form in threadTag; it is read back below as
		// msg.obj for any status that gets posted.
		threadTag.set(TaobanApplication.getContext().toString());
		BaseInfo<T> info = requestWithRetry(url, target, parser);
		// The handler receives the status as the message code. A -2 left after a failed retry,
		// local errors such as -95, and 102 all reach it; -1 is never posted.
		if (info.status != 0 && info.status != -1) {
			Handler handler = TaobanApplication.getHandler();
			Message msg = handler.obtainMessage(info.status);
			msg.obj = threadTag.get();
			handler.sendMessage(msg);
		}
		return info;
	}
	
	public static <T> BaseInfo<T> requestWithRetry(String url, Class<T> target, ResponseParser parser) {
		BaseInfo<T> info = requestViaGet(url, target, parser);

		// Only one retry is made. If auto-login fails, the first -2 result is returned; otherwise
		// the retried result is returned, whatever its status.
		if (info.status == -2) {
			boolean autoLogin = LoginManager.getInstance().autoLogin();
			if (autoLogin) { // 重新登录成功后，重试
				String newUrl = UrlBuilder.replaceSid(url);
				info = requestViaGet(newUrl, target, parser);
			}
		}
		return info;
	}
	
	private static <T> BaseInfo<T> requestViaGet(String url, Class<T> target, ResponseParser parser) {
		BaseInfo<T> result = new BaseInfo<T>();
		InputStream is = null;
		try {
			long start = System.currentTimeMillis();

			is = requestStreamByUrl(url);
			long end = System.currentTimeMillis();
			logTiming("requestStreamByUrl cost " + (end - start), end - start);
			// A null stream is reported as -95 without any parsing.
			if (is == null) {
				result.status = -95;
				return result;
			}
			
			String originJson = readResponseString(is);
			Logger.verbose(logTag, "doGetetResultViaGet url is " + hideSid(url) + " originJsonString = " + originJson);

			JSONObject jo = JSON.parseObject(originJson);

			result.status = parser.parseStatus(jo);
			// A missing or null "data" field forces status 102 when the server reported
			// success, so object is set only when data is present.
			if (result.status == 0 && parser.parseData(jo, target) == null) {
				result.status = 102;
			}
			if (result.status == 0) {
				result.object = parser.parseData(jo, target);
			} else {
				result.msg = parser.parseMessage(jo);
			}
			return result;
		} catch (NetworkException e) {
			Logger.error(logTag, "getResultViaGet is fail by url = " + hideSid(url), e);
			result.status = -94;
			return result;
		} catch (UnsupportedEncodingException e) {
			Logger.error(logTag, "getResultViaGet is fail by url = " + hideSid(url), e);
			result.status = -98;
			return result;
		} catch (IOException e) {
			Logger.error(logTag, "getResultViaGet is fail by url = " + hideSid(url), e);
			result.status = -97;
			return result;
		} catch (JSONException e) {
			Logger.error(logTag, "getResultViaGet is fail by url = " + hideSid(url), e);
			result.status = -96;
			return result;
		} catch (Exception e) {
			Logger.error(logTag, "getResultViaGet is fail by url = " + hideSid(url), e);
			result.status = -99;
			return result;
		} finally {
			// Runs on every path, including the early -95 return, where the stream is null and
			// closing is skipped.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Logger.error(logTag, "getResultViaGet is.close() exception.  url = " + hideSid(url), e);
				}
			}
		}
	}
	
	/** 日志中隐藏 sid */
	private static String hideSid(String url) {
		// Masks every sid value in log output, so p?sid=abc&x=1 is logged as p?sid=***&x=1.
		return url == null ? null : url.replaceAll("sid=[^&]*", "sid=***");
	}
	
	private static String readResponseString(InputStream is) throws IOException {
		long start = System.currentTimeMillis();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is,"utf-8"));
		String line = "";
		StringBuilder originJson = new StringBuilder();
		// Lines are joined without their line breaks, which JSON parsing does not need.
		while ((line = rd.readLine()) != null) {
			originJson.append(line);
		}
		long end = System.currentTimeMillis();
		logTiming("getOriginalJsonStrByResponseInputStream cost " + (end - start), end - start);
		return originJson.toString();
	}
	

	private static void logTiming(String msg, long time) {
		// A request taking 50 ms logs at debug, 150 ms at info, and 3000 ms or more at warn.
		if (time < 100) { 
			Logger.debug("time_11", msg);
		} else if (time < 3000) {
			Logger.info("time_11", msg);
		} else {
			// 大于3秒钟的时候，要特别记录
			Logger.warn("time_11", msg);
		}
		
	}
}
