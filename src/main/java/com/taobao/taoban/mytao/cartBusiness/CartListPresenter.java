/*
 * Turns the cart query result into a flat list of rows and keeps the selection state in step with
 * those rows. The constructor sends a QueryBagListRequest through an MTOP list helper and
 * ResponseRestructor into a ListDataSource and ListDataLogic, and CartAdapter renders the rows.
 * Load events come back through the StateListener methods and are passed on to the listener given
 * by the caller. Each group header is followed by its items, and one invalid-group row comes last.
 * Parsing, checking and removal all share the groups and selectedItems lists, so reloadWithSid
 * clears them before fetching again, and destroy must be the last call.
 */
package com.taobao.taoban.mytao.cartBusiness;

import android.app.Activity;
import android.taobao.apirequest.IDataRestructor;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.ListDataSource;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.StateListener;
import android.taobao.imagebinder.ImagePoolBinder;
import android.taobao.listview.ListRichView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.mytao.cartBusiness.CartModels.CartGroupObject;
import com.taobao.taoban.mytao.cartBusiness.CartModels.CartItemObject;
import com.taobao.taoban.mytao.cartBusiness.CartModels.InvalidGroupObject;

import java.util.ArrayList;
import java.util.List;

import cyvolor.taobao.mtop.queryBagList.BagList;
import cyvolor.taobao.mtop.queryBagList.Data;
import cyvolor.taobao.mtop.queryBagList.GroupItem;
import cyvolor.taobao.mtop.queryBagList.Item;
import cyvolor.taobao.mtop.queryBagList.QueryBagListRequest;
import cyvolor.taobao.mtop.queryBagList.QueryBagListResponse;

public class CartListPresenter implements StateListener {
	/**
	 * Serves both as the list adapter bound by ListDataLogic and as the scroll listener of the
	 * list view; every visible change ends with a call to its notifyDataSetChanged.
	 */
	private CartAdapter scrollListener = null;
	private ListDataSource dataSource = null;
	private ListDataLogic dataLogic = null;
	private StateListener stateListener = null;
	/**
	 * Valid groups in response order, filled by ResponseRestructor; areAllGroupsChecked reads this
	 * list.
	 */
	private List<CartGroupObject> groups = new ArrayList<CartGroupObject>();
	/**
	 * Checked items in the order they were checked; updateSelection keeps each item in this list
	 * at most once.
	 */
	private List<CartItemObject> selectedItems = new ArrayList<CartItemObject>();
	/**
	 * Copied from the bag list on each parse; it stays 0 until a response with a bag list arrives.
	 */
	private int orderLimit;
    private QueryBagListRequest request;
    /**
     * Static, so the last parsed response or isEmptyCart sets it for every presenter instance; it
     * is true when the cart has invalid items but no valid group.
     */
    public static boolean onlyInvalidItems = false;
	
	public CartListPresenter(Activity activity, ListRichView listRichView, StateListener stateListener){
		super();
		this.stateListener = stateListener;
		scrollListener = new CartAdapter(activity, 3, 1);
		listRichView.setOnScrollListener(scrollListener);
		MTOPListConnectorHelper helper = new MTOPListConnectorHelper(QueryBagListResponse.class,null);
		request = new QueryBagListRequest();
		request.setSid(TaobanApplication.getCurrentUser().sid);
        request.setFilterCItem(false);
		helper.setInputObj(request);
		helper.setDataRestructor(new ResponseRestructor());
		// The data logic pulls pages from this source, which sends the request through the helper
		// and hands each response to ResponseRestructor.
		dataSource = new ListDataSource(helper, activity.getApplication());
		dataLogic = new ListDataLogic(scrollListener, dataSource, 2, new
				ImagePoolBinder(0, "cartlist", activity.getApplication(), 1, 1));
		dataLogic.setPageSize(100);
		// Registers this presenter as the state listener, so load events reach the forwarding
		// methods below.
		listRichView.bindDataLogic(dataLogic, this);
	}
	
	/**
	 * The selection and group lists are cleared first because the restructor appends to groups on
	 * every parse; then the old rows are dropped and the first page is requested again under the
	 * new sid.
	 */
	public void reloadWithSid(String sid){
		selectedItems.clear();
		groups.clear();
		request.setSid(sid);
		dataLogic.clear();
		dataLogic.nextPage();
	}
	
	public void notifyDataChanged(){
		scrollListener.notifyDataSetChanged();
	}
	
	/**
	 * Removes each row and then refreshes the list once; an empty list causes no refresh.
	 */
	private void removeItems(List<CartItemObject> list){
		for(CartItemObject item : list){
			removeItem(item);
		}
		if (list.size()>0) scrollListener.notifyDataSetChanged();
	}
	
