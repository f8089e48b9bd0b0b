package cyvolor.com.tao.mtop.order.getOrderRateInfo;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 评价的扩展选项. 目前没有调用方读取其中的字段.
 */
public class ExtendsRateOptions implements IMTOPDataObject {
}
