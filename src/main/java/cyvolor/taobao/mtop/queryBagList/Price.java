/*
 * Groups four price values for one entry, original, unit, descend and tprice, kept as strings
 * exactly as supplied, with no arithmetic done here.
 */
package cyvolor.taobao.mtop.queryBagList;

import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;

/**
 * 
 * 用于标示相应的json对象
 */
public class Price implements IMTOPDataObject, Serializable {
	private static final long serialVersionUID = -8153984357609019441L;
	private String originalPrice;
	private String unitPrice;
	private String descendPrice;
	private String tprice;

	/**
	 * Sets all four values in the declared order; because every argument is a String, swapping two
	 * of them compiles and silently mislabels the prices.
	 */
	public Price(String originalPrice, String unitPrice, String descendPrice,
			String tprice) {
		super();
		this.originalPrice = originalPrice;
		this.unitPrice = unitPrice;
		this.descendPrice = descendPrice;
		this.tprice = tprice;
	}

	/**
	 * The no-arg constructor leaves every field null, for code that fills the object through its
	 * setters.
	 */
	public Price() {
		super();
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public String getDescendPrice() {
		return descendPrice;
	}

	public String getTprice() {
		return tprice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setDescendPrice(String descendPrice) {
		this.descendPrice = descendPrice;
	}

	public void setTprice(String tprice) {
		this.tprice = tprice;
	}

}
