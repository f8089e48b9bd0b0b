package cyvolor.com.tao.mtop.order.queryCancelOrderInfo;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 退款原因列表中的一项. 目前没有调用方读取其中的字段.
 */
public class ReasonsObject implements IMTOPDataObject {
}
