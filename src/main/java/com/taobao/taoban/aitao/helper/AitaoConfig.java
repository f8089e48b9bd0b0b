package com.taobao.taoban.aitao.helper;

import com.taobao.taoban.util.Constant;

/**
 * Aitao host config
 * 
 */
public class AitaoConfig extends Constant {
    public static String SUBDOMAIN_A_HOST;
    public static String SUBDOMAIN_D_HOST;
    public static String WAP_HOST;
    public static String TMALL_HOST;
    public static String API_URL_PREFIX;
    public static String SHARE_HOST;

    static {
        // The level is fixed at 3, so only the case 3 hosts are in effect. Any other value would
        // leave every host null.
        int sConfigLevel = 3; // 线上

        switch (sConfigLevel) {
            case 1:
                WAP_HOST = "waptest.taobao.com";
                TMALL_HOST = "a.waptest.tmall.com";
                API_URL_PREFIX = "http://api.waptest.taobao.com/rest/api3.do?";
                SHARE_HOST = "aitao.daily.taobao.net";
                break;

            case 2:
            	WAP_HOST = "wapa.taobao.com";
            	TMALL_HOST ="a.wapa.tmall.com";
                API_URL_PREFIX = "http://api.wapa.taobao.com/rest/api3.do?";
                SHARE_HOST = "aitao.taobao.com";
                break;

            case 3:
                // The web, tmall and share hosts and the api3 gateway come from the one host
                // setting in Constant (its host and port, without the scheme).
                WAP_HOST = TMALL_HOST = SHARE_HOST = HOST.substring(HOST.indexOf("://") + 3);
                API_URL_PREFIX = api3_base_url;
                break;
        }

        // Derived after the switch so both prefixes follow the chosen WAP_HOST, e.g. "waptest.taobao.com"
        // gives "a.waptest.taobao.com"; the one host setting has no sub-domains, so it is used as it is.
        SUBDOMAIN_A_HOST = sConfigLevel == 3 ? WAP_HOST : withAPrefix(WAP_HOST);
        SUBDOMAIN_D_HOST = sConfigLevel == 3 ? WAP_HOST : withDPrefix(WAP_HOST);
    }

    private static String withAPrefix(String host) {
        return "a." + host;
    }

    private static String withDPrefix(String host) {
        return "d." + host;
    }
}
