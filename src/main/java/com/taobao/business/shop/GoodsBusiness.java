/*
 * Drives a paged goods list for a shop through a ListDataLogic, in one of three modes fixed at
 * construction. The mode picks the connector (a plain goods search, a showcase search paged by
 * ids, or a search by item ids) and the idsNum given to ListDataLogic. query checks and completes
 * the caller's parameters for that mode, then resets the list and requests its first page. Items
 * are then read with getItem, which returns null once destroy has released the data logic.
 */
package com.taobao.business.shop;

import android.app.Application;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.IdPageParamBuilder;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.ListDataSource;
import android.taobao.datalogic.Parameter;
import android.taobao.imagebinder.ImagePoolBinder;
import android.taobao.util.TaoLog;

import com.taobao.business.shop.protocol.ShopGoodSearch2ConnHelper;
import com.taobao.business.shop.protocol.ShopGoodSearchConnHelper;
import com.taobao.business.shop.protocol.ShowCaseGoodConnHelper;

import java.util.Map;

public class GoodsBusiness {

    private int mMode;
    private Application mContext;
    private static final String TAG = "Shop.GoodsBusiness";
    private ListDataLogic mDataLogic;
    
    /**
     * Keys read by paramCheck: REQ_SELLER_ID in every mode, REQ_CASEIDS in DATA_CASE and
     * REQ_ITEMIDS in DATA_ENUM.
     */
    public static final String REQ_SELLER_ID      = "uid";
    public static final String REQ_ORDER_BY       = "sort";
    public static final String REQ_CATID          = "catId";
    public static final String REQ_PIC_SIZE       = "picSize";
    public static final String REQ_START_PRICE    = "startPrice";
    public static final String REQ_END_PRICE      = "endPrice";
    public static final String REQ_KEYWORD        = "q"; 
    public static final String REQ_ORDER_PARAM_NEWSTARTS= "oldstarts";
    public static final String REQ_ORDER_PARAM_BID= "bid";
    public static final String REQ_ORDER_PARAM_BID_UN= "_bid";
    public static final String REQ_ORDER_PARAM_HOTSELL= "hotsell";//热卖
    
    public static final String REQ_CASEIDS        = "showcaseId";//橱窗id，多个，逗号分隔
    public static final String REQ_ITEMIDS        = "itemIds"; 
	public static final String REQ_ORDER_PARAM_COEFP = "coefp";
	public static final String REQ_ADD_TITLE = "addTitle"; 
    
    public static final int DATA_NORMAL           = 1;
    public static final int DATA_CASE  		      = 2;
    public static final int DATA_ENUM  		      = 3;
    
    public GoodsBusiness(Application context){
        this(context, DATA_NORMAL);
    }

    public GoodsBusiness(Application context, int mode){
    	mContext = context; 
    	mMode = mode;
        
        // Any mode other than DATA_CASE or DATA_ENUM gets the plain search connector, but
        // paramCheck rejects such a mode, so query never loads anything for it.
        switch(mode){
        	case DATA_NORMAL:
        	default:
        		mDataLogic = initDataLogic(new ShopGoodSearchConnHelper());
        		break;
         	case DATA_CASE:
         		// Showcase mode passes 3 as idsNum; the other modes get 2 through the one-argument
         		// overload.
         		mDataLogic = initDataLogic(new ShowCaseGoodConnHelper(),3);
        		break;
         	case DATA_ENUM:
         		mDataLogic = initDataLogic(new ShopGoodSearch2ConnHelper());
        		break;
        }
    }
    
    private ListDataLogic initDataLogic(DLConnectorHelper help){
        return initDataLogic(help, 2);
    }
    
    private ListDataLogic initDataLogic(DLConnectorHelper help, int idsNum){
        ListDataSource dataSource = new ListDataSource(help, mContext);
        return new ListDataLogic(null, dataSource, idsNum, 
                new ImagePoolBinder(0,"shopgoods",mContext, 1,0));
    }
    
    public ListDataLogic getDataLogic(){
        return mDataLogic;
    }

    public void query(Map<String, String> users){
        // paramCheck may add a sellerId entry to the map, so the map must accept put, and that
        // entry then lands in the Parameter built below.
        if(null == users || false == paramCheck(users))
            return;

        Parameter param = new Parameter();
        param.putParam(users);

        ListDataLogic dataLogic = getDataLogic();
        if(null != dataLogic){
            // Resets the list before setting the new parameters, so nextPage loads the first page
            // of this query instead of appending to the last one.
            dataLogic.flushImg2Cache();
            dataLogic.clear();
            dataLogic.setParam(param);
            dataLogic.nextPage();
        }
    }
    
    private boolean paramCheck(Map<String, String> users){
        String sellerId = users.get(REQ_SELLER_ID);
        if(null == sellerId){
            TaoLog.Loge(TAG, "Miss sellerid");
            return false;
        }
        
        // Case and enum connectors receive the seller under sellerId as well as uid, e.g. uid "42"
        // adds sellerId "42".
        switch(mMode){
            case DATA_NORMAL:
                return true;
                
            case DATA_CASE:
                users.put("sellerId", sellerId);
                String caseIds = users.get(REQ_CASEIDS);
                if(null == caseIds)
                    return false;
                
                // Comma-separated showcase ids, e.g. "7,9" becoming ["7","9"], are also set on the
                // data logic's IdPageParamBuilder, besides staying in the map.
                String[] ids = caseIds.split(",");
                
                IdPageParamBuilder builder = (IdPageParamBuilder)mDataLogic.getParameterBuilder();
                builder.setIds(ids);
                return true;
            case DATA_ENUM:
            	users.put("sellerId", sellerId);
                String goodIds = users.get(REQ_ITEMIDS);
                
                return null!=goodIds;
        }
        
        // Reached only for a mode outside the three constants.
        return false;
    }

    public ItemDataObject getItem(int position){
        ListDataLogic dataLogic = getDataLogic();
        if(null == dataLogic){
            return null;
        }
        
        return dataLogic.getItem(position);
    }
    
    public void destroy(){
    	// Nulls the field so later getItem calls return null instead of touching a destroyed data
    	// logic.
    	if(null != mDataLogic){
    		mDataLogic.destroy();
    		mDataLogic = null;
    	}
    }
    
    public void flushImg2Cache(){
        if(null != mDataLogic){
            mDataLogic.flushImg2Cache();
        }
    }
}
