package com.taobao.taoban.aitao.helper;

import android.net.Uri;

import org.apache.http.client.utils.URIBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AitaoUriParser {
	/**
	 * Http uri 变成 我们协议的uri
	 */
    public static Uri parseItemUri(String str) {
    	// The hosts are placed into the regex without escaping, and the "." in ".htm" is not
    	// escaped either, so each dot matches any character. group(2) is the numeric item id.
    	Pattern p = Pattern.compile("("+AitaoConfig.SUBDOMAIN_A_HOST
    			+"|"+AitaoConfig.TMALL_HOST+")/i(\\d+).htm");
    	Matcher matcher = p.matcher(str);
    	Uri detailUri = null;
    	if(matcher.find()){
	        URIBuilder uriBuilder = newAppUriBuilder();
	        uriBuilder.setPath("/itemdetail.do");
	        uriBuilder.addParameter("itemId", matcher.group(2));
	        uriBuilder.addParameter("setItem", "y");
	        detailUri = Uri.parse(uriBuilder.toString());
    	}
        return detailUri;
    }
    
    public static Uri parseFeedUri(String str) {
    	// SHARE_HOST is inserted without escaping, so its dots match any character. find() allows
    	// a match anywhere in the string, so a scheme or other prefix is accepted.
    	Pattern p = Pattern.compile(AitaoConfig.SHARE_HOST+
    			"/tzh/feed/feedDetailDisplay\\.htm\\?feedId=(\\d+)");
    	Matcher matcher = p.matcher(str);
    	
    	Uri detailUri = null;
    	if(matcher.find()){
	        URIBuilder uriBuilder = newAppUriBuilder();
	        uriBuilder.setPath("/feeddetail.do");
	        uriBuilder.addParameter("feedId", matcher.group(1));
	        detailUri = Uri.parse(uriBuilder.toString());
    	}
        return detailUri;
    }

    private static URIBuilder newAppUriBuilder() {
    	URIBuilder uriBuilder = new URIBuilder();
    	uriBuilder.setScheme("snstaoban");
        uriBuilder.setHost("app.view");
        return uriBuilder;
    }
}
