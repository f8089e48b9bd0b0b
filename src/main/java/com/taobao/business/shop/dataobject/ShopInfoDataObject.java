package com.taobao.business.shop.dataobject;

/**
 * 店铺信息数据结构<br>
 * 用来记录店铺信息<br>
 */
public class ShopInfoDataObject{
	/**
	 * No default, so this stays null when the server omits it.
	 */
	public String sellerId;

     /**
      * No default, so this can be null.
      */
     public String starts;           //星级
     /**
      * Count fields default to "0" and the good-rating field defaults to "100%", so a missing
      * value shows as zero or full rating rather than blank.
      */
     public String productCount = "0";    //宝贝数量
     public String rateSum = "0";          //成交量

     public String id = "";  //id
     public String title = "";   //店铺名称       
     public String isMall = ""; //是否是mall店
     public String nick = ""; //店铺掌柜
     public String wapIcon = "";	//wap图标的地址
     public String picUrl = "";    //图片路径
     public String rankType = ""; //店铺等级
     public String rankNum = "0";   //店铺等级range
     public String city = "";   //所处城市
     public String prov = "";   //省会
     public String phone = "";    //注册电话
     public String phoneExt = "";   //注册电话的分机
     public String collectorCount = "0";       //收藏人数
     
     public String merchandisScore = "";    //店铺描述相符
     public String mg = "";
     public String serviceScore = "";   //卖家服务态度
     public String sg = "";
     public String consignmentScore = "";   //物流配送速度
     public String cg = "";
    
     public String sellerGoodPercent = "100%";  //好评率
     
}
