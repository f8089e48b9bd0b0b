/*
 * Lists the invalid cart items that the caller passes in through Intent extras, lets the user
 * select and delete them, and returns the items that are left. onCreate reads the item list and
 * the group info, and initListView loads them through InvalidCartDataSource, which wraps each Item
 * in a CartItemObject under one shared CartGroupObject. Checkbox changes keep selectedItems in
 * step with each item's checked flag. sendSelectionToCart passes that selection to
 * CartActivity.batchDelete, and handleMessage handles codes 400, 500 and 1003. Back, whether by
 * key or by button, returns the remaining items under the same extra key with RESULT_OK.
 */
package com.taobao.taoban.mytao.cart;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.taobao.apirequest.ApiResult;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.ListDataSource;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.StateListener;
import android.taobao.imagebinder.ImagePoolBinder;
import android.taobao.listview.ListRichView;
import android.taobao.util.SafeHandler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.mytao.cartBusiness.CartAdapter;
import com.taobao.taoban.mytao.cartBusiness.CartModels.CartGroupObject;
import com.taobao.taoban.mytao.cartBusiness.CartModels.CartItemObject;
import com.taobao.taoban.mytao.misc.TaoDialog;
import com.taobao.taoban.ui.activity.BaseActivity;
import com.taobao.taoban.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import cyvolor.taobao.mtop.queryBagList.GroupInfo;
import cyvolor.taobao.mtop.queryBagList.Item;

/**
 * Acts as its own Handler callback and as the click, long-click and checkbox listener for both the
 * rows and the controls.
 */