	/**
	 * Removes one item row, and also its group header if that header is left with no item under
	 * it. The neighbours are read before the removal. Example: with rows [GroupA, item1, GroupB],
	 * removing item1 gives index 1, prev GroupA and next GroupB; GroupB is not an item, so GroupA
	 * is removed too. The item is also dropped from its group's own items list.
	 */
	private void removeItem(CartItemObject item){
		ItemDataObject prev = null;
		ItemDataObject next = null;
		List<ItemDataObject> tempList = (List<ItemDataObject>) scrollListener.getData();
		int index = tempList.indexOf(item);
		// An index of 0, or -1 when the item is not found, leaves prev null, so no header is
		// removed.
		if (index > 0) prev = tempList.get(index-1);
		if (index < tempList.size()-1) next = tempList.get(index+1);
		dataLogic.removeMemItem(item);
		if (prev instanceof CartGroupObject && !(next instanceof CartItemObject))
			dataLogic.removeMemItem(prev);
		item.getGroup().getItems().remove(item);
	}
	
	/**
	 * The list is cleared after the removal because removeItems iterates over this same list.
	 */
	public void removeSelectedItems(){
		removeItems(selectedItems);
		selectedItems.clear();
	}
	
	/**
	 * Removes the row of the given item and then drops the item from the selection; a null item
	 * does nothing.
	 */
	public void deselectItem(CartItemObject item){
		CartItemObject target = new CartItemObject();
		if (item!= null){
			removeItem(item);
			for(CartItemObject goods: selectedItems){
				if (goods.getItem().getItemHiddenPart().getCartId() 
						== item.getItem().getItemHiddenPart().getCartId()){
					target = goods;
				}
			}
			if (target != null){
				selectedItems.remove(item);
				scrollListener.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Only currently selected rows are matched against the cart ids. Matches are collected first
	 * and taken out of selectedItems after the loops, because removing during the for-each over
	 * selectedItems would throw ConcurrentModificationException.
	 */
	public void removeItemsByCartId(List<String> cartIds){
		List<CartItemObject> tempList = new ArrayList<CartItemObject>();
		for(String id: cartIds){
			for(CartItemObject item:selectedItems)
				if(TextUtils.equals(item.getItem().getItemHiddenPart().getCartId(), id)){
					removeItem(item);
					tempList.add(item);
				}
		}
		for(CartItemObject item:tempList){
			selectedItems.remove(item);
		}
		if (tempList.size()>0) scrollListener.notifyDataSetChanged();
	}
	
	/**
	 * Removes the row of the given item and takes the item out of the selection when a selected
	 * item has the same cart id; the list refreshes whenever the item is non-null.
	 */
	public void removeMatchingItem(CartItemObject oldCartItem){
		if (oldCartItem!= null){
			removeItem(oldCartItem);
			for(CartItemObject goods: selectedItems){
				if (TextUtils.equals(goods.getItem().getItemHiddenPart().getCartId(), 
						oldCartItem.getItem().getItemHiddenPart().getCartId())){
					// The break is required, because continuing the for-each after a removal from
					// selectedItems would throw ConcurrentModificationException.
					selectedItems.remove(oldCartItem);
					break;
				}
			}
			scrollListener.notifyDataSetChanged();
		}
	}
	
	/**
	 * Reports whether the cart has nothing to show, and has side effects. If the first row is the
	 * invalid group, meaning there are no valid groups, and that group has items, onlyInvalidItems
	 * is set to true. If the first row is a group header, that group is expanded.
	 */
	public boolean isEmptyCart(){
		boolean isEmpty = false;
	    if (dataLogic.getMemItemCount()==0) 
	    	isEmpty = true;
	    else if (dataLogic.getItem(0) instanceof InvalidGroupObject){
	    	if (getInvalidItemCount() ==0) isEmpty = true;
	    	else{
	    		onlyInvalidItems = true;
	    	}
	    }else{
	    	if (dataLogic.getItem(0) instanceof CartGroupObject){
				CartGroupObject group = (CartGroupObject)dataLogic.getItem(0);
				if(!group.isExpanded())
					group.setExpanded(true);
			}
	    	isEmpty = false;
	    }
	    return isEmpty;
	}
	
	/**
	 * Scans from the end because the restructor appends the invalid-group row last. It stops at
	 * the first such row and returns that row's item count, or 0 when there is no such row or it
	 * has no group data.
	 */
	public int getInvalidItemCount() {
		for (int index = dataLogic.getMemItemCount()-1;index>=0;index--){
			ItemDataObject itemData = dataLogic.getItem(index);
			if (itemData instanceof InvalidGroupObject){
				InvalidGroupObject temp = (InvalidGroupObject)itemData;
			    if (temp.getGroupItem()!= null){
			    	return temp.getGroupItem().getItemList().size();
			    }
				break;
			}
		}
		return 0;
	}

	/**
	 * Replaces the item list of the last invalid-group row found from the end; it does nothing
	 * when there is no such row or the row has no group data.
	 */
	public void setInvalidItems(ArrayList<Item> items) {
		for (int index = dataLogic.getMemItemCount()-1;index>=0;index--){
			ItemDataObject itemData = dataLogic.getItem(index);
			if (itemData instanceof InvalidGroupObject){
				InvalidGroupObject temp = (InvalidGroupObject)itemData;
			    if (temp.getGroupItem()!= null){
			    	temp.getGroupItem().setItemList(items);
			    }
				break;
			}
		}
	}
	
	public void setClickListener(View.OnClickListener listener){
		scrollListener.setOnItemClickListener(listener);
	}
	
	public void setLongClickListener(View.OnLongClickListener listener){
		scrollListener.setOnItemLongClickListener(listener);
	}

	public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
		scrollListener.setOnItemCheckedChangeListener(listener);
	}
	
	public void flushImageCache(){
		dataLogic.flushImg2Cache();
	}
	
	/**
	 * Destroys the data logic and nulls the fields, so no other method of this presenter may be
	 * called afterwards.
	 */
	public void destroy(){
		groups.clear();
		groups = null;
		
		dataLogic.destroy();
		scrollListener = null;
		dataSource = null;
		dataLogic = null;
		stateListener = null;
	}

	/**
	 * Each StateListener callback checks for null because destroy clears stateListener.
	 */
	@Override
    public void startReceive() {
        if (stateListener!= null)
          stateListener.startReceive();
    }

	@Override
    public void loadFinish() {
        if (stateListener!= null)
            stateListener.loadFinish();
    }

	@Override
    public void error(String code, String message) {
        if (stateListener!= null)
            stateListener.error(code, message);
    }
    
	@Override
    public void dataReceived() {
        if (stateListener!= null)
            stateListener.dataReceived();
    }
	
	@Override
	public void needUpdateSelection(int first, int second, int totalCount) {
		if (stateListener!= null)
			stateListener.needUpdateSelection(first,second,totalCount);
	}
	
	/**
	 * Flattens a QueryBagListResponse into the page of rows that the list shows. Example: two
	 * valid groups with 2 and 1 items give the rows [header1, item, item, header2, item, invalid
	 * row], so totalnum is 6. Any other object type yields null.
	 */
	private class ResponseRestructor implements IDataRestructor {
		public Object restruct(Object obj) {
			PageDataObject itemsDO = null;
            if (obj instanceof QueryBagListResponse) {
            	
                QueryBagListResponse response = (QueryBagListResponse) obj;
                itemsDO = new PageDataObject();
                ArrayList<ItemDataObject> itemList = new ArrayList<ItemDataObject>();
                //获取有效商品
                BagList bagList = ((Data) response.getData()).getBagList();
                // Without a bag list the page object carries no rows, and orderLimit and
                // onlyInvalidItems keep their previous values.
                if(bagList != null){
                    orderLimit = bagList.getOrderLimit();
                    List<GroupItem> validGroups = bagList.getValidGroupList();
                    if(validGroups != null)
                    for (int i = 0; i < bagList.getValidGroupList().size(); i++){
                    	GroupItem validGroup = (GroupItem) bagList.getValidGroupList().get(i);
                    	CartGroupObject groupDO = new CartGroupObject();
                    	groupDO.setGroupInfo(validGroup.getGroupInfo());
                    	// Only the first group starts expanded.
                    	if (i==0) groupDO.setExpanded(true);
                    	groupDO.setItems(new ArrayList<CartItemObject>());
                    	itemList.add(groupDO);
                    	groups.add(groupDO);
                    	// Each item keeps a link back to its header, which removeItem and
                    	// setItemChecked both use.
                    	for(Item item: validGroup.getItemList()){
                    		CartItemObject cartItemDO = new CartItemObject();
                    		cartItemDO.setItem(item);
                    		cartItemDO.setGroup(groupDO);
                    		itemList.add(cartItemDO);
                    		groupDO.getItems().add(cartItemDO);
                    	}
                    }
                    // The invalid-group row is appended even when the response has no invalid
                    // group, so lookups from the end always find it.
                    InvalidGroupObject invalidObj = new InvalidGroupObject();
                    invalidObj.setGroupItem(bagList.getInvalidGroup());
                    itemList.add(invalidObj);
                    if ((validGroups == null || validGroups.size()==0) && invalidObj.getGroupItem() != null
                    		&& invalidObj.getGroupItem().getItemList().size()!=0){
                    	onlyInvalidItems = true;
                    }else{
                    	onlyInvalidItems = false;
                    }
                    itemsDO.totalnum = itemList.size();
                    itemsDO.data = new ItemDataObject[itemList.size()];
                    itemsDO.data = itemList.toArray(itemsDO.data);
                }
                // The first ret entry is split on ':' into a code and a message. A code other than
                // SUCCESS is copied to the page as the error, while an entry without ':' sets no
                // error.
                String[] retMsg = response.getRet()[0].split(":");
                if(retMsg.length >=2 && !TextUtils.equals(retMsg[0], "SUCCESS")){
                	itemsDO.errorCode = retMsg[0];
                	itemsDO.errStr = retMsg[1];
                }
            }
            return itemsDO;
        }

    }

	/**
	 * Checks every loaded item row whose cart id matches one in originList. It goes through
	 * setItemChecked, so group checks and selectedItems follow along, and items are matched by
	 * cart id rather than by object.
	 */
	public void syncSelection(List<CartItemObject> originList) {
		for (int index = 0;index<dataLogic.getMemItemCount();index++){
			ItemDataObject tempDo = dataLogic.getItem(index);
			if (tempDo instanceof CartItemObject){
				for (CartItemObject goodsDo:originList){
					CartItemObject temp = (CartItemObject)tempDo;
					Log.e("tempDo+goodsDo", temp.getItem().getItemHiddenPart().getCartId()
							+ "+" + goodsDo.getItem().getItemHiddenPart().getCartId());
					if (TextUtils.equals(temp.getItem().getItemHiddenPart()
							.getCartId(), goodsDo.getItem().getItemHiddenPart()
							.getCartId())) {
						setItemChecked(true, (CartItemObject) tempDo);
					}
				}
			}
		}
		scrollListener.notifyDataSetChanged();
	}
	
	/**
	 * Applies the state to the header and all of its items, then reports whether every group in
	 * groups is now checked; this is also true when groups is empty.
	 */
	public boolean setGroupChecked(boolean checked, CartGroupObject groupItem){
		groupItem.setChecked(checked);
		for(CartItemObject goods: groupItem.getItems()){
			goods.setChecked(checked);
			updateSelection(goods,checked);
		}
		notifyDataChanged();
		return areAllGroupsChecked();
	}

	/**
	 * The header ends up checked only when this item is checked and every sibling is checked, and
	 * unchecking any item unchecks the header. Example: in a group of 3 with 2 checked, checking
	 * the third makes all three true, so the header is checked.
	 */
	public boolean setItemChecked(boolean checked, CartItemObject item){
		item.setChecked(checked);
		updateSelection(item,checked);
		CartGroupObject parentGroup = item.getGroup();
		boolean allItemsChecked = true;
		for(CartItemObject goods:parentGroup.getItems()){
			if (goods.isChecked()!= checked){
				allItemsChecked = false;
				break;
			}
		}
		if (allItemsChecked && checked){
			parentGroup.setChecked(true);
		}else {
			parentGroup.setChecked(false);
		}
		notifyDataChanged();
		return areAllGroupsChecked();
	}
	
	private boolean areAllGroupsChecked(){
		boolean allGroupChecked = true;
		for(CartGroupObject group:groups){
			if (!group.isChecked()){
				allGroupChecked = false;
				break;
			}
		}
		return allGroupChecked;
	}
	
	/**
	 * Removing before adding keeps the item in the list at most once and moves a rechecked item to
	 * the end.
	 */
	private void updateSelection(CartItemObject cartItemObject, boolean check) {
		selectedItems.remove(cartItemObject);
		if (check)
			selectedItems.add(cartItemObject);
	}

	/**
	 * Returns the live list, so callers see the presenter's selection and can change it.
	 */
	public List<CartItemObject> getSelectedItems(){
		return selectedItems;
	}
	
	public List<CartGroupObject> getGroups(){
		return groups;
	}
	
	public int getOrderLimit(){
		return orderLimit;
	}
	
	/**
	 * Collects the distinct groups of the selected items, in the order their first selected item
	 * appears; the local list shadows the groups field.
	 */
	public List<CartGroupObject> getSelectedGroups(){
		List<CartGroupObject> groups = new ArrayList<CartGroupObject>();
		for(CartItemObject item: selectedItems){
			if(!groups.contains(item.getGroup())){
				groups.add(item.getGroup());
			}
		}
		return groups;
	}
	
	
}
