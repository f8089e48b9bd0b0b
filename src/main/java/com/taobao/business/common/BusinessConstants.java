/*
 * Holds string constants for request parameter names, a gateway URL and client identifiers, with
 * no behaviour of its own.
 */
package com.taobao.business.common;

public class BusinessConstants {

	/**保存有关mtop信息的内部类*/
	public static final class MTop {
		/**
		 * Ends with '?', so query parameters can be appended directly.
		 */
		public static final String URL_TOP_DETAIL = "http://gw.api.taobao.com/router/rest?";
		public static final String ADDRESS_ID = "addressId";// 地址ID
		public static final String PAGE_NO = "pageNo";
		public static final String PAGE_SIZE = "pageSize";
		public static final String SID = "sid";
		public static final String ADDRESS_INFO = "address_info";// 地址地域类别
		public static final String CART_ID = "cartIds";
		public static final String CART_TYPE = "cartType";// 购物车类型
		public static final String DELIVER_ID = "deliverId";// 配送方式ID

	}
	
	public static final String USERAGENTSTR = "anclient";
	//ttid key
	public static final String TTIDKEY = "taobaoandroidttidkey";

	
}
