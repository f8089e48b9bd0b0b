/*
 * An Activity with no behavior of its own that only exposes a string key constant.
 */
package com.taobao.taoban.mytao.order.alipay;

import android.app.Activity;

public class AlipayActivity extends Activity{
	public static final String Alipay_URL="alipay_url";
}
