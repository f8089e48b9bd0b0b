package cyvolor.com.tao.mtop.order.sharedObject;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 关联订单中的一件商品. 目前没有调用方读取其中的字段.
 */
public class RelationOrderItemObject implements IMTOPDataObject {
}
