/*
 * Plain holders for the views of the three cart row kinds: item rows, group headers and the
 * invalid-item group. They hold no logic, only public view references.
 */
package com.taobao.taoban.mytao.cartBusiness;

import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.ui.widget.LoadingTextview;

public class CartViewHolders {
	
    /**
     * Views of an item row, including the checkbox, the quantity buttons and loading placeholders
     * for the price and promotion text.
     */
    public static class CartItemViewHolder extends ViewHolder {
		public View contentView, deleteArea, divider;
		public CheckBox checkBox;
		public ImageView image;
		public TextView title, subtitle, priceText, quantityText, originalPriceText;
		public LoadingTextview priceLoadingView, promotionLoadingView; 
		public View bottomBar; 
		public Button increaseButton, decreaseButton;

	}

	/**
	 * 组头
	 */
	public static class GroupHeaderViewHolder extends ViewHolder {
		public TextView title; 
		public View bottomDivider, topDivider;
	}

	/**
	 * 无效商品组
	 */
	public static class InvalidGroupViewHolder extends ViewHolder {
		public View contentView, divider;
		public CheckBox checkBox;
		public TextView title, quantityText, priceText, reasonText, promotionText;
	}
}
