/*
 * Parses an item-detail JSON into a list of image URLs and one HTML string. initFromJson reads
 * "images" into list, keeping only URLs whose text names one of three image hosts, each passed
 * through UrlUtil.removeSizeSuffix. It then joins all "pages" strings and rewrites their <img>
 * tags into src attributes.
 */
package com.taobao.taoban.aitao.model;

import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.UrlUtil;
import com.taobao.taoban.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝贝详情页面图片json数据的解析类
 */
public class ItemPics extends BaseJsonModel {

	private static final String TAG = ItemPics.class.getSimpleName();

	public List<String> list;
	public String html;

	@Override
	public void initFromJson(JSONObject jsonObject) throws JSONException {
		// The list is replaced on every call, so it is empty, not null, when "images" is missing.
		list = new ArrayList<String>();
		JSONArray array = jsonObject.optJSONArray("images");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				String url = array.getString(i);
				// URLs from any other host are skipped; the check is a plain substring match
				// anywhere in the string.
				if (url.contains("alicdn.com") || url.contains("taobaocdn.com") || url.contains("wimg.taobao.com")) {
					list.add(UrlUtil.removeSizeSuffix(url));
				}
				
				try
				{
					// Only checks that the string parses as a URL; a malformed one is logged, and
					// whatever the host check above decided for it still stands.
					new URL(url);
				}
				catch (MalformedURLException e)
				{
					Logger.d(TAG, "ItemPics initFromJson:" + e);
				}
			}
		}
		// html stays null when "pages" is missing; entries are joined with no separator.
		JSONArray array2 = jsonObject.optJSONArray("pages");
		if (array2 != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < array2.length(); i++) {
				String url = array2.getString(i);
				sb.append(url);
			}
			html = sb.toString();
			if (!StringUtil.isEmpty(html)) {
				// Turns "<img>a.jpg</img>" into "<img src=\"a.jpg\"/><br/>"; the patterns hold no
				// regex metacharacters, so replaceAll matches them literally.
				html = html.replaceAll("<img>", "<img src=\"");
				html = html.replaceAll("</img>", "\"/><br/>");
			}
		}
	}

	public static void main(String[] args) {
		try {
			URL url = new URL("http://blog.163.com/sampleuser/blog/static/1/");
			System.out.println(url.getHost());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
