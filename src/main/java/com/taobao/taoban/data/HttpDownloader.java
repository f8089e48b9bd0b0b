/*
 * Performs the app's HTTP calls through one shared pooled client and turns JSON replies into
 * ApiResult2 values with numeric status codes. A GET runs requestStreamByUrl, then parseResponse,
 * then readJsonObject, then a JsonConverter, all wrapped by requestJsonByUrlNoMsg, which maps each
 * exception type to its own negative status. requestJsonWithFallback retries once after an
 * automatic login when the first reply gives -2. The public entry points then post failure
 * statuses to the application's Handler, tagged with the calling thread's threadTag. Multipart
 * uploads take a similar path but add session fields to the body first.
 */
package com.taobao.taoban.data;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

import android.os.Handler;
import android.os.Message;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.util.NetWork;

import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.manager.LoginManager;
import com.taobao.taoban.model.User;
import com.taobao.taoban.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDownloader {

    /**
     * Built once in the static block with a thread-safe connection manager, so calls from many
     * threads share one connection pool.
     */
    private static HttpClient httpClient = null;
    /**
     * Each public entry point sets this on the calling thread, and the same thread reads it back
     * when it posts a failure message, so the tag matches that request.
     */
    public static final ThreadLocal<String> threadTag = new ThreadLocal<String>();

    static {
        org.apache.http.params.BasicHttpParams httpParams = new org.apache.http.params.BasicHttpParams();
        org.apache.http.params.HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        org.apache.http.params.HttpProtocolParams.setContentCharset(httpParams, "ISO-8859-1");

        // A connect may take at most 5 seconds and each socket read at most 20 seconds. A slower
        // server shows up as an IOException, which becomes -97.
        org.apache.http.params.HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
        org.apache.http.params.HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);

        org.apache.http.conn.scheme.SchemeRegistry schemeRegistry = new org.apache.http.conn.scheme.SchemeRegistry();
        // Only the plain http scheme on port 80 is registered with the pool.
        schemeRegistry.register(new org.apache.http.conn.scheme.Scheme("http", org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory(), 80));

        // Caps the pool at 20 connections per host and 80 overall.
        org.apache.http.conn.params.ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new org.apache.http.conn.params.ConnPerRouteBean(20));
        org.apache.http.conn.params.ConnManagerParams.setMaxTotalConnections(httpParams, 80);
        ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

        httpClient = new DefaultHttpClient(connectionManager, httpParams);

    }

    /**
     * Returns the raw body stream, or null when the network is down, the request throws, or the
     * status is neither 200 nor 500. Errors are only logged here, no status is produced, and the
     * caller must close the stream.
     */
    public static InputStream openStreamByUrl(final String urlStr) {
        InputStream inputStream = null;
        try {
            inputStream = requestStreamByUrl(urlStr);
        } catch (NetworkException networkException) {
            Logger.e("HttpDownloader", "requestStreamByUrl is fail by url = " + urlStr, networkException);
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            Logger.e("HttpDownloader", "requestStreamByUrl is fail by url = " + urlStr, unsupportedEncodingException);
        } catch (IOException ioException) {
            Logger.e("HttpDownloader", "requestStreamByUrl is fail by url = " + urlStr, ioException);
        } catch (Exception ex) {
            Logger.e("HttpDownloader", "requestStreamByUrl is fail by url = " + urlStr, ex);
        }
        return inputStream;
    }

    /**
     * Uses DefaultConverter, so the reply must use the result/data envelope.
     */
    public static ApiResult2 postMultipart(final String urlStr, final org.apache.http.entity.mime.MultipartEntity params) {
        return postMultipart(urlStr, params, DefaultConverter.getInstance());
    }

    public static ApiResult2 postMultipart(final String urlStr, final org.apache.http.entity.mime.MultipartEntity params, final JsonConverter jsonConverter) {
        // The tag is set before anything can fail, because the Handler step at the end reads it
        // back.
        threadTag.set(TaobanApplication.getContext().toString());

        InputStream inputStream = null;
        ApiResult2 result = new ApiResult2();
        org.apache.http.client.methods.HttpPost requestBody = new org.apache.http.client.methods.HttpPost(urlStr);
        try {
            if (!NetWork.isNetworkAvailable(TaobanApplication.getContext())) {
                throw new NetworkException("Network is unvalable !");
            }
            // Without a current user there is no sid to send, so the call returns -2 at once. That
            // return leaves before the Handler step, so no failure message is posted for it.
            User user = TaobanApplication.getCurrentUser();
            if (user == null) {
                result.status = -2;
                return result;
            }
            
            // Adds the session and client fields to the caller's own entity, next to the parts the
            // caller put in.
            params.addPart("sid", new org.apache.http.entity.mime.content.StringBody(user.sid));
            params.addPart("imei", new org.apache.http.entity.mime.content.StringBody(user.imei));
            params.addPart("clientType", new org.apache.http.entity.mime.content.StringBody("2"));
            params.addPart("versionStr", new org.apache.http.entity.mime.content.StringBody(TaobanApplication.versionName));

            requestBody.setEntity(params);

            HttpResponse response = httpClient.execute(requestBody);

            int statusCode = response.getStatusLine().getStatusCode();
            Logger.d("HttpDownloader", "postMultipartEntity status code = " + statusCode + " by url = " + urlStr);
            // Only 200 is parsed. Any other code becomes -95 after its body is consumed, so the
            // pooled connection is freed.
            if (statusCode == 200) {
                inputStream = response.getEntity().getContent();
                // parseResponse replaces result, so a -2 from the converter passes through
                // unchanged. There is no auto-login retry on this path.
                result = parseResponse(urlStr, inputStream, jsonConverter);
            } else {
                result.status = -95;
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
            }
        } catch (NetworkException networkException) {
            // Each exception type maps to its own status: no network -94, unsupported encoding
            // -98, other I/O -97, bad JSON -96, anything else -99. UnsupportedEncodingException is
            // an IOException, so it must be caught before IOException.
            Logger.e("HttpDownloader", "postMultipartEntity is fail by url = " + urlStr, networkException);
            result.status = -94;
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            Logger.e("HttpDownloader", "postMultipartEntity is fail by url = " + urlStr,
                    unsupportedEncodingException);
            result.status = -98;
        } catch (IOException ioException) {
            Logger.e("HttpDownloader", "postMultipartEntity is fail by url = " + urlStr, ioException);
            result.status = -97;
        } catch (JSONException jsonException) {
            Logger.e("HttpDownloader", "postMultipartEntity is fail by url = " + urlStr, jsonException);
            result.status = -96;
        } catch (Exception ex) {
            Logger.e("HttpDownloader", "postMultipartEntity is fail by url = " + urlStr, ex);
            result.status = -99;
        } finally {
            // Closing the content stream ends use of the response body, so its connection can go
            // back to the pool.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 0 is success and -1 is a business failure that the caller shows itself. Every other
        // status, such as -2 or -94, is posted to the application Handler with the status as the
        // message what and the thread tag as obj.
        if (result.status != 0 && result.status != -1) {
            Handler handler = TaobanApplication.getHandler();
            Message message = handler.obtainMessage(result.status);
            message.obj = threadTag.get();
            handler.sendMessage(message);
        }
        return result;
    }

    /** 由"ret"数组判断是否成功, 不重试也不通知handler **/
    public static ApiResult2 requestJsonForAutoLogin(final String urlStr) {
        ApiResult2 result = new ApiResult2();
        InputStream inputStream = null;
        try {
            // Unlike parseResponse, there is no null check here. A status other than 200 or 500
            // gives a null stream, which fails in readJsonObject and ends as -99 in the generic
            // branch.
            inputStream = requestStreamByUrl(urlStr);
            JSONObject jsonObject = readJsonObject(urlStr, inputStream);
            // This reply carries a ret array instead of the result envelope. For example, a first
            // entry containing SUCCESS gives 0, and anything else gives -1 with the whole array as
            // the message.
            JSONArray ret = jsonObject.getJSONArray("ret");
            String code = ret.getString(0);
            if (code.contains("SUCCESS")) {
                result.status = 0;
            } else {
                result.status = -1;
                result.msg = ret.toString();
            }
            // This runs after the status is set, so a reply with no data object ends as -96 even
            // when ret reported SUCCESS.
            result.jsonObject = jsonObject.getJSONObject("data");
        } catch (NetworkException networkException) {
            Logger.e("HttpDownloader", "requestJsonForAutoLogin is fail by url = " + urlStr, networkException);
            result.status = -94;
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            Logger.e("HttpDownloader", "requestJsonForAutoLogin is fail by url = " + urlStr,
                    unsupportedEncodingException);
            result.status = -98;
        } catch (IOException ioException) {
            Logger.e("HttpDownloader", "requestJsonForAutoLogin is fail by url = " + urlStr, ioException);
            result.status = -97;
        } catch (JSONException jsonException) {
            Logger.e("HttpDownloader", "requestJsonForAutoLogin is fail by url = " + urlStr, jsonException);
            result.status = -96;
        } catch (Exception ex) {
            Logger.e("HttpDownloader", "requestJsonForAutoLogin is fail by url = " + urlStr, ex);
            result.status = -99;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Sends a GET with the default envelope converter, retries after auto-login, and posts a
     * Handler notice for every status except 0 and -1.
     */
    public static ApiResult2 requestJson(final String urlStr) {
        return requestJsonConverted(urlStr, DefaultConverter.getInstance());
    }

    public static ApiResult2 requestJsonConverted(final String urlStr, final JsonConverter jsonConverter) {
        threadTag.set(TaobanApplication.getContext().toString());
        ApiResult2 result = requestJsonWithFallback(urlStr, jsonConverter);
        if (result.status != 0 && result.status != -1) {
            Handler handler = TaobanApplication.getHandler();
            Message message = handler.obtainMessage(result.status);
            message.obj = threadTag.get();
            handler.sendMessage(message);
        }
        return result;
    }

    /**
     * Like requestJsonConverted, but only -94 (no network) and -2 (still not logged in after the
     * retry) are posted to the Handler. Other failures are left to the caller.
     */
    public static ApiResult2 requestJsonWithLoginCheck(final String urlStr) {
        threadTag.set(TaobanApplication.getContext().toString());
        ApiResult2 result = requestJsonWithFallback(urlStr, DefaultConverter.getInstance());
        if (result.status == -94 || result.status == -2) {
            Handler handler = TaobanApplication.getHandler();
            Message message = handler.obtainMessage(result.status);
            message.obj = threadTag.get();
            handler.sendMessage(message);
        }
        return result;
    }

    /**
     * A -2 calls autoLogin once. If that returns true, the request is sent again with its sid
     * rewritten by UrlBuilder.replaceSid, and the second result is returned whatever it is. For
     * example, first reply -2, autoLogin true, retry gives 0, so the caller sees 0.
     */
    public static ApiResult2 requestJsonWithFallback(final String urlStr, final JsonConverter jsonConverter) {
        ApiResult2 result = requestJsonByUrlNoMsg(urlStr, jsonConverter);
        if (result.status == -2 && LoginManager.getInstance().autoLogin()) {
            String newUrl = UrlBuilder.replaceSid(urlStr);
            result = requestJsonByUrlNoMsg(newUrl, jsonConverter);
        }
        return result;
    }

    /**
     * Has the same single retry as requestJsonWithFallback, but the retry URL comes from asking
     * the helper again instead of rewriting it here.
     */
    public static ApiResult2 requestJsonByHelper(final DLConnectorHelper helper, final JsonConverter jsonConverter) {
        ApiResult2 result = requestJsonByUrlNoMsg(helper.getApiUrl(), jsonConverter);
        if (result.status == -2 && LoginManager.getInstance().autoLogin()) {
            String newUrl = helper.getApiUrl();
            result = requestJsonByUrlNoMsg(newUrl, jsonConverter);
        }
        return result;
    }

    /**
     * Throws NetworkException before any request when the device reports no network. Bodies of 200
     * and 500 replies are both returned, so error JSON from the server can still be parsed. Other
     * codes give null, which parseResponse turns into -95.
     */
    protected static InputStream requestStreamByUrl(final String urlStr) throws NetworkException, IOException {
        if (!NetWork.isNetworkAvailable(TaobanApplication.getContext())) {
            throw new NetworkException("Network is unvalable !");
        }
        InputStream inputStream = null;
        org.apache.http.client.methods.HttpGet httpUriRequest = new org.apache.http.client.methods.HttpGet(urlStr);
        HttpResponse httpResponse = httpClient.execute(httpUriRequest);
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        if (statusCode == 200 || statusCode == 500) {
            inputStream = httpResponse.getEntity().getContent();
        } else if (httpResponse.getEntity() != null) {
            // an unread answer keeps its pooled connection; 20 such answers per host block every later request
            httpResponse.getEntity().consumeContent();
        }
        Logger.d("HttpDownloader", "requestStreamByUrl  status code = " + statusCode + " by url = " + urlStr);
        return inputStream;

    }

    /**
     * The GET step shared by every JSON method. It never throws and never posts to the Handler, so
     * the wrappers decide whether to retry or notify.
     */
    private static ApiResult2 requestJsonByUrlNoMsg(final String urlStr, final JsonConverter jsonConverter) {
        InputStream inputStream = null;
        ApiResult2 result = new ApiResult2();
        try {
            inputStream = requestStreamByUrl(urlStr);
            result = parseResponse(urlStr, inputStream, jsonConverter);
        } catch (NetworkException networkException) {
            Logger.e("HttpDownloader", "requestJsonByUrlNoMsg is fail by url = " + urlStr, networkException);
            result.status = -94;
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            Logger.e("HttpDownloader", "requestJsonByUrlNoMsg is fail by url = " + urlStr,
                    unsupportedEncodingException);
            result.status = -98;
        } catch (IOException ioException) {
            Logger.e("HttpDownloader", "requestJsonByUrlNoMsg is fail by url = " + urlStr, ioException);
            result.status = -97;
        } catch (JSONException jsonException) {
            Logger.e("HttpDownloader", "requestJsonByUrlNoMsg is fail by url = " + urlStr, jsonException);
            result.status = -96;
        } catch (Exception ex) {
            Logger.e("HttpDownloader", "requestJsonByUrlNoMsg is fail by url = " + urlStr, ex);
            result.status = -99;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private static ApiResult2 parseResponse(final String urlStr, final InputStream inputStream,
            final JsonConverter jsonConverter) throws IOException, JSONException {
        ApiResult2 result = new ApiResult2();
        // A null stream means the HTTP status was neither 200 nor 500.
        if (inputStream == null) {
            result.status = -95;
        } else {
            long start = System.currentTimeMillis();
            JSONObject jsonObject = readJsonObject(urlStr, inputStream);
            long end = System.currentTimeMillis() - start;
            Logger.d("time_11", String.valueOf(end));
            // A null converter falls back to DefaultConverter.
            if (jsonConverter == null) {
                result = DefaultConverter.getInstance().convert(jsonObject);
            } else {
                result = jsonConverter.convert(jsonObject);
            }
        }
        return result;
    }

    private static JSONObject readJsonObject(@SuppressWarnings("unused") final String urlStr,
            final InputStream inputStream) throws IOException, JSONException {
        // Always decodes the body as UTF-8. Lines are joined without their line breaks, which JSON
        // does not need between tokens.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
        StringBuilder stringBuilder = new StringBuilder();
        while (true) {
            String line = bufferedReader.readLine();
            if (line == null) {
                break;
            }
            stringBuilder.append(line);
        }
        Logger.i("HttpDownloader", "getJsonObjectByResponseInputStream originJsonString = " + stringBuilder);
        // Text that is not a JSON object, such as an empty body or a bare array, throws
        // JSONException here, which the callers map to -96.
        return new JSONObject(stringBuilder.toString());
    }
}
