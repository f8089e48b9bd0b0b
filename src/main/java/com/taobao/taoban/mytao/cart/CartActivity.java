package com.taobao.taoban.mytao.cart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiResult;
import android.taobao.datalogic.StateListener;
import android.taobao.util.SafeHandler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.manager.LoginManager;
import com.taobao.taoban.mytao.cartBusiness.CartAdapter;
import com.taobao.taoban.mytao.cartBusiness.CartListPresenter;
import com.taobao.taoban.mytao.cartBusiness.CartListView;
import com.taobao.taoban.mytao.cartBusiness.CartModels.CartGroupObject;
import com.taobao.taoban.mytao.cartBusiness.CartModels.CartItemObject;
import com.taobao.taoban.mytao.cartBusiness.CartModels.InvalidGroupObject;
import com.taobao.taoban.mytao.misc.ErrorCodeMapper;
import com.taobao.taoban.mytao.misc.TaoDialog;
import com.taobao.taoban.ui.activity.BaseActivity;
import com.taobao.taoban.ui.activity.PortalActivity;
import com.taobao.taoban.ui.view.CartListHeaderCheckBox;
import com.taobao.taoban.ui.view.CartListHeaderLinearLayout;
import com.taobao.taoban.util.ActivityUtil;
import com.taobao.taoban.util.DialogUtil;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.util.ViewUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import cyvolor.com.taobao.mtop.trade.bagToFavor.BagToFavorRequest;
import cyvolor.com.taobao.mtop.trade.bagToFavor.BagToFavorResponse;
import cyvolor.com.taobao.mtop.trade.bagToFavor.FavItem;
import cyvolor.com.taobao.mtop.trade.batchDelBag.BatchDelBagRequest;
import cyvolor.com.taobao.mtop.trade.batchDelBag.BatchDelBagResponse;
import cyvolor.com.taobao.mtop.trade.deleteBag.Item;
import cyvolor.com.taobao.mtop.trade.deleteBag.RelatedGroup;
import cyvolor.com.taobao.mtop.trade.updateBagCount.UpdateBagCountRequest;
import cyvolor.com.taobao.mtop.trade.updateBagCount.UpdateBagCountResponse;
import cyvolor.taobao.mtop.queryBagList.Price;

public class CartActivity extends BaseActivity implements Handler.Callback, StateListener, TextWatcher, View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener{
    /**
     * The one row picked by a long press or by a row's own delete or favorite button. When it is
     * null, deleteSelected, favoriteSelected and the 1002 and 1003 result branches act on every
     * checked item instead. Because it is static, its value outlives an instance of this activity.
     */
    private static CartItemObject selectedItem = null;
    /**
     * Static and public so that other screens can read it. onDestroy resets it to false, so a new
     * instance always starts outside edit mode.
     */
    public static boolean editMode = false; //用来告诉其他活动是否处于编辑状态
    
    //标记是否在批量删除或者收藏
    private static boolean busy = false;
    
    /**布局中的各个控件*/
    private View titleBar; //标题栏
    private View progressLayout; //启动动画
    private View noNetLayout; //没网络的界面
    private View bottomView;  //底部总是显示所有东西的父布局
    private View chargeView; //言下之意，是结算之类的东西，显示应该付出多少钱
    private View editView; //显示的是编辑模式下的各种按钮
    private View headerView; //浮动的表头，能够全选或是取消全选
    private CartListView listView;
    private CheckBox selectAllCheckBox;  //选择全部条目
    private TextView selectedCountText;  //已选宝贝的数量
    private TextView priceTitleText;     //总价格的显示文字
    private TextView totalPriceText; //底部显示所选总价的地方
    private Button editButton; //标题栏上的编辑按钮
    private Button deleteButton; //编辑模式下的删除按钮
    private Button favoriteButton; //编辑模式下的收藏按钮
    private TextView chargeButton;  //结算按钮
    /**
     * Modal and not cancelable. showProgress is called before a quantity request from the dialog,
     * and each result branch in handleMessage calls hideProgress, which hides the dialog so the
     * same instance can be shown again.
     */
    private ProgressDialog progressDialog;
    TaoDialog confirmDialog = null;  //YES/NO对话框
    TaoDialog editNumDialog = null;  //编辑数量的对话框
    private ImageButton decreaseButton; //降低数量的按钮
    private ImageButton increaseButton; //增加数量的按钮
    /**
     * Set by loadCart and startReceive and cleared by dataReceived, loadFinish and error. While it
     * is true, loadCart returns at once and message 1 does not trigger a reload.
     */
    boolean loading = false; //是否正在加载数据
    
    /**
     * Owns the list data, the checked selection and the invalid-item group. Every change made here
     * is followed by notifyDataChanged or by a bottom-bar refresh.
     */
    private CartListPresenter cartAdapter = null;
    /**
     * A SafeHandler with this activity as its callback, so its messages arrive in handleMessage.
     */
    Handler handler;
    
    private CartItemObject editingItem = null; //正在修改数量的条目
    private EditText quantityEdit = null; //编辑数量的对话框上的编辑页面
    private boolean priceHighlighted = false;  //用来看是否是highlighted的颜色
    private TextView priceText;  //编辑数量对话框上的价格显示的地方

