package cyvolor.com.tao.mtop.logistic.getLogisticByOrderId;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 包裹中的一件商品. 目前没有调用方读取其中的字段.
 */
public class LogisticPackageItemObject implements IMTOPDataObject {
}
