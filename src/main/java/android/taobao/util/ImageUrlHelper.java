/*
 * Splits an image URL into a base address and a trailing size suffix, and rebuilds it with a
 * different size. picUrlProcess parses the URL, overwrites the size and reassembles it with
 * fullURL, so any existing suffix is replaced rather than stacked.
 */
package android.taobao.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片地址的尺寸后缀处理: 原图地址后加 "_{size}x{size}.jpg" 取得该尺寸的图片
 */
public class ImageUrlHelper {
	/**
	 * The lazy base group with a required image extension means "a.jpg_60x60.jpg" splits into
	 * "a.jpg", 60 and 60, while a URL without such an extension is never treated as having a
	 * suffix.
	 */
	private static final Pattern SIZE_SUFFIX = Pattern.compile("^(.+?\\.(?:jpg|jpeg|png|gif))_(\\d+)x(\\d+)\\.jpg$",
			Pattern.CASE_INSENSITIVE);

	/** 地址拆分后的结果 */
	public static class ImageUrlInfo {
		/** 原图地址 */
		public String baseUrl;
		/** 尺寸, 0 为原图 */
		public int width;
		public int height;
	}

	public static ImageUrlInfo parseImageUrl(String url) {
		if (url == null) {
			return null;
		}
		ImageUrlInfo info = new ImageUrlInfo();
		Matcher m = SIZE_SUFFIX.matcher(url);
		if (m.matches()) {
			info.baseUrl = m.group(1);
			info.width = Integer.parseInt(m.group(2));
			info.height = Integer.parseInt(m.group(3));
		} else {
			// With no recognised suffix the whole URL is the base and width and height stay 0.
			info.baseUrl = url;
		}
		return info;
	}

	public static String fullURL(ImageUrlInfo info) {
		if (info == null) {
			return null;
		}
		// Both dimensions must be positive; a width of 120 with a height of 0 returns the bare
		// base URL.
		if (info.width > 0 && info.height > 0) {
			return info.baseUrl + "_" + info.width + "x" + info.height + ".jpg";
		}
		return info.baseUrl;
	}

	/**
	 * 取 size x size 尺寸的图片地址, 已有的尺寸后缀被替换; 空地址或 size 不大于 0 时原样返回
	 */
	public static String picUrlProcess(String src, int size) {
		if (src == null || src.length() == 0 || size <= 0) {
			return src;
		}
		ImageUrlInfo info = parseImageUrl(src);
		// Example: "a.jpg_60x60.jpg" with size 120 becomes "a.jpg_120x120.jpg", and "a.webp"
		// becomes "a.webp_120x120.jpg".
		info.width = size;
		info.height = size;
		return fullURL(info);
	}
}
