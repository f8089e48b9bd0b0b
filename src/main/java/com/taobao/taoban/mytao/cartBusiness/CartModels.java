/*
 * Data objects for the cart list rows. A CartGroupObject is a group header that owns its
 * CartItemObject rows, each item points back to its header, and InvalidGroupObject wraps the
 * response's invalid group. Group and item rows share a checked flag through CheckableDataObject.
 * All three return true from every isChanged call.
 */
package com.taobao.taoban.mytao.cartBusiness;

import android.taobao.datalogic.ItemDataObject;

import java.lang.ref.WeakReference;
import java.util.List;

import cyvolor.taobao.mtop.queryBagList.GroupInfo;
import cyvolor.taobao.mtop.queryBagList.GroupItem;
import cyvolor.taobao.mtop.queryBagList.Item;

public class CartModels {
	/**
	 * Checked state shared by group headers and item rows; the presenter keeps a header's flag in
	 * step with the flags of its items.
	 */
	public abstract static class CheckableDataObject extends ItemDataObject {
    	private boolean checked = false;

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

    }
	
    //物品组
    public static class CartGroupObject extends CheckableDataObject {
    	private GroupInfo groupInfo;
    	/**
    	 * Items of this group in row order; the presenter removes an item from this list when its
    	 * row is deleted.
    	 */
    	private List<CartItemObject> items;
    	private boolean expanded = false;
    	
		public boolean isExpanded() {
			return expanded;
		}

		public void setExpanded(boolean expanded) {
			this.expanded = expanded;
		}

		public GroupInfo getGroupInfo() {
			return groupInfo;
		}

		public void setGroupInfo(GroupInfo groupInfo) {
			this.groupInfo = groupInfo;
		}

		public List<CartItemObject> getItems() {
			return items;
		}

		public void setItems(List<CartItemObject> items) {
			this.items = items;
		}

		@Override
		public boolean isChanged() {
			return true;
		}
	
    }
        
    //购物车商品条目
    public static class CartItemObject extends CheckableDataObject {
    	/**
    	 * Held weakly, so getGroup returns null once the header is no longer strongly reachable;
    	 * the presenter's groups list and loaded rows hold it until a reload or destroy clears
    	 * them.
    	 */
    	private WeakReference<CartGroupObject> groupRef;
    	private boolean enabled = false;
    	private boolean highlighted = false;
    	private boolean expanded = false;
    	private Item item;
    	
    	public boolean isExpanded() {
			return expanded;
		}

		public void setExpanded(boolean expanded) {
			this.expanded = expanded;
		}

		public boolean isHighlighted() {
			return highlighted;
		}

		public void setHighlighted(boolean highlighted) {
			this.highlighted = highlighted;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

    	public Item getItem() {
			return item;
		}

		public void setItem(Item item) {
			this.item = item;
		}

		public CartGroupObject getGroup() {
			return groupRef.get();
		}
		
		/**
		 * Must be called before getGroup, which otherwise throws NullPointerException because
		 * groupRef is still null.
		 */
		public void setGroup(CartGroupObject groupDO) {
			this.groupRef = new WeakReference<CartModels.CartGroupObject>(groupDO);
		}
		
		@Override
		public boolean isChanged() {
			return true;
		}
	
    }
    
    //失效物品组
    public static class InvalidGroupObject extends ItemDataObject {
        
    	/**
    	 * Null when the response has no invalid group; the presenter checks for that case before
    	 * reading it.
    	 */
    	private GroupItem groupItem;

		public GroupItem getGroupItem() {
			return groupItem;
		}

		public void setGroupItem(GroupItem groupItem) {
			this.groupItem = groupItem;
		}

		@Override
		public boolean isChanged() {
			return true;
		}
	
    }
    
}
