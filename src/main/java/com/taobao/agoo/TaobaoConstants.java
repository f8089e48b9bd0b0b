/*
 * Empty interface that makes the inherited BaseConstants available under this package.
 */
package com.taobao.agoo;

import org.android.agoo.client.BaseConstants;

public interface TaobaoConstants extends BaseConstants{

}
