/*
 * Holds one page of items with its total count, API result and error fields; the package-level
 * flags mark whether the page was cached and how often it was reprocessed.
 */
package android.taobao.datalogic;

import android.taobao.apirequest.ApiResult;
import android.text.TextUtils;

/**
 * List object, be responsible for list. e.g list page information
 * 
 * 
 */
public class PageDataObject {
	public int totalnum = -1;
	protected boolean isCached = false;
	protected int dealedTime = 0;
    public ItemDataObject[] data = null;
    public ApiResult result;
    public String errorCode;
    public String errStr;
    public static final int MAX_PAGE = 1000;
    public static final int MAX_INT_LIMIT = 536870911;
    
    public boolean isSuccess(){
    	// A null error code counts as success; otherwise only an exact, case-sensitive "SUCCESS"
    	// does.
    	return errorCode != null ? TextUtils.equals(errorCode, "SUCCESS") : true;
    }
    
}
