/*
 * Checks whether a URL's host is taobao.com or tmall.com, or a subdomain of either.
 */
package com.taobao.taoban.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class DomainChecker {
    public static String tbHostA;
    public static String tbHostB;
    public static String tbHostC;
    public static String tbHostD;
    public static String tbHostE;

    /**
     * A malformed URL is logged and yields false.
     */
    public static boolean isTrustedUrl(String url) {
        URL parsedUrl = null;
        try {
            parsedUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return parsedUrl != null
                && (isHostInDomain(parsedUrl.getHost(), "taobao.com") || isHostInDomain(
                        parsedUrl.getHost(), "tmall.com"));
    }

    private static boolean isHostInDomain(String host, String domain) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ENGLISH);
        if (h.endsWith(".")) {
            h = h.substring(0, h.length() - 1);
        }
        return h.equals(domain) || h.endsWith("." + domain);
    }
}