public class InvalidCartActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener, View.OnLongClickListener,
		CompoundButton.OnCheckedChangeListener {
	private Button editButton;
	private TextView titleView;
	private Handler handler;
	ProgressDialog progressDialog;
	TaoDialog confirmDialog;
	private CheckBox checkAll;
	private Button deleteButton;
	/**
	 * Items that are currently checked; setItemSelected keeps each item in this list at most once
	 * and in step with its checked flag.
	 */
	List<CartItemObject> selectedItems = new ArrayList<CartItemObject>();

	private ListRichView listView = null; // 列表页面的ListView
	private ListDataSource dataSource = null;
	private ListDataLogic dataLogic = null;
	private CartAdapter adapter = null; // Adapter
	/**
	 * Static, so it outlives this instance; onLongClick sets it just before the single-item
	 * confirm dialog is shown.
	 */
	static CartItemObject longPressedItem;

	/**
	 * Caller's items; every load reads them, the select-all sync compares against their count, and
	 * onDestroy clears them.
	 */
	private ArrayList<Item> invalidItems;
	private GroupInfo invalidGroupInfo;
	/**
	 * Rebuilt on every load; each wrapped item points back to it.
	 */
	private CartGroupObject cartGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_invalid);
		// This handler is the one that sendSelectionToCart passes to CartActivity.batchDelete.
		handler = new SafeHandler(this);

		Bundle bundle = getIntent().getExtras();
		// The caller must put a list under this key; a missing list fails at the size check at the
		// end of onCreate.
		invalidItems = (ArrayList<Item>) bundle
				.getSerializable("com.taoban.mytao.InvalidCartActivity.invalidlist");
		invalidGroupInfo = (GroupInfo) bundle
				.getSerializable("com.taoban.mytao.InvalidCartActivity.invalidgroupinfo");
		initDialogs();
		initTitleBar();
		// initListView also requests the first page.
		initListView();

		// The tip is set unconditionally; an empty extra list gives size 0, and
		// setListVisible(true) then hides the list.
		showEmptyTip(getString(R.string.empty_tip_invalid_cart)); // 显示空提示
		setListVisible(invalidItems.size() == 0);
	}

	/**
	 * The text changes only when empty_bg_tip is a TextView; otherwise the call does nothing.
	 */
	protected void showEmptyTip(String text) {
		View view = findViewById(R.id.empty_bg_tip);
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	private void initDialogs() {
		confirmDialog = new TaoDialog(this);
		confirmDialog.setTitle(TaobanApplication.getContext().getResources()
				.getString(R.string.tip_title));
		progressDialog = new ProgressDialog(InvalidCartActivity.this);
		progressDialog.setTitle(getResources().getString(R.string.tip_title));
		progressDialog
				.setMessage(getResources().getString(R.string.tip_info));
		// Not cancelable, so it stays up until hideProgress runs after a delete reply.
		progressDialog.setCancelable(false);
	}

	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.cart_invalid_goods);
		editButton = (Button) findViewById(R.id.cart_edit_btn);
		// The shared title bar's edit button is hidden on this screen.
		editButton.setVisibility(View.GONE);
	}

	/** 商品列表初始化 */
	private void initListView() {
		listView = (ListRichView) findViewById(R.id.list_view); // 获取列表视图的ListView
		// Page tips and auto loading are off, so only the explicit nextPage call below loads
		// anything.
		listView.enablePageIndexTip(false);
		listView.enableDefaultTip(false);
		listView.enableAutoLoad(false);
		findViewById(R.id.cart_back_btn).setOnClickListener(this); // 设置按钮的点击监听

		// 添加页脚空白
		View footer = LayoutInflater.from(this).inflate(
				R.layout.cart_blank_bottom, listView, false);
		listView.addFooterView(footer);
		// 添加页头空白
		View header = LayoutInflater.from(this).inflate(
				R.layout.cart_blank_title, listView, false);
		listView.addHeaderView(header);

		adapter = new CartAdapter(this, 1, 0);
		adapter.setOnItemCheckedChangeListener(this);
		adapter.setOnItemClickListener(this);
		adapter.setOnItemLongClickListener(this);

		// A null connector helper is enough here, because the overridden getRemoteData builds the
		// page from invalidItems without any remote call.
		dataSource = new InvalidCartDataSource(null, getApplication());
		dataLogic = new ListDataLogic(adapter, dataSource,
				2, new ImagePoolBinder(0,
						"invalidcart", getApplication(), 1, 1)); // 生成数据逻辑和绑定器
		Parameter param = new Parameter();
		dataLogic.setParam(param);
		// getRemoteData ignores the parameter, so all items arrive in one page even beyond 100.
		dataLogic.setPageSize(100);

		listView.bindDataLogic(dataLogic, (StateListener) null); // 绑定数据逻辑

		checkAll = (CheckBox) findViewById(R.id.check_all);
		checkAll.setOnCheckedChangeListener(this);
		deleteButton = (Button) findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(this);

		// This is the only load request, and it is what fills the adapter.
		dataLogic.nextPage();
	}

	/**
	 * Serves invalidItems as a single page in place of a remote request.
	 */
	private class InvalidCartDataSource extends ListDataSource {

		public InvalidCartDataSource(DLConnectorHelper connectHelper,
				Application application) {
			super(connectHelper, application);
		}

		@Override
		protected Object getRemoteData(Parameter param) {
			PageDataObject page = new PageDataObject();
			List<CartItemObject> itemList = new ArrayList<CartItemObject>();
			// A new group is made on each call, so repeated loads do not add items to an old
			// group.
			cartGroup = new CartGroupObject();
			cartGroup.setGroupInfo(invalidGroupInfo);
			cartGroup.setItems(new ArrayList<CartItemObject>());
			for (Item item : invalidItems) {
				CartItemObject itemObject = new CartItemObject();
				itemObject.setItem(item);
				itemObject.setGroup(cartGroup);
				itemList.add(itemObject);
				cartGroup.getItems().add(itemObject);
			}
			// totalnum equals the page length; for example, 3 items give totalnum 3 and a
			// 3-element data array.
			page.totalnum = itemList.size();
			page.data = new ItemDataObject[itemList.size()];
			page.data = itemList.toArray(page.data);
			return page;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing both dialogs before the activity goes away keeps their windows from outliving
		// it.
		confirmDialog.dismiss();
		progressDialog.dismiss();
		dataLogic.destroy();
		invalidItems.clear();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The result is rebuilt from the rows the data logic still holds, so deleted items are
			// left out; for example, 5 invalid items with 2 deleted return 3.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			ArrayList<Item> items = new ArrayList<Item>();
			int count = dataLogic.getMemItemCount();
			for (int i = 0; i < count; i++) {
				items.add(((CartItemObject) dataLogic.getItem(i)).getItem());
			}
			bundle.putSerializable(
					"com.taoban.mytao.InvalidCartActivity.invalidlist", items);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
			result = true;
			break;
		}
		return result;
	}

	/**
	 * Handles batch delete replies: 400 for an API error, 500 for a failed request and 1003 for
	 * success. Other codes are ignored, and false is returned in every case.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 400:
			// Clears every item's check after a failure.
			unselectAll();
			ApiResult apiResult = (ApiResult) msg.obj;
			hideProgress();
			// A description from the server takes priority over the generic cart_failed toast.
			if (!TextUtils.isEmpty(apiResult.errDescription)) {
				ViewUtil.showToast(this, apiResult.errDescription);
				break;
			}
			ViewUtil.showToast(this, R.string.cart_failed);
			break;
		// A failed request gets the same reset as 400, but shows the network error toast instead.
		case 500:
			unselectAll();
			hideProgress();
			ViewUtil.showToast(this, R.string.network_err_tip);
			break;
		case 1003:
			// On success, selectedItems still holds the deleted rows at this point.
			ViewUtil.showToast(this, R.string.cart_delete_success);
			hideProgress();
			// Removal must run before unselectAll, which would otherwise clear the selection
			// before the deleted items are removed.
			removeSelectedItems();
			unselectAll();
			// Runs after the removal, so the adapter count reflects the rows that were deleted.
			updateDeleteButton();
			break;
		}
		return false;
	}

	private void unselectAll() {
		// Clears every item's check and removes it from selectedItems.
		for (Object object : adapter.getData()) {
			if (object instanceof CartItemObject) {
				setItemSelected(false, (CartItemObject) object);
			}
		}
		// The adapter is refreshed once after the loop, not once per item.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Item rows are recognised by a view id equal to the cart_list_goods_item layout id, and
		// each row's CartItemObject is read from its tag_dataOfView tag.
		if (v.getId() == R.layout.cart_list_goods_item) {
			Object object = v.getTag(R.string.tag_dataOfView);
			if (object instanceof CartItemObject) {
				// 打开商品详细信息相面
				String itemId = ((CartItemObject) object).getItem()
						.getItemHiddenPart().getItemId();
				AitaoActivityUtil.startItemDetail(getActivity(), itemId);
			}
		} else if (v.getId() == R.id.btn_delete) {
			// When nothing is checked, delete first selects every item; for example, 0 selected of
			// 4 becomes 4 selected before the dialog opens.
			if (selectedItems.size() == 0) {
				for (Object object : adapter.getData()) {
					if (object instanceof CartItemObject) {
						setItemSelected(true, (CartItemObject) object);
					}
				}
				adapter.notifyDataSetChanged();
			}
			confirmDialog.setMessage(TaobanApplication.getContext().getString(
					R.string.cart_all_delete_invaild));
			// The listeners are set again on each show, because onLongClick reuses the same dialog
			// with different listeners.
			confirmDialog.setOkClickListener(new InvalidCartRetryListener(this));
			confirmDialog.setCancelClickListener(new InvalidCartCloseListener(
					this));
			confirmDialog.show();
		} else if (v.getId() == R.id.cart_back_btn) {
			// Gives the same result as the back key: the remaining rows under the invalidlist key,
			// with RESULT_OK.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			ArrayList<Item> items = new ArrayList<Item>();
			int count = dataLogic.getMemItemCount();
			for (int i = 0; i < count; i++) {
				items.add(((CartItemObject) dataLogic.getItem(i)).getItem());
			}
			bundle.putSerializable(
					"com.taoban.mytao.InvalidCartActivity.invalidlist", items);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Hands the live selectedItems list and this activity's handler to CartActivity.batchDelete.
	 */
	final void sendSelectionToCart() {
		CartActivity.batchDelete(handler, selectedItems);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The select-all box hides the soft keyboard, then applies its state to every item.
		if (buttonView == checkAll) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
			for (Object object : adapter.getData()) {
				if (object instanceof CartItemObject) {
					setItemSelected(isChecked, (CartItemObject) object);
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			Object object = buttonView
					.getTag(com.taobao.taoban.R.string.tag_dataOfView);
			if (object instanceof CartItemObject) {
				CartItemObject newItem = (CartItemObject) object;
				setItemSelected(isChecked, newItem);
				// The listener is detached while checkAll is synced, so that setChecked does not
				// re-enter this method and rewrite every item.
				checkAll.setOnCheckedChangeListener(null);
				// For example, 3 of 3 checked ticks the box, while 2 of 3 clears it.
				if (selectedItems.size() == invalidItems.size()) {
					checkAll.setChecked(true);
				} else {
					checkAll.setChecked(false);
				}
				checkAll.setOnCheckedChangeListener(this);
			}
		}
	}

	/**
	 * Removing the item before adding it keeps one entry per item, so selecting the same item
	 * twice does not duplicate it.
	 */
	private void setItemSelected(boolean select, CartItemObject item) {
		item.setChecked(select);
		selectedItems.remove(item);
		if (select) {
			selectedItems.add(item);
		}
	}

	/**
	 * Only disables; the button is never re-enabled here, and the list is hidden once no item is
	 * left.
	 */
	private void updateDeleteButton() {
		boolean enabled = adapter.getCount() > 0;
		if (!enabled) {
			deleteButton.setEnabled(enabled);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes each item from the data logic and refreshes once; an empty list skips the refresh.
	 */
	private void removeItems(List<CartItemObject> items) {
		for (CartItemObject item : items) {
			removeItem(item);
		}
		if (items.size() > 0) {
			adapter.notifyDataSetChanged();
		}

		// 判断购物车是不是没有了
		boolean countZero = adapter.getCount() == 0;
		// setListVisible(true) hides the list, so the list disappears once the last row is
		// removed.
		setListVisible(countZero);
	}

	/**
	 * true sets the list to GONE and false sets it to VISIBLE; callers pass whether there are no
	 * items.
	 */
	protected void setListVisible(boolean visible) {
		listView.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	private void removeItem(CartItemObject item) {
		dataLogic.removeMemItem(item);
	}

	private void removeSelectedItems() {
		removeItems(selectedItems);
		// Cleared only after removeItems, which iterates over this same list.
		selectedItems.clear();
	}

	final void showProgress() {
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	private void hideProgress() {
		if (progressDialog != null) {
			// hide keeps the dialog for reuse; onDestroy dismisses it.
			progressDialog.hide();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press on an item row stores the row's data in longPressedItem and reuses
		// confirmDialog with its own listeners.
		if (v.getId() == R.layout.cart_list_goods_item) {
			Object object = v.getTag(R.string.tag_dataOfView);
			if (object instanceof CartItemObject) {
				longPressedItem = (CartItemObject) object;
				confirmDialog.setMessage(getString(R.string.cart_delete_confirm));
				confirmDialog.setOkClickListener(new InvalidCartClearListener(
						this));
				confirmDialog.setCancelClickListener(new InvalidCartDismissListener(
						this));
				confirmDialog.show();
			}
		}
		// Returning false leaves the long click unconsumed.
		return false;
	}

}
