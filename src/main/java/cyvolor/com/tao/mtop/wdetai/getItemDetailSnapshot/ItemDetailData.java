/*
 * Flat data object for the item snapshot returned through GetItemDetailSnapshotResponse. Every
 * field is held as a String with a plain getter and setter, including ids, prices, times and flags
 * such as canViewSnapshot and archive. Callers must parse numbers or flags themselves and must
 * handle null for any field the payload leaves out.
 */
package cyvolor.com.tao.mtop.wdetai.getItemDetailSnapshot;

import android.taobao.common.i.IMTOPDataObject;

public class ItemDetailData implements IMTOPDataObject{
	
	/**
	 * tradeId is declared apart from the other fields, ahead of them together with its accessors,
	 * but it behaves the same way.
	 */
	private String tradeId;
	public String getTradeId() {
		return tradeId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	private String alipayNo;
	private String archive;
	private String shipping;
	/**
	 * canViewSnapshot, like archive, is text rather than a boolean. A check must compare it
	 * against the expected string instead of using it directly in a condition.
	 */
	private String canViewSnapshot ;
	/**
	 * id and itemNumId are separate fields kept side by side, and this class does not relate one
	 * to the other.
	 */
	private String id ;
	private String itemNumId ;
	private String sellerId ;
	private String title ;
	/**
	 * gmtModified and lastModified are both raw strings with no parsing or format check here.
	 */
	private String gmtModified ;
	private String lastModified;
	private String starts ;
	private String pictUrl ;
	private String auctionType ;
	private String auction ;
	private String bulk ;
	/**
	 * fixPrice is text, so convert it before any arithmetic. Expect null or unparsable input,
	 * since nothing here validates it.
	 */
	private String fixPrice ;
	private String duration ;
	private String stuffStatus ;
	private String location ;
	
	public String getAlipayNo() {
		return alipayNo;
	}
	public void setAlipayNo(String alipayNo) {
		this.alipayNo = alipayNo;
	}
	public String getArchive() {
		return archive;
	}
	public void setArchive(String archive) {
		this.archive = archive;
	}
	public String getShipping() {
		return shipping;
	}
	public void setShipping(String shipping) {
		this.shipping = shipping;
	}
	public String getCanViewSnapshot() {
		return canViewSnapshot;
	}
	public void setCanViewSnapshot(String canViewSnapshot) {
		this.canViewSnapshot = canViewSnapshot;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getItemNumId() {
		return itemNumId;
	}
	public void setItemNumId(String itemNumId) {
		this.itemNumId = itemNumId;
	}
	public String getSellerId() {
		return sellerId;
	}
	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getGmtModified() {
		return gmtModified;
	}
	public void setGmtModified(String gmtModified) {
		this.gmtModified = gmtModified;
	}
	public String getLastModified() {
		return lastModified;
	}
	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}
	public String getStarts() {
		return starts;
	}
	public void setStarts(String starts) {
		this.starts = starts;
	}
	public String getPictUrl() {
		return pictUrl;
	}
	public void setPictUrl(String pictUrl) {
		this.pictUrl = pictUrl;
	}
	public String getAuctionType() {
		return auctionType;
	}
	public void setAuctionType(String auctionType) {
		this.auctionType = auctionType;
	}
	public String getAuction() {
		return auction;
	}
	public void setAuction(String auction) {
		this.auction = auction;
	}
	public String getBulk() {
		return bulk;
	}
	public void setBulk(String bulk) {
		this.bulk = bulk;
	}
	public String getFixPrice() {
		return fixPrice;
	}
	public void setFixPrice(String fixPrice) {
		this.fixPrice = fixPrice;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getStuffStatus() {
		return stuffStatus;
	}
	public void setStuffStatus(String stuffStatus) {
		this.stuffStatus = stuffStatus;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	
	
}