    /**
     * Set before a row plus or minus tap is handled, and cleared when the row is not eligible or
     * changeQuantity rejects the value. While it is true, later row plus or minus taps return at
     * once.
     */
    boolean quantityUpdating = false;  //控制只有一个更新数量
    /**
     * Copies the checked items before a reload so that dataReceived can check them again in the
     * new data through syncSelection.
     */
    private List<CartItemObject> pendingItems = new ArrayList<CartItemObject>(); //重新加载前保存当前选中的条目
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart);
        
        // Created before initViews because the pinned header's checkbox views are given this
        // handler while the views are set up.
        this.handler = new SafeHandler(this);
        
        initViews();
    }
    
    /**
     * Builds the confirm dialog, the progress dialog and the quantity dialog. The quantity
     * dialog's custom view supplies increaseButton, decreaseButton, quantityEdit and priceText,
     * which onClick, onTextChanged and showQuantityEditor use later, so this must run before any
     * of them.
     */
    private void initDialogs() {

        confirmDialog = new TaoDialog(this);
        confirmDialog.setTitle(getResources().getString(R.string.tip_title));
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.tip_title);
        progressDialog.setMessage(getResources().getString(R.string.notice_processing));
        progressDialog.setCancelable(false);
        
        editNumDialog = new TaoDialog(this);
        View customView = LayoutInflater.from(this).inflate(R.layout.cart_edit_num, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        editNumDialog.setCustomView(customView, layoutParams);
        
        increaseButton = (ImageButton)customView.findViewById(R.id.increase);
        decreaseButton = (ImageButton)customView.findViewById(R.id.decrease);
        // Removes the default button backgrounds so that only the button images show.
        increaseButton.setBackgroundDrawable(null);
        decreaseButton.setBackgroundDrawable(null);
        
        quantityEdit = (EditText)customView.findViewById(R.id.edit_num);
        priceText = (TextView)customView.findViewById(R.id.price);
        
        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        // Registers this activity as the text watcher, so every edit, including the setText calls
        // made by the plus and minus buttons, goes through onTextChanged for limit checks and a
        // price update.
        quantityEdit.addTextChangedListener(this);
        
        // The OK and cancel handlers are separate listener classes that each receive this
        // activity.
        editNumDialog.setOkClickListener(new CheckedActionClickListener(this));
        editNumDialog.setCancelClickListener(new CartActionClickListener(this));
        
    }
    
    /**
     * Binds every view and listener that later code uses. initDialogs runs first because some of
     * the fields it sets are read by handlers registered here.
     */
    public void initViews() {
        
        initDialogs();
        
        //浮动的标题栏
        titleBar = findViewById(R.id.title_bar);
        findViewById(R.id.cart_back_btn).setOnClickListener(this);
        editButton = (Button)findViewById(R.id.cart_edit_btn);
        editButton.setOnClickListener(this);

         progressLayout = findViewById(R.id.progressLayout);
         progressLayout.bringToFront();
         // The mask stays visible until dataReceived, loadFinish or error hides it.
         progressLayout.setVisibility(View.VISIBLE);  //这是重点，因为是启动动画，所以要显示出来一个遮罩，让用户无法重新点击

         noNetLayout = findViewById(R.id.noNetLayout);
         
        this.listView = (CartListView)findViewById(R.id.cart_list_view);
        // Tips and auto-load are turned off because the presenter loads the whole cart in one
        // reloadWithSid call rather than page by page.
        this.listView.enablePageIndexTip(false);
        this.listView.enableDefaultTip(false);
        this.listView.enableAutoLoad(false);
        this.listView.setOnItemClickListener(this);
        
        
        View blankView = LayoutInflater.from(this).inflate(R.layout.cart_blank_bottom, listView, false);
        listView.addFooterView(blankView);
        
        headerView = LayoutInflater.from(this).inflate(R.layout.cart_list_header, listView, false);
        ((CartListHeaderCheckBox)headerView.findViewById(R.id.check)).setHandler(handler);
        
       ((CartListHeaderLinearLayout)headerView.findViewById(R.id.check_part)).setHandler(handler);
        // The header's checkbox and its surrounding layout both got the handler just above, so
        // their events are posted to handleMessage.
        listView.setPinnedHeaderView(headerView);
        
        // The activity is passed as the context and also as the listener for the presenter's
        // callbacks. The click, long-click and check listeners below then send every row event to
        // this activity's handlers.
        this.cartAdapter = new CartListPresenter(this, listView, this);
        
        cartAdapter.setClickListener(this);
        cartAdapter.setLongClickListener(this);
        cartAdapter.setCheckedChangeListener(this);
        
        View emptyViewBt = findViewById(R.id.empty_btn);
        emptyViewBt.setOnClickListener(this);
        setEmptyTip(getString(R.string.empty_tip_cartlist));
        
        //底部的那个结算界面
        bottomView = findViewById(R.id.bottom_view);
        chargeView = findViewById(R.id.bottom_charge_view);
        editView = findViewById(R.id.bottom_edit_view);
        selectAllCheckBox = (CheckBox)findViewById(R.id.check_all);;
        selectAllCheckBox.setOnCheckedChangeListener(this);
        selectedCountText = (TextView)findViewById(R.id.selected_count);
        totalPriceText = (TextView)findViewById(R.id.price);
        priceTitleText = (TextView)findViewById(R.id.cart_price_title);
        // Shows a zero total before any data arrives.
        resetPrice();
        
        chargeButton = (TextView)findViewById(R.id.btn_charge);
        chargeButton.setClickable(true);
        chargeButton.setOnClickListener(this);
        // Stays disabled until updateBottomBar finds at least one checked item that is within the
        // order limit.
        chargeButton.setEnabled(false);
        
        favoriteButton = (Button)findViewById(R.id.btn_favorite);
        favoriteButton.setOnClickListener(this);
        deleteButton = (Button)findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        
        // Brought to the front after the list and mask are set up so that the title bar draws
        // above them.
        titleBar.bringToFront();
        titleBar.setOnClickListener(null);
        
    }
    
    /**
     * Runs on first start and on every return to this screen. It copies the checked items into
     * pendingItems before reloading, hides any error layout left from an earlier failure, then
     * starts loadCart. updateBottomBar runs at once against the current data, and dataReceived
     * refreshes the bar again after selection is restored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        //重新加载前保存当前选中的条目
        this.pendingItems.clear();
        
        if(noNetLayout.getVisibility() == View.VISIBLE){
            noNetLayout.setVisibility(View.GONE);
        }

        if(cartAdapter.getSelectedItems().size() > 0){
            for(CartItemObject item : cartAdapter.getSelectedItems()){
                pendingItems.add(item);
            }
        }
        
        loadCart();
        updateBottomBar();
    }
    
    /**
     * Sets the empty-cart text only when the view found is a TextView.
     */
    protected void setEmptyTip(String text) {
        View v = findViewById(R.id.empty_bg_tip);
        if (v instanceof TextView) {
            ((TextView)v).setText(text);
        }
    }
    
    //显示错误
    protected void showError(int errType, String errMsg) {
        // Fills the error layout for mapped codes 102 to 105 and then shows it. Codes 102 and 103
        // use the wifi icon with a local message, 104 uses the busy icon with a local message, and
        // 105 shows errMsg from the server. Any other code leaves the texts and icon as they were
        // but still makes the layout visible. The retry link is wired to onClick, which reloads.
        TextView errMessage = (TextView) noNetLayout.findViewById(R.id.cart_error_message);
        ImageView errImg = (ImageView) noNetLayout.findViewById(R.id.cart_error_icon);
        TextView retry = (TextView) noNetLayout.findViewById(R.id.error_network_reload);
        retry.setOnClickListener(this);
        retry.setVisibility(View.VISIBLE);
        retry.setText(TaobanApplication.getContext().getString(R.string.reload));
        switch (errType) {
        case 102:
            errMessage.setText(TaobanApplication.getContext().getString(R.string.error_no_network));
            errImg.setImageResource(R.drawable.icon_wifi);
            break;
        case 103:
            errMessage.setText(TaobanApplication.getContext().getString(R.string.error_network));
            errImg.setImageResource(R.drawable.icon_wifi);
            break;
        case 104:
            errMessage.setText(TaobanApplication.getContext().getString(R.string.error_server));
            errImg.setImageResource(R.drawable.icon_serverbusy);
            break;
        case 105:
            errMessage.setText(errMsg);
            errImg.setImageResource(R.drawable.icon_serverbusy);
            break;
        default:
            break;
        }
        noNetLayout.setVisibility(View.VISIBLE);
   
    }
    
    /**
     * Detaches the listeners that the adapter, list and checkboxes hold, so that later callbacks
     * do not reach this finished activity. It then destroys the presenter and clears the static
     * editMode.
     */
    @Override
    public void onDestroy() {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        
        if (this.selectAllCheckBox != null) {
            this.selectAllCheckBox.setOnCheckedChangeListener(null);
        }
        
        if (this.listView != null) {
            this.listView.setOnItemClickListener(null);
        }
        
        if (this.cartAdapter != null) {
            this.cartAdapter.setClickListener(null);
            this.cartAdapter.setLongClickListener(null);
            this.cartAdapter.setCheckedChangeListener(null);
        }
        
        findViewById(R.id.empty_btn).setOnClickListener(null);
        
        this.cartAdapter.destroy();
        
        editMode = false;
        
        super.onDestroy();
    }
    
    /**
     * Dispatches async results by message code. Code 1 carries a string and reloads the cart when
     * it is non-empty and no load is running. Code 400 carries an ApiResult failure, code 500
     * shows a network toast, and codes 1002, 1003 and 1004 carry the outcomes of favoriting,
     * deleting and changing a quantity. It always returns false.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
        case 1: {
            if (!TextUtils.isEmpty( (String) message.obj)) {
                if (!loading) {
                    loadCart();
                }
            }
            break;
        }
        case 400: {
            // Code 400: an ERR_SID_INVALID error starts the background login task with
            // message.arg1 and breaks before the progress dialog is hidden. Any other error shows
            // errDescription, or the cart_failed text when the description is empty.
            ApiResult result = ((ApiResult) message.obj);
            if (this.busy) {
                this.busy = false;
            }
            
            if("ERR_SID_INVALID".equalsIgnoreCase(result.errCode))//sid过期，重新登录
            {
                startBackgroundTask(result.errCode, message.arg1);
                break;
            }
            hideProgress();
            
            if (busy && selectedItem != null) {
                selectedItem.setHighlighted(false);
                selectedItem.setExpanded(false);
                cartAdapter.notifyDataChanged();
            }
            if (this.busy) {
                this.busy = false;
            }
            if(TextUtils.isEmpty(result.errDescription))//说明 mtop 或者网络有问题
            {
                 ViewUtil.showToast(this, R.string.cart_failed);
            }else
            {
                ViewUtil.showToast(this, result.errDescription);
            }
            break;
        }
        case 500:{
            
            // Code 500: hides progress, clears the single-row highlight, and shows the network
            // error toast.
            hideProgress();
            
            if (busy && selectedItem != null) {
                selectedItem.setHighlighted(false);
                selectedItem.setExpanded(false);
                cartAdapter.notifyDataChanged();
            }
            if (this.busy) {
                this.busy = false;
            }
            ViewUtil.showToast(this, R.string.error_network);
            
            
            break;
        }
        case 1002: {
            hideProgress();
            
            // Each FavItem either succeeds, adding its cart id to cartIdList, or fails, adding its
            // message to msgList. The toast depends only on the failure count. Exactly one failure
            // shows that message, or the already-favorited text when the message equals the
            // cart_have_favorite string. More than one failure shows a generic failure text, and
            // none shows success. For example, with three items of which two succeed, msgList has
            // size one and that single failure message is shown.
            cyvolor.com.taobao.mtop.trade.bagToFavor.Data data = (cyvolor.com.taobao.mtop.trade.bagToFavor.Data)message.obj;
            
            //获得加入收藏操作的结果
            List<FavItem> favItemList = data.getFavList();
            //存储那些加入收藏成功的宝贝
            List<String> cartIdList = new ArrayList<String>();
            
            //存储那些加入收藏失败的宝贝
            List<String> msgList = new ArrayList<String>();
            
            //遍历这个加入收藏操作的结果
            for(FavItem item : favItemList){
                //如果加入收藏成功
                if(item.isSuccess()){
                    //加入cartid
                    cartIdList.add(item.getCartId());
                }else{
                    //加入失败消息和理由
                    msgList.add(item.getMsg());
                }
            }
          
            //这里检测如果加入收藏失败的结果只有一条的话，说明只有一个收藏操作并且失败了
            if(msgList.size() == 1){
                //如果失败的原因是"已收藏"
                if(TextUtils.equals(msgList.get(0), TaobanApplication.getContext().getString(R.string.cart_have_favorite))){
                    ViewUtil.showToast(this, R.string.cart_favorited_already);                
                }else{
                    ViewUtil.showToast(this, msgList.get(0));   
                }
                //没有失败的操作，那么是加入收藏成功
            }else if (msgList.size() > 1){
                ViewUtil.showToast(this, R.string.cart_favorite_fail);
            }else{
                ViewUtil.showToast(this, R.string.cart_add_fav_success);
            }
            
            
            // Related-group prices from the response are copied onto the checked groups before any
            // rows are removed.
            List<RelatedGroup> relatedGroupList = data.getRelList();
            if(relatedGroupList != null){
              //更新跟关联宝贝有关的数据
                applyRelatedPrices(this.cartAdapter.getSelectedGroups(), relatedGroupList);
            }
            
            //selectedItem为空表示是批量操作
            if(selectedItem == null){
                // In batch mode, only the cart ids that succeeded are removed, so failed items
                // stay in the list and stay checked.
                cartAdapter.removeItemsByCartId(cartIdList);
            }else{
                if (this.busy) {
                    this.busy = false;
                }
                selectedItem.setExpanded(false);
               
                //遍历
                for(String id : cartIdList){
                    // The single row is removed only if its cart id is among the successes, and
                    // selectedItem is cleared only in that case.
                    if(TextUtils.equals(selectedItem.getItem().getItemHiddenPart().getCartId(), id)){
                        cartAdapter.removeMatchingItem(selectedItem);
                        selectedItem = null;
                    }
                }

            }
            
            cartAdapter.notifyDataChanged(); //刷新界面
            updateBottomBar(); //更新底部栏
            // updateLayout switches to the empty view if this removal left the cart empty.
            updateLayout(); //更新整体的布局，如果删光了可以切换到空视图
            break;
        }
        case 1003: {
            hideProgress();
            ViewUtil.showToast(this, R.string.cart_delete_success);
            
            // For deletes, obj is the list of related groups, which may be null. It is not a Data
            // object as in the favorites branch.
            List<RelatedGroup> relatedGroupList = (List<RelatedGroup>)message.obj;
            if(relatedGroupList != null){
            //更新跟关联宝贝有关的数据
                applyRelatedPrices(this.cartAdapter.getSelectedGroups(), relatedGroupList);
            }
            
            //selectedItem为空表示是批量操作
            if(selectedItem == null){
                // A batch delete removes every checked item. A single delete instead unhighlights
                // selectedItem, unchecks it in the adapter, and clears selectedItem.
                cartAdapter.removeSelectedItems();
            }else{
                if (this.busy) {
                    this.busy = false;
                }
                selectedItem.setHighlighted(false);
                cartAdapter.deselectItem(selectedItem);
                selectedItem = null;
            }

            updateBottomBar(); //更新底部栏
            updateLayout();  //更新整个布局
            break;
        }
        case 1004:{
            hideProgress();
            ViewUtil.showToast(this, R.string.cart_quantity_set_success);
            
            if(editingItem != null){
                // arg2 holds the new count, and obj is a single RelatedGroup, or null when the
                // item belongs to no related group.
                int newCount = message.arg2;
                
                //服务器返回的关联宝贝分组，可能为空
                RelatedGroup relatedGroupList = (RelatedGroup)message.obj;
                
                //立即更新正在处理者的数量
                editingItem.getItem().getItemDisplayPart().setQuantity(newCount);
                
                if(relatedGroupList == null){
                    //如果没有处于任何具有关联商品，那么直接拿该商品的价钱乘以数量就得到价钱，不像服务器返回的数据需要处理
                    Price price = editingItem.getItem().getPrice();
                    // Without a related group, the total is recomputed locally as unit price times
                    // count. For example, a unit price of "12.5" and a count of 3 store "37.5"
                    // through Double.toString.
                    price.setTprice(Double.valueOf(Double.parseDouble(price.getUnitPrice()) * newCount).toString());

                }else{
                    
                    //更新跟关联宝贝有关的数据
                    CartGroupObject group = editingItem.getGroup();
                    // Server prices are applied only when the returned group is the edited item's
                    // own group. Each local item takes the Price of the returned entry with the
                    // same cart id, and items with no match keep their old price.
                    if(TextUtils.equals(relatedGroupList.getGroupId(), group.getGroupInfo().getGroupId())){
                        //现在更新group下的所有cartitem宝贝的数据
                        List<CartItemObject> itemList = group.getItems();
                        
                        //首先外层遍历每一个cartitem
                        for(CartItemObject o : itemList){
                            //然后内层遍历服务器返回的列表数据
                            for(Item item : relatedGroupList.getItemList()){
                                //循环内，如果条目匹配，将服务器的正确数据更新到该cartitem
                                if(TextUtils.equals(item.getCartId(), o.getItem().getItemHiddenPart().getCartId())){
                                    o.getItem().setPrice(new Price(item.getOriginalPrice(),item.getUnitPrice(),item.getDescendPrice(),item.getTprice()));
                                    break;
                                }
                            }
                        }

                                          
                    }
                   
                }
                cartAdapter.notifyDataChanged();
                updateBottomBar();
            }
            
            break;
        }
        default:
            break;
        }
        return false;
    }

    /**
     * Does nothing while busy. A goods row, whose view id equals the goods-item layout resource
     * and whose CartItemObject is in the tag_dataOfView tag, becomes selectedItem and is enabled.
     * The previously selected row is disabled when its item id differs. Returning false leaves the
     * long click unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (!busy) {
            TBS.d.b(CT.ListItem, "呼出单品编辑");
            
            Object data = v.getTag(R.string.tag_dataOfView);
            if (v.getId() == R.layout.cart_list_goods_item && data instanceof CartItemObject) {
                CartItemObject cartItem = (CartItemObject)data;
            
                if (selectedItem != null ) {
                    if(cartItem.getItem().getItemHiddenPart().getItemId() != selectedItem.getItem().getItemHiddenPart().getItemId())
                    {
                        selectedItem.setEnabled(false);
                    }
                }
                
                selectedItem = cartItem;
                cartItem.setEnabled(true);
                cartAdapter.notifyDataChanged();
            }
        }
        return false;
    }

    /**
     * Handles every click in the activity, branching on view id, but only while busy is false.
     * Group headers and goods rows take their model from the tag_dataOfView tag, as do the row
     * buttons.
     */
    @Override
    public void onClick(View v) {
        
        
        if (!busy) {
            Object data = v.getTag(R.string.tag_dataOfView);
            if (v.getId() == R.layout.cart_list_group_item || v == headerView) {
                if (data instanceof CartGroupObject) {
                    TBS.d.a(CT.ListItem, "店铺详情");
                    CartGroupObject groupObject = (CartGroupObject)data;
                    // Opens a shop only for group type 0 with at least one item. The seller id is
                    // parsed as a long from the first item's shop.
                    if (groupObject.getGroupInfo().getGroupType() == 0
                            && groupObject.getItems() != null && groupObject.getItems().size() > 0) {
                        long sellerId = Long.parseLong(groupObject.getItems().get(0).getItem().getShop().getSellerId());
                        AitaoActivityUtil.startShopDetailByType(getActivity(), sellerId);
                    }
                }
                
            } else if (v.getId() == R.layout.cart_list_goods_item) {
                TBS.d.a(CT.ListItem, "宝贝详情");
                if(data instanceof CartItemObject){
                    CartItemObject cartItem = (CartItemObject)data;
                    String itemId = cartItem.getItem().getItemHiddenPart().getItemId();
                    
                    // Tapping the row that is currently selectedItem disables it and clears the
                    // selection instead of opening the item's detail.
                    if(selectedItem != null && selectedItem.getItem().getItemHiddenPart().getItemId() == itemId){
                        selectedItem.setEnabled(false);
                        cartAdapter.notifyDataChanged();
                        selectedItem = null;
                    }else{
                        AitaoActivityUtil.startItemDetail(getActivity(), itemId);
                    }
                }
            } else if (v.getId() == R.id.btn_charge) {
                TBS.d.a(CT.Button, "结算");
                
                //点击结算按钮进入h5页面
                int size = cartAdapter.getSelectedItems().size();
                String[] groups = new String[size];
                for(int i = 0; i < size; i++){
                    groups[i] = cartAdapter.getSelectedItems().get(i).getItem().getItemHiddenPart().getCartId();
                }
                Bundle bundle = new Bundle();
                bundle.putInt("com.taobao.taoban.util.ActivityUtil.EXTRA_H5_TYPE", 5);
                bundle.putStringArray("com.taobao.taoban.util.ActivityUtil.EXTRA_CART_IDS", groups);
                ActivityUtil.startFromBundle(this, bundle);
                
            } else if(v.getId() == R.id.btn_num || v.getId() == R.id.goods_item_num_txt){
                showQuantityEditor((CartItemObject)data);
                
            } else if(v.getId() == R.id.increase){
                TBS.d.a(CT.Button, "更改数量加");
                try {
                    // Adds one to the dialog's text, treating empty text as 0, so the first tap on
                    // an empty field gives "1". onTextChanged then clamps the result to the item's
                    // maximum.
                    String quantity = quantityEdit.getText().toString();
                    int count = 0;
                    if (!TextUtils.isEmpty(quantity)) {
                        count = Integer.parseInt(quantity);
                    }
                    quantityEdit.setText(count+1+"");
                    } catch (NumberFormatException e) {
                       e.printStackTrace();
                    }
            }else if(v.getId() == R.id.goods_item_increase_btn || v.getId() == R.id.goods_item_decrease_btn){
                
                //标志着数量更新中
                if(quantityUpdating == false){
                    quantityUpdating = true;
                }else{
                    return;
                }
                if(data instanceof CartItemObject){
                    final CartItemObject itemObject = (CartItemObject)data;
                    
                    //只有在该商品宝贝上选择修改数量或处于编辑模式，才真正实行
                    if(selectedItem != null && itemObject.getItem().getItemHiddenPart().getItemId() == selectedItem.getItem().getItemHiddenPart().getItemId() || editMode) {
                        
                        // editingItem is set before changeQuantity because that method reads the
                        // maximum quantity from editingItem, and result code 1004 updates
                        // editingItem.
                        editingItem = itemObject;
                        int currentNum = itemObject.getItem().getItemDisplayPart().getQuantity();
                        int newNum = currentNum;
                        
                        //判断点击加号还是点击了减号
                        if(v.getId() == R.id.goods_item_increase_btn){
                            TBS.d.a(CT.Button, "更改数量加");
                            newNum++;
                            changeQuantity(newNum, itemObject );
                        
                        }else{
                            TBS.d.a(CT.Button, "更改数量减");
                            newNum--;
                            changeQuantity(newNum, itemObject);
                        }
                    }else{
                        quantityUpdating = false;
                    }
                }
               
            }else if(v.getId() == R.id.decrease){
                TBS.d.a(CT.Button, "更改数量减");
                try {
                    // Subtracts one, so "1" becomes "0". onTextChanged then shows the invalid
                    // toast and restores the stored quantity.
                    String quantity = quantityEdit.getText().toString();
                    int count = 0;
                    if (!TextUtils.isEmpty(quantity)) {
                        count = Integer.parseInt(quantity);
                    } 
                    quantityEdit.setText(count-1+"");
                    } catch (NumberFormatException e) {
                       e.printStackTrace();
                    }
            } else if (v.getId() == R.id.btn_favorite){
                if (confirmDialog != null) {
                    
                    
                    // The confirm text uses the plural format with the count when more than one
                    // item is checked, and the single-item text otherwise. The OK and cancel
                    // listeners are replaced each time because the same dialog also serves the
                    // delete branch.
                    int count = cartAdapter.getSelectedItems().size();
                    if(count>1)
                    {
                        TBS.d.a(CT.Button, "多商品移入收藏");
                        confirmDialog.setMessage(String.format(getString(R.string.cart_fav_n_confirm), count));
                    }
                    else
                    {
                        TBS.d.a(CT.Button, "单商品移入收藏");
                        confirmDialog.setMessage(getString(R.string.cart_fav_confirm));
                    }
                    confirmDialog.setOkClickListener(new MoveToFavoriteClickListener(this));
                    confirmDialog.setCancelClickListener(new SelectionResetClickListener(this));
                    confirmDialog.show();
                }
            } else if (v.getId() == R.id.btn_delete){
                if (confirmDialog != null) {
                    int count = cartAdapter.getSelectedItems().size();
                    if(count>1)
                    {
                        TBS.d.a(CT.Button, "多商品删除");
                        confirmDialog.setMessage(String.format(getString(R.string.cart_delete_n_confirm), count));
                    }
                    else
                    {
                        TBS.d.a(CT.Button, "单商品删除");
                        confirmDialog.setMessage(getString(R.string.cart_delete_confirm));
                    }
                    confirmDialog.setOkClickListener(new DeleteConfirmClickListener(this));
                    confirmDialog.setCancelClickListener(new DeselectClickListener(this));
                    confirmDialog.show();
                }
            }else if(v.getId() == R.id.cart_back_btn){
                TBS.d.a(CT.Button, "返回");
                finish();
            }else if(v.getId() == R.id.cart_edit_btn){
                
                // Leaving edit mode shows the charge bar, and entering it shows the delete and
                // favorite bar. Entering also disables and clears selectedItem, so batch actions
                // use only checked items. updateBottomBar then refreshes whichever bar is now
                // visible.
                if(editMode == true){
                    TBS.d.a(CT.Button, "右上角完成按钮");
                    editMode = false;
                    editButton.setText("");
                    editButton.setBackgroundResource(R.drawable.navi_edit); //不同状态下切换按钮的背景
                    chargeView.setVisibility(View.VISIBLE);
                    editView.setVisibility(View.GONE);
                    updateBottomBar();
                    cartAdapter.notifyDataChanged();
                }else{
                    TBS.d.a(CT.Button, "右上角编辑按钮");
                    editMode = true;
                    if(selectedItem != null){
                        selectedItem.setEnabled(false);
                        selectedItem = null;
                    }
                    editButton.setText("完成");
                    editButton.setBackgroundResource(R.color.transparent);
                    chargeView.setVisibility(View.GONE);
                    editView.setVisibility(View.VISIBLE);
                    updateBottomBar();
                    cartAdapter.notifyDataChanged();
                }
                
                
            }else if (v.getId() == R.id.empty_btn) {
                //如果购物车为空值，则重新跳转到首页
                
                TBS.d.a(CT.Button, "购物车为空跳至促销页");
                // Opens PortalActivity with tabType 0 from the empty-cart view.
                Intent intent = new Intent(getActivity(), PortalActivity.class);
                intent.putExtra("tabType", 0);
                getActivity().startActivity(intent);
                
            } else if(v.getId() == R.id.goods_item_delete_btn){
                //设定选中的条目并执行删除
                if(busy == false){
                    TBS.d.a(CT.ListItem, "单商品删除");
                    this.busy = true;
                    if(selectedItem == null && data instanceof CartItemObject){
                        selectedItem = (CartItemObject)data;
                    }
                    selectedItem.setHighlighted(true);
                    cartAdapter.notifyDataChanged();
                    deleteSelected();
                }
                
            }else if(v.getId() == R.id.goods_item_fav_btn){
                //设定选中的条目并执行移入收藏
                if(busy == false){
                    TBS.d.a(CT.ListItem, "单商品移入收藏");
                    this.busy = true;
                    // Same flow as delete, except that the row is marked expanded rather than
                    // highlighted while the favorites request runs.
                    if(selectedItem == null && data instanceof CartItemObject){
                        selectedItem = (CartItemObject)data;
                    }
                    selectedItem.setExpanded(true);
                    cartAdapter.notifyDataChanged();
                    favoriteSelected();
                }

            }else if(v.getId() == R.id.error_network_reload){
                TBS.d.a("重新加载");
                // Hides the error layout and retries the load, which loadCart skips if a load is
                // already running.
                noNetLayout.setVisibility(View.GONE);
                loadCart();
            }
            
        }
    }

    //根据当前数量和最大数量更新加减按钮的可用状态
    private void updateQuantityButtons(int num, int maxNum){
        // Enables plus only when num + 1 stays within maxNum, and minus only when num - 1 stays
        // above zero. With a maximum of 5, a value of 5 disables plus, and a value of 1 disables
        // minus.
        if(num + 1 > maxNum){
            increaseButton.setEnabled(false);
        }else{
            increaseButton.setEnabled(true);
        }
        if(num - 1 <= 0){
            decreaseButton.setEnabled(false);
        }else{
            decreaseButton.setEnabled(true);
        }
    }
    
    

    private void showQuantityEditor(CartItemObject item) {
        // editingItem must be set before the setText below, because setText fires onTextChanged,
        // which reads editingItem's maximum and quantity.
        editingItem = item;
        if (editNumDialog != null) {
            quantityEdit.setText(item.getItem().getItemDisplayPart().getQuantity() + "");
            //单独处理了价格更改的事件
            CartAdapter.setTotalPriceText(this, editingItem.getItem().getItemDisplayPart().getQuantity(), item, priceText);
            editNumDialog.show();
        }
    }

    //判断用户点中的是宝贝还是失效宝贝
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // Plain items open their detail page. An invalid group opens InvalidCartActivity with its
        // item list and group info under request code 101, and onActivityResult reads the list
        // that comes back. An invalid group with no items does nothing.
        Object obj = parent.getItemAtPosition(position);
        
        //跳转到宝贝
        if(obj instanceof CartItemObject){
            TBS.d.a(CT.ListItem, "宝贝详情");
            CartItemObject item = (CartItemObject)obj;
            
            String itemId = item.getItem().getItemHiddenPart().getItemId();
            AitaoActivityUtil.startItemDetail(getActivity(), itemId);
          
        //跳转到失效宝贝  
        }else if(obj instanceof InvalidGroupObject){
            TBS.d.a(CT.ListItem, "失效宝贝");
            InvalidGroupObject invalidGroup = (InvalidGroupObject)obj;
            if(invalidGroup.getGroupItem() != null){
                ArrayList<cyvolor.taobao.mtop.queryBagList.Item> list = (ArrayList<cyvolor.taobao.mtop.queryBagList.Item>)invalidGroup.getGroupItem().getItemList();
                if(list != null && list.size() > 0){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("com.taoban.mytao.InvalidCartActivity.invalidlist", list);
                    bundle.putSerializable("com.taoban.mytao.InvalidCartActivity.invalidgroupinfo", invalidGroup.getGroupItem().getGroupInfo());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(this, InvalidCartActivity.class);
                    startActivityForResult(intent, 101);

                }
            }
        }
    }

    
    public void loadCart() {
        String sid = TaobanApplication.getCurrentUser().sid;
        
        // A load already in progress is left to finish. A missing sid logs out and asks for login
        // again.
        if (loading) {
            return;
        }
        if (sid == null) {
            if (progressLayout.getVisibility() == View.VISIBLE) {
                progressLayout.setVisibility(View.INVISIBLE);
            }
            LoginManager.getInstance().logoutAndRelogin();
            ViewUtil.showToast(this, R.string.login_info_invaild);
        } else {
            // loading is set before the request so that message 1 and other reload triggers return
            // early until dataReceived, loadFinish or error clears it.
            loading = true;
            cartAdapter.reloadWithSid(sid);
        }
    }

    @Override
    public void onStop() {
        // Flushes the presenter's image cache whenever the screen leaves the foreground.
        cartAdapter.flushImageCache();
        super.onStop();
    }

    
    /**
     * Does nothing when the dialog has not been created yet.
     */
    final void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    //失效宝贝返回时
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Handles only request 101 with RESULT_OK. The remaining invalid items returned by
        // InvalidCartActivity replace the adapter's invalid group, and updateLayout may then
        // switch to the empty view.
        if(101 == requestCode){
            if(resultCode == RESULT_OK){
                Bundle bundle = data.getExtras();
                ArrayList list = (ArrayList)bundle.getSerializable("com.taoban.mytao.InvalidCartActivity.invalidlist");
                if(list != null){
                    cartAdapter.setInvalidItems(list);
                    cartAdapter.notifyDataChanged();
                    updateLayout();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void updateLayout() {
        // An empty cart hides the list, the bottom bar and the edit button and shows the empty
        // view. Otherwise the list scrolls back to the top and all three are shown.
        if (cartAdapter.isEmptyCart()) {
            listView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            editButton.setVisibility(View.INVISIBLE);
            setEmptyVisible(true);
        } else {
            listView.jumpToTop();
            listView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            setEmptyVisible(false);
        }
    }
    
    @Override
    public void startReceive() {
        bottomView.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        loading = true;
    }

    @Override
    public void loadFinish() {
        progressLayout.setVisibility(View.INVISIBLE);
        loading = false;
        updateLayout();
    }
    
    @Override
    public void error(String errorCode, String errorMessage) {
        if (loading) {
            loading = false;
        }
        if(busy){
            busy = false;
        }
        switch (ErrorCodeMapper.mapErrorCode(errorCode, errorMessage)) {
        case 100:
            startBackgroundTask(errorCode, 1);
            break;
        case 101:
            LoginManager.getInstance().logoutAndRelogin();
            break;
        //没有网络
        case 102:
            progressLayout.setVisibility(View.GONE);
            DialogUtil.showNetworkErrorDialog(this).show();
            showError(102, null);
            break;
        //弱网络
        case 103:
            progressLayout.setVisibility(View.GONE);
            showError(103, null);
            break;
        case 104:
            progressLayout.setVisibility(View.GONE);
            showError(104, null);
            break;
        case 105:
            progressLayout.setVisibility(View.GONE);
            showError(105, errorMessage);
            break;
        default:
            listView.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    public void dataReceived() {
        progressLayout.setVisibility(View.INVISIBLE);
        loading = false;
        if (pendingItems.size() > 0) {
            cartAdapter.syncSelection(pendingItems);
            cartAdapter.notifyDataChanged();
            pendingItems.clear();
            updateBottomBar();
        }
        if(CartListPresenter.onlyInvalidItems){
            editButton.setVisibility(View.INVISIBLE);
        }else{
            editButton.setVisibility(View.VISIBLE);
        }
        updateLayout();
    }

    @Override
    public void needUpdateSelection(int firVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    protected void setEmptyVisible(boolean visible) {
        // Uses INVISIBLE rather than GONE, so the empty view keeps its space when hidden.
        View v = findViewById(R.id.empty_bg_layout);
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
    
    private void updateBagCount(int newCount, CartItemObject cartItemObject){
        // Sends the row's group id, cart id and new quantity. The related ids are every cart id in
        // the row's group, each followed by a comma, so a group with items a, b and c sends
        // "a,b,c,". The listener receives the new count and the row so that the result can update
        // them.
        UpdateBagCountRequest request = new UpdateBagCountRequest();
        request.setSid(TaobanApplication.getCurrentUser().sid);
        request.setGroupId(cartItemObject.getGroup().getGroupInfo().getGroupId());
        request.setCartId(cartItemObject.getItem().getItemHiddenPart().getCartId());
        request.setQuantity(newCount);
        //拼接"cartId,cartId,"的字符串格式
        String relatedCartIds = "";
        for(CartItemObject c : cartItemObject.getGroup().getItems()){
            relatedCartIds += c.getItem().getItemHiddenPart().getCartId()+",";
        }
        request.setRelatedCartIds(relatedCartIds);
        
        ApiProxy proxy = new ApiProxy(null); 
        proxy.asyncApiCall(request,UpdateBagCountResponse.class, new UpdateCountListener(this, newCount,
                cartItemObject));
        
    }
    
    /**
     * Validates the number in the quantity dialog against the item's maximum quantity. It sends a
     * request and shows progress only when the value is valid and different from the stored
     * quantity. Every path that sends no request, including empty text, which parses as 0, and a
     * maximum that is not a number, ends by resetting the text to the stored quantity. For
     * example, with a maximum of 10, a stored 2 and an input of 15, it shows the toast and leaves
     * the text at "2". It returns true only when a request was sent.
     */
    final boolean applyQuantityInput() {
        boolean updated = false;
        if (quantityEdit == null) {
            return updated;
        }
        if (editingItem == null) {
            return updated;
        }
        
        int oldNum = editingItem.getItem().getItemDisplayPart().getQuantity();
        
        try {
            String quantity = quantityEdit.getText().toString();
            int count = 0;
            if (!TextUtils.isEmpty(quantity)) {
                count = Integer.parseInt(quantity);
            } 
            
            //判断是否超过数量
            int justNum = Integer.parseInt(editingItem.getItem().getItemHiddenPart().getMaxQuantity());
            if(count > justNum){
                //如果超过了，进行调整,并提示
                ViewUtil.showToast(this, R.string.cart_quantity_out_of);
                quantityEdit.setText(justNum+"");
                //如果数量填写无效，也会进行提示
            }else if(count <= 0){
                ViewUtil.showToast(this, R.string.cart_quantity_invalid);
            }else if(count != oldNum){
                //数量有变化时才发送请求
                showProgress();
                updateBagCount(count, editingItem);
                updated = true;
            }
            
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if(!updated){
            quantityEdit.setText(oldNum+"");
        }
        return updated;
    }
    
    //条目上的加减按钮直接修改数量
    private boolean changeQuantity(int newNum, CartItemObject cartItemObject) {
        // Applies a row plus or minus step. The maximum comes from editingItem, which the caller
        // has just set to this row. A value above the maximum or at or below zero shows a toast
        // and clears quantityUpdating. For example, minus on a quantity of 1 gives 0, which is
        // rejected. When no request is sent, the dialog's edit field is also reset to the row's
        // old quantity.
        boolean updated = false;
        int oldNum = cartItemObject.getItem().getItemDisplayPart().getQuantity();
        
        try {
            
            
            //判断是否超过数量
            int justNum = Integer.parseInt(editingItem.getItem().getItemHiddenPart().getMaxQuantity());
            if(newNum > justNum){
                //如果超过了，进行提示
                ViewUtil.showToast(this, R.string.cart_quantity_out_of);
                quantityUpdating = false;
                //如果数量填写无效，也会进行提示
            }else if(newNum <= 0){
                ViewUtil.showToast(this, R.string.cart_quantity_invalid);
                quantityUpdating = false;
            }else if(newNum != oldNum){
                //数量有变化时才发送请求
                updateBagCount(newNum, cartItemObject);
                updated = true;
            }
            
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if(!updated){
            quantityEdit.setText(oldNum+"");
        }
        return updated;
    }
    @Override
    public void afterTextChanged(Editable s) {
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    /**
     * Runs on every change to the dialog's text. A value above the maximum is replaced with the
     * maximum, and a value of zero or less is replaced with the stored quantity. Each replacement
     * calls setText, so this method runs once more on the corrected text, which then passes. For
     * example, typing 8 with a maximum of 5 sets "5" and disables plus. Empty or non-numeric text
     * throws before any update, so the buttons and price keep their last state.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
        int num = 1;
        
        try{
            num = Integer.parseInt(quantityEdit.getText().toString());
            int justNum = Integer.parseInt(editingItem.getItem().getItemHiddenPart().getMaxQuantity());
            //数量超过：设置为对应最大值
            if (num>justNum) {
                quantityEdit.setText(""+justNum);
                ViewUtil.showToast(this, R.string.cart_quantity_out_of);
                num = justNum;
                
            //变为负数：设置为原来的值
            }else if(num<=0){
                num = editingItem.getItem().getItemDisplayPart().getQuantity();
                ViewUtil.showToast(this, R.string.cart_quantity_invalid);
                quantityEdit.setText(""+num);
            }
            updateQuantityButtons(num, justNum);
            CartAdapter.setTotalPriceText(this, num, editingItem, priceText);
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
    
    }

    /**
     * Ignores check changes while busy. For a group or item checkbox, the adapter returns whether
     * everything is now checked, and that value is copied to the select-all box. The listener is
     * removed around setChecked so that this programmatic change does not re-enter the select-all
     * branch and change every group. Only a user tap on select-all sets every group. The bottom
     * bar is refreshed in all three cases.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(!busy){
            Object tag = buttonView.getTag(R.string.tag_dataOfView);
            
            //如果是店铺按钮，设定店铺下的宝贝的状态，还有全局checkbox的状态
            if(tag instanceof CartGroupObject){
                TBS.d.a(CT.Check, "选中店铺全部宝贝");
                CartGroupObject group = (CartGroupObject)tag;
                selectAllCheckBox.setOnCheckedChangeListener(null);
                selectAllCheckBox.setChecked(cartAdapter.setGroupChecked(isChecked, group));
                selectAllCheckBox.setOnCheckedChangeListener(this);
            }else if(tag instanceof CartItemObject){
                TBS.d.a(CT.Check, "选中单个宝贝");
                CartItemObject item = (CartItemObject)tag;
                selectAllCheckBox.setOnCheckedChangeListener(null);
                selectAllCheckBox.setChecked(cartAdapter.setItemChecked(isChecked, item));
                selectAllCheckBox.setOnCheckedChangeListener(this);
            }else if(buttonView == selectAllCheckBox){
                //全选或是取消全选，逐个店铺设定
                for(CartGroupObject group : cartAdapter.getGroups())
                    cartAdapter.setGroupChecked(isChecked, group);
            }
           
            updateBottomBar();
        }
        
    }
    
    /**
     * 批量处理删除逻辑
     * @param handler 接收结果的 Handler
     * @param itemList 被删除的集合
     */
    public static void batchDelete(Handler handler, List<CartItemObject> itemList){
        // Builds one entry per item with its cart id, its group id when the item has a group, and
        // every cart id in that group joined with trailing commas. All entries go into a single
        // POST request, and BatchDeleteListener receives the passed handler, so the result is
        // handled by whichever activity owns that handler.
        BatchDelBagRequest request = new BatchDelBagRequest();
        request.setSid(TaobanApplication.getCurrentUser().sid);
        List<cyvolor.com.taobao.mtop.trade.batchDelBag.Item> delList = new ArrayList<cyvolor.com.taobao.mtop.trade.batchDelBag.Item>();
        
        for(CartItemObject itemObject : itemList){
            cyvolor.com.taobao.mtop.trade.batchDelBag.Item item = new cyvolor.com.taobao.mtop.trade.batchDelBag.Item();
            item.setCartId(itemObject.getItem().getItemHiddenPart().getCartId());
            if(itemObject.getGroup() != null){
                item.setGroupId(itemObject.getGroup().getGroupInfo().getGroupId());
            }
            //拼接关联商品字段
            String relatedCartIds = "";
            for(CartItemObject c : itemObject.getGroup().getItems()){
                relatedCartIds += c.getItem().getItemHiddenPart().getCartId()+",";
            }
            item.setRelatedCartIds(relatedCartIds);
            
            delList.add(item);
        }
        request.setDelList(delList);
        
        ApiProperty property = new ApiProperty();
            property.setPost(true);
        ApiProxy proxy = new ApiProxy(null); 
        proxy.asyncApiCall(request,BatchDelBagResponse.class, new BatchDeleteListener(handler), property);
    }
    
    /**
     * 批量处理收藏逻辑
     * @param handler 接收结果的 Handler
     * @param itemList 收藏的集合
     */
    public static void moveToFavorites(Handler handler, List<CartItemObject> itemList){
        // Builds the same entries as batchDelete, plus each item's id, and sends them as one POST
        // request. ResultHandlerListener is built around the passed handler.
        BagToFavorRequest request = new BagToFavorRequest();
        request.setSid(TaobanApplication.getCurrentUser().sid);
        List<cyvolor.com.taobao.mtop.trade.bagToFavor.Item> favList = new ArrayList<cyvolor.com.taobao.mtop.trade.bagToFavor.Item>();
        
        for(CartItemObject itemObject : itemList){
            cyvolor.com.taobao.mtop.trade.bagToFavor.Item item = new cyvolor.com.taobao.mtop.trade.bagToFavor.Item();
            item.setCartId(itemObject.getItem().getItemHiddenPart().getCartId());
            item.setGroupId(itemObject.getGroup().getGroupInfo().getGroupId());
            //拼接关联商品字段
            String relatedCartIds = "";
            for(CartItemObject c : itemObject.getGroup().getItems()){
                relatedCartIds += c.getItem().getItemHiddenPart().getCartId()+",";
            }
            item.setRelatedCartIds(relatedCartIds);
            
            //拼接itemId字段
            item.setItemId(itemObject.getItem().getItemHiddenPart().getItemId());
            
            favList.add(item);
        }
        request.setFavorList(favList);
        ApiProperty property = new ApiProperty();
            property.setPost(true);
        ApiProxy proxy = new ApiProxy(null); 
        proxy.asyncApiCall(request,BagToFavorResponse.class, new ResultHandlerListener(handler), property);
    }
    
    final void deleteSelected() {
        //没有单个选中的条目时删除所有已选条目
        if(selectedItem == null){
            batchDelete(this.handler, cartAdapter.getSelectedItems());
        }else{
            List<CartItemObject> list = new ArrayList<CartItemObject>();
            list.add(selectedItem);
            batchDelete(this.handler,list);
        }
    }

    final void favoriteSelected() {
        // Follows the same single-row or checked-items choice as deleteSelected.
        if(selectedItem == null){
            moveToFavorites(this.handler, cartAdapter.getSelectedItems());
        }else{
            List<CartItemObject> list = new ArrayList<CartItemObject>();
            list.add(selectedItem);
            moveToFavorites(this.handler,list);
        }
    }

    private void updateBottomBar() {
        
        // In edit mode, only the delete and favorite buttons change, and only when their enabled
        // state differs from whether anything is checked. In normal mode, this refreshes the item
        // count, the total, the price colours and the charge button.
        int count = cartAdapter.getSelectedItems().size();
        boolean selected = false;
        
        if(count > 0){
            selected = true;
        }
        
        /**两个独立的分支*/
        if(editMode){
            //编辑模式下
            //如果已选中宝贝，打开编辑按钮
            
            if(selected && deleteButton.isEnabled() == false){
                deleteButton.setEnabled(true);
                favoriteButton.setEnabled(true);
                //如果没有选中，关闭编辑按钮
            }else if (selected == false && deleteButton.isEnabled() == true){
                deleteButton.setEnabled(false);
                favoriteButton.setEnabled(false);
            }
                
        }else{
            // For three checked items, this shows "(共3件)".
            selectedCountText.setText("(共" + count + "件)");
            
            /**显示价钱和关联的代码*/
            double totalPrice = 0.00;
            
            //如果没有选择元素，显示为     共：   ￥0.00
            if(selected){
                for (CartItemObject cartItem : cartAdapter.getSelectedItems()) {
                    try {
                        // The total sums unit price times quantity over the checked items. An item
                        // whose price cannot be parsed is skipped rather than stopping the sum.
                        // For example, 12.5 × 2 plus 3 × 1 gives 28.00 after the rmb_symbol
                        // string.
                        double itemPrice = Double.parseDouble(cartItem.getItem().getPrice().getUnitPrice());
                        totalPrice += itemPrice * cartItem.getItem().getItemDisplayPart().getQuantity();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                
            
                // Shrinks the text as the total grows: 14dp below 100,000, 12dp from 100,000 up to
                // 10,000,000, and 9dp above that.
                if(totalPrice < 100000d){
                    totalPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImageSizeUtil.dpToPx(14));
                }else if(totalPrice >= 100000d && totalPrice < 1000*10000d){
                    totalPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImageSizeUtil.dpToPx(12));
                }else if(totalPrice >= 1000*10000d){
                    totalPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImageSizeUtil.dpToPx(9));
                }
                
                DecimalFormat df = new DecimalFormat("0.00");
                String priceString = getString(R.string.rmb_symbol) + df.format(totalPrice);
                totalPriceText.setText(priceString);

                //修改颜色
                setPriceColor(true); 
                boolean chargeEnabled = chargeButton.isEnabled();
                // Checking out is blocked when more items are checked than the adapter's order
                // limit allows. The limit toast is shown only when the button goes from enabled to
                // disabled, so repeated refreshes do not repeat it.
                if(cartAdapter.getSelectedItems().size() > cartAdapter.getOrderLimit()){
                    //如果不能结算，并且原来能，打开提醒，同时禁用结算
                    if(chargeEnabled == true){
                        ViewUtil.showToast(this, String.format(getString(R.string.cart_reach_order_limit), cartAdapter.getOrderLimit()));
                        chargeButton.setEnabled(false);
                    }
                    //已经禁用了，不需要再重复提醒
                }else{
                  //如果可以结算
                    chargeButton.setEnabled(true);
                }
            }else{
                //未选中任何宝贝
                setPriceColor(false);
                DecimalFormat df = new DecimalFormat("0.00");
                String priceString = getString(R.string.rmb_symbol) + df.format(0.00);
                totalPriceText.setText(priceString);
                chargeButton.setEnabled(false);
            }
        }
    }
    
    //flag为true表示有选中的宝贝，使用高亮颜色
    private void setPriceColor(Boolean flag){
        
        // Recolours only when the highlighted state actually changes. Because priceHighlighted
        // starts false, a first call with false changes nothing, and the layout's own colours
        // remain.
        if (flag) {
            //是否已经是同一种颜色了
            if (priceHighlighted == false) {
                priceHighlighted = true;
                totalPriceText.setTextColor(getResources().getColor(R.color.A_orange));
                selectedCountText.setTextColor(getResources().getColor(R.color.F_black_light_4));
                priceTitleText.setTextColor(getResources().getColor(R.color.D_black_light_1));
            }             
        } else {
            if (priceHighlighted == true) {
                priceHighlighted = false;
                
                totalPriceText.setTextColor(getResources().getColor(R.color.A_gray_invaild));
                selectedCountText.setTextColor(getResources().getColor(R.color.A_gray_invaild));
                priceTitleText.setTextColor(getResources().getColor(R.color.A_gray_invaild));
            }      
        }   
    }
    
    private void resetPrice(){
        // Writes the rmb_symbol string followed by 0.00 into the total.
        DecimalFormat df = new DecimalFormat("0.00");
        String priceString = getString(R.string.rmb_symbol) + df.format(0.00);
        totalPriceText.setText(priceString);
    }
    
    /**
     * 将响应结果中的关联宝贝价格应用到对应的条目
     * @param groupList 本地的店铺分组
     * @param relatedGroupList 服务器返回的关联分组
     */
    private void applyRelatedPrices(List<CartGroupObject> groupList,List<RelatedGroup> relatedGroupList){
        // Returns at once when either list is null. For each local group whose id matches a
        // returned group, every item whose cart id matches a returned item takes a new Price built
        // from the returned original, unit, reduced and total prices. Items and groups with no
        // match keep their old prices.
        if(groupList == null || relatedGroupList == null){
            return;
        }
        
      //更新跟关联宝贝有关的数据
        //首先遍历每一个group
        for(CartGroupObject group : groupList){
            //服务器返回的列表数据遍历
            for(RelatedGroup relatedGroup : relatedGroupList){
                //循环内，如果分组匹配，更新该分组下的宝贝
                if(TextUtils.equals(relatedGroup.getGroupId(), group.getGroupInfo().getGroupId())){
                    //现在更新group下的所有cartitem宝贝的数据
                    List<CartItemObject> itemList = group.getItems();
                    
                    //首先遍历group拥有的每一个cartitem
                    for(CartItemObject o : itemList){
                        //然后内层遍历服务器返回的列表数据
                        for(Item item : relatedGroup.getItemList()){
                            //循环内，如果条目匹配，将服务器的正确数据更新到该cartitem
                            if(TextUtils.equals(item.getCartId(), o.getItem().getItemHiddenPart().getCartId())){
                                o.getItem().setPrice(new Price(item.getOriginalPrice(),item.getUnitPrice(),item.getDescendPrice(),item.getTprice()));
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
    
     /**
    * 覆盖父类的方法：
    * 底部栏可见时不显示菜单
    */
   @Override
   public boolean onMenuOpened(int featureId, Menu menu) {
       // Returning false while the bottom bar is visible stops the options menu from opening.
       if(bottomView.getVisibility() == View.VISIBLE){ 
        return false;   
       }else{
           return super.onMenuOpened(featureId, menu);
       }
   }

    
    /**
     * Starts AutoLoginTask for this activity on a new thread. The error code and token type are
     * not passed to the task.
     */
    private void startBackgroundTask(String errorCode, int tokenType){
        new Thread(
                new AutoLoginTask(this)).start();
    }


  
}
