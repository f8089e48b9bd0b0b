/*
 * Holds what a cart item shows on screen: title, picture, sku text and count.
 */
package cyvolor.taobao.mtop.queryBagList;

import android.taobao.common.i.IMTOPDataObject;
import java.io.Serializable;

/**
 * 宝贝的显示部分: 标题、图片、sku 描述和购买数量
 */
public class ItemDisplayPart implements IMTOPDataObject, Serializable {

	private static final long serialVersionUID = -2854497833985859590L;

	private String title;
	private String pic;
	private String skuInfo;
	/**
	 * Unlike most quantities in these classes this is an int, so it reads 0 when never set and
	 * needs no parsing.
	 */
	private int quantity;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSkuInfo() {
		return skuInfo;
	}

	public void setSkuInfo(String skuInfo) {
		this.skuInfo = skuInfo;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
