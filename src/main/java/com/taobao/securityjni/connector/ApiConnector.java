/*
 * Sends one HTTP GET or form-encoded POST with Apache HttpClient and returns the outcome as a
 * ConnectorResponse instead of throwing. The URL comes from the constructor or, if none was given,
 * from the ConnectorHelper, which also turns the decoded response text into the final data object.
 * connector() builds a fresh client for each call, builds the request from the method and
 * post-body fields, reads and decompresses the body, and maps each failure to a negative errCode,
 * with 0 meaning success.
 */
package com.taobao.securityjni.connector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ApiConnector {
	
	/**
	 * Both are in milliseconds: five seconds to open the connection and five seconds of waiting
	 * for data before a read times out.
	 */
	private final int ConnectTimeout = 5000;
	private final int SocketTimeout = 5000;
	
	public final static String UNKNOWNHOST ="UNKNOWNHOST";
	
	public final static String GET = "GET";
	public final static String POST = "POST";

	private String METHOD = GET;
	
	private String url = null;
	
	private ConnectorHelper help = null;
	
	/**
	 * Never null: setPostBody replaces the contents, not the map, and getPostBody hands out this
	 * same map, so edits made through it change the next POST body.
	 */
	private HashMap<String, String> postParams = new HashMap<String, String>();
	
	public ApiConnector(){
		
	}
	
	public ApiConnector(String url){
		this.url = url;
	}
	
	public ApiConnector(String url,ConnectorHelper help){
		this.url = url;
		this.help = help;
	}
	
	public void setHelper(ConnectorHelper help){
		this.help = help;
	}
	
	public void setMethod(String method){
		METHOD = method;
	}
	
	public void setPostBody(HashMap<String, String> params){
		postParams.clear();
		postParams.putAll(params);
	}
	
	public HashMap<String, String> getPostBody(){
		return postParams;
	}
	
	/**
	 * A METHOD other than GET or POST falls back to GET. Because postParams is never null, a POST
	 * always gets a form body, which is empty when the map is empty.
	 */
	private HttpRequestBase getRequest() throws UnsupportedEncodingException{
		HttpRequestBase result = null;
		if(METHOD.equals(GET)){
			result = new HttpGet(url);
		}else if(METHOD.equals(POST)){
			result = new HttpPost(url);
			if(postParams != null){
				List<NameValuePair> NVparams = generatePostBody(postParams);
				UrlEncodedFormEntity NVentity = new UrlEncodedFormEntity(NVparams,HTTP.UTF_8);
				((HttpPost) result).setEntity(NVentity);
			}
		}else{
			result = new HttpGet(url);
		}
		return result;
	}
	
	/**
	 * Makes one name-value pair per map entry, in HashMap iteration order, which is not fixed. It
	 * returns null only for a null map.
	 */
	private List<NameValuePair> generatePostBody(HashMap<String, String> params){
		List<NameValuePair> result = null;
		if(params != null){
			Object[] list = params.entrySet().toArray();
			if(list != null){
				result = new ArrayList<NameValuePair>();
				for (int i = 0; i < list.length; i++) {
					result.add(new BasicNameValuePair(((Map.Entry<String,String>) list[i]).getKey(), ((Map.Entry<String,String>) list[i]).getValue()));
				}
			}
		}
		return result;
	}
	
	/**
	 * Must run before getRequest, which reads url. The helper is asked only while url is null, so
	 * later connector() calls on this instance reuse the first generated URL.
	 */
	private void generateUrlFromHelper(){
		if(url == null && help != null){
			url = help.getApiUrl();
		}
	}
	
	/**
	 * Codes set here: 0 success with data; -1 missing entity or blank text; -2 body encoding
	 * failure; -3 non-200 status, with the status in subErrCode; -4 protocol error; -5 unknown
	 * host; -7 a SocketException whose message is exactly "Network unreachable"; -6 any other
	 * socket or I/O error.
	 */
	public Object connector(){
        BasicHttpParams PARAMS = new BasicHttpParams();  
        //连接超时
        HttpConnectionParams.setConnectionTimeout(PARAMS, ConnectTimeout);  
        //请求超时
        HttpConnectionParams.setSoTimeout(PARAMS, SocketTimeout);
        HttpClient httpClient = new DefaultHttpClient(PARAMS);
        
		generateUrlFromHelper();
		
		ConnectorResponse result = new ConnectorResponse();
		HttpRequestBase request = null;
		try {
			request = getRequest();
		            
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			result.errCode = -2;
			result.errDes = "Post Entity UnsupportedEncodingException";
			return result;
		} 
		try {
			HttpResponse httpResponse = httpClient.execute(request);
			// Only exactly 200 counts as success. For example, a 404 gives errCode -3, subErrCode
			// 404, and errDes "Http Request Failed:" followed by the reason phrase.
			if(200 == httpResponse.getStatusLine().getStatusCode()){
	            HttpEntity entity = httpResponse.getEntity();
	            if (entity != null) {
	                Header contentEncoding = entity.getContentEncoding();
	                // The Content-Type charset is used, falling back to utf-8 when it is absent or
	                // empty; a gzip or deflate Content-Encoding is decompressed first.
	                String charset = EntityUtils.getContentCharSet(entity);
	                if (charset == null || "".equals(charset))
	                    charset = "utf-8";
	                InputStream instream = entity.getContent();
	                if (contentEncoding != null && contentEncoding.getValue() != null) {
	                    String coding = contentEncoding.getValue().trim();
	                    if ("gzip".equalsIgnoreCase(coding) || "x-gzip".equalsIgnoreCase(coding))
	                        instream = new GZIPInputStream(instream);
	                    else if ("deflate".equalsIgnoreCase(coding))
	                        instream = new InflaterInputStream(instream);
	                }
	                BufferedReader reader = new BufferedReader(
	                        new InputStreamReader(instream, charset), 1024);
	                int l;
	                char[] tmp = new char[1024];
	                StringBuffer sb = new StringBuffer();
	                // Reads in 1024-char chunks until end of stream, appending only the l chars
	                // actually read so that a short final chunk adds no stale characters.
	                while ((l = reader.read(tmp, 0, tmp.length)) != -1) {
	                    sb.append(tmp,0,l);
	                }
	                String response = sb.toString().trim();
	                if(response.length() <= 0){
	                	result.errCode = -1;
	                	result.errDes = "Response Get String Data Empty";
	                	return result;
	                }
	                Object responseObj = response;
	                if(help != null){
	                	// Without a helper, data is the trimmed response String itself; with one,
	                	// data is whatever syncPaser returns.
	                	responseObj = help.syncPaser(responseObj);
	                }
	                result.errCode = 0;
	                result.data = responseObj;
	            }else{
	            	result.errCode = -1;
	            	result.errDes = "Response Entity Empty";
	            }
			}else{
            	result.errCode = -3;
            	result.subErrCode = httpResponse.getStatusLine().getStatusCode();
            	result.errDes = "Http Request Failed:"+httpResponse.getStatusLine().getReasonPhrase();
            }
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result.errCode = -4;
			result.errDes = ""+e.toString();
		} catch(UnknownHostException e){
			e.printStackTrace();
			result.errCode = -5;
			result.errDes = UNKNOWNHOST+":"+e.toString();
		}catch (SocketException e) {
			e.printStackTrace();
			//判断当前错误
			String message = e.getMessage();
			if(message != null){
				if(message.equals("Network unreachable")){
					result.errCode = -7;
				}else{
					result.errCode = -6;
				}
			}else{
				result.errCode = -6;
			}
			result.errDes = ""+e.toString();
		} catch (IOException e) {
			e.printStackTrace();
			result.errCode = -6;
			result.errDes = ""+e.toString();
		}
		return result;
	}
}
