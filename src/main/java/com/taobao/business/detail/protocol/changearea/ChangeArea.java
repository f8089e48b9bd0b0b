/*
 * Holds an item's detail data for a chosen delivery area: price units, point ratio and counts,
 * delivery and mall info, the SKU, the area-sold flag, grouped service units and the item itself.
 * It has no logic of its own. Each field is read and written through a plain getter and setter
 * pair.
 */
package com.taobao.business.detail.protocol.changearea;

import android.taobao.common.i.IMTOPDataObject;

import com.taobao.business.detail.dataobject.Delivery;
import com.taobao.business.detail.dataobject.Item;
import com.taobao.business.detail.dataobject.MallInfo;
import com.taobao.business.detail.dataobject.PriceUnitItem;
import com.taobao.business.detail.dataobject.ServiceUnitItem;
import com.taobao.business.detail.dataobject.Sku;

import java.util.ArrayList;

public class ChangeArea implements IMTOPDataObject {

	private PriceUnitItem[] priceUnits;

	private String pointratio;
	private String pointcounts;
	private boolean hasChance;

	//交贷
	private Delivery delivery;
	private MallInfo mallInfo;

	private String areaId;
	private Sku sku;
	private boolean areaSold;
	/**
	 * A list of lists: the outer list holds groups, and each inner list holds that group's
	 * ServiceUnitItem entries.
	 */
	private ArrayList<ArrayList<ServiceUnitItem>> serviceUnits;
	private Item item;

	public PriceUnitItem[] getPriceUnits() {
		return priceUnits;
	}

	public void setPriceUnits(PriceUnitItem[] priceUnits) {
		// Keeps the caller's array itself, not a copy, so later changes to its elements show
		// through here.
		this.priceUnits = priceUnits;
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

	public boolean isHasChance() {
		return hasChance;
	}

	public void setHasChance(boolean hasChance) {
		this.hasChance = hasChance;
	}

	public Delivery getDelivery() {
		return delivery;
	}

	public void setDelivery(Delivery delivery) {
		this.delivery = delivery;
	}

	public MallInfo getMallInfo() {
		return mallInfo;
	}

	public void setMallInfo(MallInfo mallInfo) {
		this.mallInfo = mallInfo;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public Sku getSku() {
		return sku;
	}

	public void setSku(Sku sku) {
		this.sku = sku;
	}

	public boolean isAreaSold() {
		return areaSold;
	}

	public void setAreaSold(boolean areaSold) {
		this.areaSold = areaSold;
	}

	public ArrayList<ArrayList<ServiceUnitItem>> getServiceUnits() {
		return serviceUnits;
	}

	public void setServiceUnits(
			ArrayList<ArrayList<ServiceUnitItem>> serviceUnits) {
		// Stores the given list reference, so changes the caller makes to either the outer or the
		// inner lists afterwards are visible here.
		this.serviceUnits = serviceUnits;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}
}
