/*
 * Extends the item record with shop id, shop title and current sort, and adds getter/setter pairs,
 * several of which alias inherited fields under other names.
 */
package com.taobao.business.shop.dataobject;

/**
 * 搜索的商品数据结构<br>
 * 用来记录每个商品信息<br>
 * 继承{@code  GoodDataObject}  
 */
public class SearchGoodDataObject extends GoodDataObject{
	public String shopID="";
	public String shopTitle="";
	
	//当前排序
	public String currentSort = "";    
	
    public String getShopID() {
    	return shopID;
    }
    public void setShopID(String id) {
    	shopID = id;
    }
    public String getShopTitle() {
    	return shopTitle;
    }
    public void setShopTitle(String t) {
    	shopTitle = t;
    }
    public String getCurrentSort() {
    	return currentSort;
    }
    public void setCurrentSort(String s) {
    	currentSort = s;
    }
    /**
     * Despite the url name, this pair reads and writes auctionId.
     */
    public String getAuction_url() {
		return auctionId;
	}
	public void setAuction_url(String auctionUrl) {
		auctionId = auctionUrl;
	}
	/**
	 * Maps to the inherited picUrl.
	 */
	public String getPic_url() {
		return picUrl;
	}
	public void setPic_url(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Maps to the inherited sold field.
	 */
	public String getSold_count() {
		return sold;
	}
	public void setSold_count(String soldCount) {
		sold = soldCount;
	}
	/**
	 * Price maps to reservePrice, not salePrice.
	 */
	public String getPrice() {
		return reservePrice;
	}
	public void setPrice(String price) {
		reservePrice = price;
	}
}
