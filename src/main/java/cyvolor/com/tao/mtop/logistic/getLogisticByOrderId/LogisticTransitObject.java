package cyvolor.com.tao.mtop.logistic.getLogisticByOrderId;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 物流进度中的一条记录. 目前没有调用方读取其中的字段.
 */
public class LogisticTransitObject implements IMTOPDataObject {
}
