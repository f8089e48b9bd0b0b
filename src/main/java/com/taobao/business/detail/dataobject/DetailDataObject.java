/*
 * Gathers the sections of an item's detail result, including trade, pricing, promotion, SKU,
 * seller, delivery, guarantees, properties, services and tips, behind getter and setter pairs with
 * no logic of their own. Getters return the stored references themselves and setters keep the
 * passed ones, so arrays, lists and maps are shared with callers rather than copied.
 */
package com.taobao.business.detail.dataobject;

import android.taobao.common.i.IMTOPDataObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * detail data object
 */
public class DetailDataObject implements IMTOPDataObject {
	/**
	 * Every section reference starts null, so a result that never sets a section makes its getter
	 * return null; callers must check before use.
	 */
	private JhsItemInfo jhsItemInfo = null;
	private Trade trade = null;
	private PromotionItem[] promotion = null;
	private PriceUnitItem[] priceUnits = null;
	// 购买返积分比例
	private String pointratio = null;
	// 淘金币个数
	private String pointcounts = null;
	// 服务
	private ArrayList<ArrayList<ServiceUnitItem>> serviceUnits;
	private Sku sku = null;
	private Seller seller = null;
	private boolean hasChance = false;
	private Item item = null;
	private GuaranteeItem[] guarantees;
	private Delivery delivery = null;
	private PropItem[] props;
	private MallInfo mallInfo = null;
	private String areaId = null;
	/**
	 * Defaults to true, so an object whose area flag is never set reports the item as sold in its
	 * area.
	 */
	private boolean areaSold = true;
	/**
	 * Maps each key to a list of string maps, so one key can carry several entries, each with its
	 * own named string values.
	 */
	private HashMap<String, ArrayList<HashMap<String, String>>> tips = null;
	private EbookTO ebookTO = null;



	public Trade getTrade() {
		return trade;
	}

	public void setTrade(Trade trade) {
		this.trade = trade;
	}

	public PromotionItem[] getPromotion() {
		return promotion;
	}

	public void setPromotion(PromotionItem[] promotion) {
		this.promotion = promotion;
	}

	public PriceUnitItem[] getPriceUnits() {
		return priceUnits;
	}

	public void setPriceUnits(PriceUnitItem[] priceUnits) {
		this.priceUnits = priceUnits;
	}

	public ArrayList<ArrayList<ServiceUnitItem>> getServiceUnits() {
		return serviceUnits;
	}

	public void setServiceUnits(ArrayList<ArrayList<ServiceUnitItem>> serviceUnits) {
		this.serviceUnits = serviceUnits;
	}

	public String getPointratio() {
		return pointratio;
	}

	public void setPointratio(String pointratio) {
		this.pointratio = pointratio;
	}

	public String getPointcounts() {
		return pointcounts;
	}

	public void setPointcounts(String pointcounts) {
		this.pointcounts = pointcounts;
	}

	public Sku getSku() {
		return sku;
	}

	public void setSku(Sku sku) {
		this.sku = sku;
	}

	public Seller getSeller() {
		return seller;
	}

	public void setSeller(Seller seller) {
		this.seller = seller;
	}

	public boolean isHasChance() {
		return hasChance;
	}

	public void setHasChance(boolean hasChance) {
		this.hasChance = hasChance;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public GuaranteeItem[] getGuarantees() {
		return guarantees;
	}

	public void setGuarantees(GuaranteeItem[] guarantees) {
		this.guarantees = guarantees;
	}

	public Delivery getDelivery() {
		return delivery;
	}

	public void setDelivery(Delivery delivery) {
		this.delivery = delivery;
	}

	public PropItem[] getProps() {
		return props;
	}

	public void setProps(PropItem[] props) {
		this.props = props;
	}

	public MallInfo getMallInfo() {
		return mallInfo;
	}

	public void setMallInfo(MallInfo mallInfo) {
		this.mallInfo = mallInfo;
	}

	public JhsItemInfo getJhsItemInfo() {
		return jhsItemInfo;
	}

	public void setJhsItemInfo(JhsItemInfo jhsItemInfo) {
		this.jhsItemInfo = jhsItemInfo;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	/**
	 * Returns true unless setAreaSold(false) has been called.
	 */
	public boolean isAreaSold() {
		return areaSold;
	}

	public void setAreaSold(boolean areaSold) {
		this.areaSold = areaSold;
	}

	/**
	 * Returns the live map, or null when no tips were set.
	 */
	public HashMap<String, ArrayList<HashMap<String, String>>> getTips() {
		return tips;
	}

	public void setTips(HashMap<String, ArrayList<HashMap<String, String>>> tips) {
		this.tips = tips;
	}

	public EbookTO getEbookTO() {
		return ebookTO;
	}

	public void setEbookTO(EbookTO ebookTO) {
		this.ebookTO = ebookTO;
	}
}
