/*
 * Compile-time constants, so callers copy these values in when they are built.
 */
package android.taobao.common;

/**
 * SDK统计事件的页面ID
 */
public class SDKConstants {
	public static final int ID_PAGE_IMG_STAT = 65101;
	public static final int ID_PAGE_API_STAT = 65102;
	public static final int ID_PAGE_API_TIME_STAT = 65103;
}
