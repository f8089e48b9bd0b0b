package cyvolor.com.taobao.mtop.trade.queryBagQuantity;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 接口mtop.trade.queryBagQuantity 返回的 data 部分. 目前没有调用方读取其中的字段.
 */
public class Data implements IMTOPDataObject {
}
