/*
 * Gathers a shop's sections (shop info, categories, promotions and showcases) behind one
 * onMutliReqListener. Each section has a sub-business created for the seller at construction. The
 * doGet…R methods pass isUpdate true to that sub-business's doRequest and the doRefresh…R ones
 * pass false. A ResponseListener adapter forwards each result to mListener under the section's own
 * code. After a section reports success, its Get… method returns the section's data by casting the
 * sub-business's getObject. Requests for different sections run independently, so results may
 * arrive in any order.
 */
package com.taobao.business.shop;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.SafeHandler;

import com.taobao.business.interfaces.ResponseListener;
import com.taobao.business.shop.dataobject.CatInfoDataObject;
import com.taobao.business.shop.dataobject.PromotionDataObject;
import com.taobao.business.shop.dataobject.ShopInfoDataObject;
import com.taobao.business.shop.dataobject.ShowCaseDataObject;

public class ShopBusiness implements Handler.Callback{
    private ShopInfoBusiness mInfoBus = null;
    private BonusBusiness mBonusBus  = null;
    private CategoryBusiness mCategoryBus = null;
    private PromotionBusiness mPromotionBus = null;
    private ShowCaseBusiness mShowCaseBus = null;
    private Handler mHandler;
    private String  mSellerID;
    private Application mContext;
    
    /**
     * Read when each callback fires, not when the request starts, so replacing it redirects
     * replies of requests already running.
     */
    onMutliReqListener mListener;
    
    /**
     * Codes come in blocks of 256 per section: the block base marks success and base + 1 failure,
     * e.g. categories use 768 and 769.
     */
    public static final int MSG_RSP_SHOP_INFO_SUCCESS       = 256;
    public static final int MSG_RSP_SHOP_INFO_FAILED        = 257;
    public static final int MSG_RSP_SHOP_ICON               = 258;
    public static final int MSG_RSP_SHOP_PROMOTION_SUCCESS  = 512;
    public static final int MSG_RSP_SHOP_PROMOTION_FAILED   = 513;
    public static final int MSG_RSP_SHOP_PROMOTION_PIC      = 514;
    public static final int MSG_RSP_SHOP_CATEGORY_SUCCESS   = 768;
    public static final int MSG_RSP_SHOP_CATEGORY_FAILED    = 769;
    public static final int MSG_RSP_SHOP_SHOWCASE_SUCCESS   = 1024;
    public static final int MSG_RSP_SHOP_SHOWCASE_FAILED    = 1025;
    public static final int MSG_RSP_APPLY_COUPON_SUCCESS    = 1280;
    public static final int MSG_RSP_APPLY_COUPON_FAILED     = 1281;
    
    public ShopBusiness(Application context, String id, onMutliReqListener listener ){
    	mContext = context;
    	mSellerID = id;
        mListener = listener;
        initBusiness();
        mHandler = new SafeHandler(Looper.getMainLooper(), this);
    }
    
    public void setOnMutliReqListener(onMutliReqListener listener){
        mListener = listener;
    }
    
    private void initBusiness(){
    	mInfoBus = new ShopInfoBusiness(mContext, mSellerID);
        mBonusBus  = new BonusBusiness(mContext, mSellerID);
        mCategoryBus = new CategoryBusiness(mContext, mSellerID);
        mPromotionBus = new PromotionBusiness(mContext,mSellerID);
        mShowCaseBus = new ShowCaseBusiness(mContext, mSellerID);
    }
    
    public void doGetShopInfoR(){
        doGetShopInfoR(true);
    }

    public void doRefreshShopInfoR(ResponseListener listener){
        doGetShopInfoR(false);
    }

    /**
     * isUpdate is passed unchanged to the sub-business; a fresh adapter is made per call and drops
     * results while mListener is null.
     */
    private void doGetShopInfoR(boolean isUpdate){
        mInfoBus.doRequest(new ResponseListener(){

            @Override
            public void onError(String errorCode, String reason) {
                // onError receives the section's failure code plus the errorCode and reason
                // reported by the sub-business.
                if(null != mListener)
                    mListener.onError(MSG_RSP_SHOP_INFO_FAILED, errorCode, reason);               
            }

            @Override
            public void onResponseArrived() {
            	if(null != mListener)
            		mListener.onResponseArrived(MSG_RSP_SHOP_INFO_SUCCESS);    	
            }
        },isUpdate);
    }
    
