/*
 * One text piece of a description; getItemInfo fills text, and WapDetailBusiness escapes it into a
 * span.
 */
package com.taobao.business.topdetail.dataobject;

import android.taobao.datalogic.ItemDataObject;

/**
 * WAP返回的商品详情数据是一个集合,数据可能是WapPicDataObject或者WapTextDataObject,
 * WapTextDataObject有一个字符串text为对应的文本字符串
 *
 */
public class WapTextDataObject extends ItemDataObject
{
    public String text;
}
