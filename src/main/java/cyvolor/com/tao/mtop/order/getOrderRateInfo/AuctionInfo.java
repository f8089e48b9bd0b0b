package cyvolor.com.tao.mtop.order.getOrderRateInfo;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 拍卖评价中每一个商品的具体信息. 目前没有调用方读取其中的字段.
 */
public class AuctionInfo implements IMTOPDataObject {
}