    /**
     * Returns whatever the sub-business holds, cast to the section type; meant to be read after
     * MSG_RSP_SHOP_INFO_SUCCESS.
     */
    public ShopInfoDataObject getShopInfo(){
        ShopInfoDataObject obj = (ShopInfoDataObject) mInfoBus.getObject();
        return obj;
    }
    
    public void doGetCaterogyInfoR(){
        doGetCaterogyInfoR(true);
    }
    
    public void doRefreshCaterogyInfoR(){
        doGetCaterogyInfoR(false);
    }
    
    /**
     * Same pattern as shop info, reporting under the category codes 768 and 769.
     */
    private void doGetCaterogyInfoR(boolean isUpdate){
        mCategoryBus.doRequest(new ResponseListener(){

            @Override
            public void onError(String errorCode, String reason) {
                if(null != mListener)
                    mListener.onError(MSG_RSP_SHOP_CATEGORY_FAILED, errorCode, reason);               
            }

            @Override
            public void onResponseArrived() {
            	if(null != mListener)
            		mListener.onResponseArrived(MSG_RSP_SHOP_CATEGORY_SUCCESS);    	
            }
        },isUpdate);
    }
    
    /**
     * Cast to an array, so the sub-business must hold a CatInfoDataObject[] or null here.
     */
    public CatInfoDataObject[] GetCaterogyInfo(){
        CatInfoDataObject obj[] = (CatInfoDataObject[])mCategoryBus.getObject();
        return obj;
    }
    
    public void doGetPromotionInfoR(){
        doGetPromotionInfoR(true);
    }
    
    public void doRefreshPromotionInfoR(){
        doGetPromotionInfoR(false);
    }
    
    /**
     * Promotion results are reported as 512 on success and 513 on failure.
     */
    private void doGetPromotionInfoR(boolean isUpdate){
        mPromotionBus.doRequest(new ResponseListener(){

            @Override
            public void onError(String errorCode, String reason) {
                if(null != mListener)
                    mListener.onError(MSG_RSP_SHOP_PROMOTION_FAILED, errorCode, reason);               
            }
            
            @Override
            public void onResponseArrived() {
            	if(null != mListener)
            		mListener.onResponseArrived(MSG_RSP_SHOP_PROMOTION_SUCCESS);    	
            }
        },isUpdate);
    }
    
    public PromotionDataObject[] GetPromotionInfo(){
        PromotionDataObject obj[] = (PromotionDataObject[])mPromotionBus.getObject();
        return obj;
    }
    
    public void doGetShowCaseInfoR(){
        doGetShowCaseInfoR(true);
    }
    
    public void doRefreshShowCaseInfoR(){
        doGetShowCaseInfoR(false);
    }
    
    private void doGetShowCaseInfoR(boolean isUpdate){
        // Showcase results are reported as 1024 on success and 1025 on failure.
        mShowCaseBus.doRequest(new ResponseListener(){
            @Override
            public void onError(String errorCode, String reason) {
                if(null != mListener)
                    mListener.onError(MSG_RSP_SHOP_SHOWCASE_FAILED, errorCode, reason);               
            }

            @Override
            public void onResponseArrived() {
            	if(null != mListener)
            		mListener.onResponseArrived(MSG_RSP_SHOP_SHOWCASE_SUCCESS);    	
            }
        },isUpdate);
    }
    
    public ShowCaseDataObject[] GetShowCaseInfo(){
        ShowCaseDataObject obj[] = (ShowCaseDataObject[])mShowCaseBus.getObject();
        return obj;
    }
    
    public void doApplyBonusR(ResponseListener listener){
    }
    
    /**
     * Reports apply-coupon success to mListener without running any request, and returns true.
     */
    public boolean getApplyBonusResult(){
    	mListener.onResponseArrived(MSG_RSP_APPLY_COUPON_SUCCESS);
    	return true;
    }
    
	@Override
	public boolean handleMessage(Message msg) {
		int what = msg.what;
		return false;
	}
}
