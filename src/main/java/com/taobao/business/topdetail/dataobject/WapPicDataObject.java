/*
 * One image piece of a description; getItemInfo fills pic_url, and WapDetailBusiness renders it as
 * an img tag.
 */
package com.taobao.business.topdetail.dataobject;

import android.taobao.datalogic.ItemDataObject;

/**
 * WAP返回的商品详情数据是一个集合,数据可能是WapPicDataObject或者WapTextDataObject,
 * WapPicDataObject有一个字符串pic_url为对应的图片链接
 *
 */
public class WapPicDataObject extends ItemDataObject
{
    public String pic_url;
}
