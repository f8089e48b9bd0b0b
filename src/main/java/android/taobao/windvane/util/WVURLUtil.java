/*
 * Parses and builds URLs by plain string scanning, without java.net.URI. getPath cuts off the
 * query and fragment, getSuffix takes the lowercase extension from that path, and isRes and isImg
 * match it against fixed lists. getParamVal reads and decodes one query parameter, addParam uses
 * it to avoid adding a parameter twice, and toParamsStr joins a map into a query string.
 */
package android.taobao.windvane.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * URL工具：参数的读取与拼接、路径、后缀以及资源类型判断
 */
public class WVURLUtil {

    private static final String[] RES_SUFFIX = {"js", "css"};
    private static final String[] IMG_SUFFIX = {"png", "jpg", "jpeg", "gif", "webp", "bmp"};

    /**
     * 去掉query和fragment之后的地址，如 http://a.b/c.htm?x=1 得到 http://a.b/c.htm
     */
    public static String getPath(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int q = url.indexOf('?');
        if (q >= 0) {
            end = q;
        }
        // end starts at the full length, moves back to the first '?' and then to an earlier '#'.
        // For example, a.b/c#x?y gives a.b/c, because '#' comes before '?'.
        int f = url.indexOf('#');
        if (f >= 0 && f < end) {
            end = f;
        }
        return url.substring(0, end);
    }

    /**
     * 地址路径的文件后缀（小写，不含"."），没有后缀时返回空字符串
     */
    public static String getSuffix(String url) {
        String path = getPath(url);
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < slash || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase();
    }

    /**
     * 是否为js或css资源
     */
    public static boolean isRes(String url) {
        return inSuffix(url, RES_SUFFIX);
    }

    /**
     * 是否为图片资源
     */
    public static boolean isImg(String url) {
        return inSuffix(url, IMG_SUFFIX);
    }

    private static boolean inSuffix(String url, String[] suffixes) {
        String suffix = getSuffix(url);
        // Exact matching against the lowercase list entries works because getSuffix has already
        // lowercased the suffix.
        for (String s : suffixes) {
            if (s.equals(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 取url中参数的值（已做url解码），不存在时返回null
     */
    public static String getParamVal(String url, String name) {
        if (url == null || TextUtils.isEmpty(name)) {
            return null;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return null;
        }
        String query = url.substring(q + 1);
        // The fragment is cut off, so ?x=1#top reads x as 1.
        int f = query.indexOf('#');
        if (f >= 0) {
            query = query.substring(0, f);
        }
        // Pairs are scanned in order and the first matching key wins. Keys are compared before
        // decoding, so an encoded name does not match. A key with no '=' gives an empty value:
        // ?a&b=2 with name a returns "" rather than null.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            if (name.equals(key)) {
                String val = eq >= 0 ? pair.substring(eq + 1) : "";
                try {
                    // Decoding also turns '+' into a space. A malformed escape such as %zz throws
                    // IllegalArgumentException, and the raw text is returned undecoded.
                    return URLDecoder.decode(val, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    return val;
                } catch (IllegalArgumentException e) {
                    return val;
                }
            }
        }
        return null;
    }

    /**
     * 给url添加参数（放在fragment之前）；key或value为空、或url中已有该参数时原样返回
     */
    public static String addParam(String url, String key, String value) {
        if (url == null || TextUtils.isEmpty(key) || value == null) {
            return url;
        }
        // getParamVal returns "" for a bare key, so an existing ?k or ?k= also counts as present
        // and the URL comes back unchanged.
        if (getParamVal(url, key) != null) {
            return url;
        }
        // The fragment is set aside so the new pair goes before it: a.htm#top with k=v becomes
        // a.htm?k=v#top.
        String fragment = "";
        int f = url.indexOf('#');
        if (f >= 0) {
            fragment = url.substring(f);
            url = url.substring(0, f);
        }
        StringBuilder sb = new StringBuilder(url);
        // A URL with no '?' gets '?', one already ending in '?' or '&' needs no separator, and
        // anything else gets '&'; for example, a?x=1 becomes a?x=1&k=v.
        if (url.indexOf('?') < 0) {
            sb.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append('&');
        }
        // Key and value are appended as given, with no URL encoding.
        sb.append(key).append('=').append(value);
        return sb.append(fragment).toString();
    }

    /**
     * 参数表拼成 k1=v1&k2=v2 的形式，空表返回空字符串
     */
    public static String toParamsStr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // Output order follows the map's iteration order. Entries with an empty key are
            // skipped, and a null value gives k= with nothing after it.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=');
                if (entry.getValue() != null) {
                    sb.append(entry.getValue());
                }
            }
        }
        return sb.toString();
    }
}
