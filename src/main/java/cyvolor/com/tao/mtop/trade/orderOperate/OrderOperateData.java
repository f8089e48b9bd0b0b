package cyvolor.com.tao.mtop.trade.orderOperate;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 接口mtop.trade.orderOperate 返回的 data 部分. 目前没有调用方读取其中的字段.
 */
public class OrderOperateData implements IMTOPDataObject {
}
