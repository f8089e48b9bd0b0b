/*
 * Parses a paged list response into a PageDataObject holding items, a total count and the error
 * fields of the base helper's ApiResult. The layout is picked by whether the input object has a
 * public API_NAME field. Without it, the item array and total sit directly on the parsed object.
 * With it, they sit under its data field, unless an IDataRestructor is set, which then builds the
 * page from the parsed object.
 */
package android.taobao.apirequest;

import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.PageDataObject;
import android.taobao.util.TaoLog;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;

public class MTOPListConnectorHelper extends MTOPConnectorHelper {

    private static final String TAG = "MTOPListConnectorHelper";

    /**
     * These two keys replace the default field names for the item list and the total count in both
     * layouts.
     */
    private String mDataListKey;
    
    private String mTotalNumKey;
    
    private IDataRestructor dataRestructor;
    
    /**
     * Only stored and returned here.
     */
    private List<String> mExtKey;
    
    private HashMap<String,String> keyMap;
    
    public void setDataRestructor(IDataRestructor dataRestructor){
        this.dataRestructor=dataRestructor;
    }
    
    public void setDataListKey(String dataListKey){
        this.mDataListKey=dataListKey;
    }
    
    public String getDataListKey(){
        return mDataListKey;
    }
    
    public void setTotalNumKey(String totalNumKey){
        this.mTotalNumKey=totalNumKey;
    }
    
    public String getTotalNumKey(){
        return mTotalNumKey;
    }
    
    public List<String> getmExtKey() {
		return mExtKey;
	}

	public void setmExtKey(List<String> mExtKey) {
		this.mExtKey = mExtKey;
	}

	public MTOPListConnectorHelper(Class<?> outClz, String baseUrl) {
        super(outClz, baseUrl);

    }

    @Override
    public Object syncPaser(byte[] input) {

        Object out = null;
        PageDataObject result = new PageDataObject();
        if (input == null || input.length <= 0) {
            TaoLog.Loge(TAG, "PARSE INPUT PARMA IS NULL OR LENGHT = 0---");
            result.errorCode = String.valueOf(-1000);
        } else {
            TaoLog.Logv(TAG, "tag:" + new String(input)+"length:" + input.length);
            try {
                 // When parsing fails, out stays null, so object2ApiResult returns resultCode
                 // -1000. Its errCode then replaces the errorCode set here.
                 out = JSON.parseObject(input, outDOClass);
            } catch (Exception exp) {
                TaoLog.Loge(TAG, "PARSE EXCEPTION");
                result.errorCode = String.valueOf(-1000);
            }
            
            ApiResult res = object2ApiResult(out);
            result.errorCode = res.errCode;
            result.errStr = res.errDescription;
            result.result=res;

            if (result.result.isApiSuccess()) {
                
                try {
                    // The presence of API_NAME on the input object selects the layout.
                    Object obj = ReflectUtil.getPublicFieldValueByName(
                            "API_NAME", inputObj);

                    if (obj == null) {
                        // Defaults are itemsArray and totalResults, and the field must already be
                        // an ItemDataObject array.
                        String dataKey = getDataListKey() == null ? "itemsArray" : getDataListKey();
                        String totalNumKey = getTotalNumKey()==null? "totalResults" : getTotalNumKey();
                        result.data = (ItemDataObject[]) ReflectUtil
                                .getFieldValueByName(dataKey, out);
                        obj = ReflectUtil
                                .getFieldValueByName(totalNumKey, out);
                        if (obj != null) {
                            result.totalnum = Integer
                                    .valueOf(obj.toString());
                        }
                    } else {
                        if(dataRestructor==null){
                            // Defaults are list and num, read from the object held in the
                            // response's data field. Each list element is wrapped in a new
                            // ItemDataObject.
                            String dataKey = getDataListKey() == null ? "list" : getDataListKey();
                            String totalNumKey = getTotalNumKey()==null? "num" : getTotalNumKey();
                            Object dataObject=ReflectUtil
                                    .getFieldValueByName("data", out);
                            if (dataObject == null) {
                                result.data = null;
                            }else{
                                List<Object> list=(List<Object>)ReflectUtil
                                        .getFieldValueByName(dataKey, dataObject);
                                if(list!=null && list.size()>0){
                                    ItemDataObject[] datas=new ItemDataObject[list.size()];
                                    for(int i=0;i<list.size();i++){
                                        datas[i]=new ItemDataObject();
                                        datas[i].setData(list.get(i));
                                    }
                                    result.data=datas;
                                    
                                }else{
                                    result.data=null;
                                }
                                obj = ReflectUtil
                                        .getFieldValueByName(totalNumKey, dataObject);
                                if(obj!=null){
                                    Integer totoal=Integer.valueOf(obj.toString());
                                    // A total smaller than the number of items returned is
                                    // replaced by Integer.MAX_VALUE / 4. For example, a total of
                                    // 20 with 5 items keeps 20, while a total of 3 with 5 items
                                    // gives 536870911.
                                    if (result.data == null || totoal >= result.data.length) {
                                        result.totalnum = totoal;
                                    } else {
                                        result.totalnum = Integer.MAX_VALUE / 4;
                                    }
                                }
                            }
                        }else{
                            // The restructor's output replaces the whole result only when it is a
                            // PageDataObject. Otherwise the error fields set above stay as they
                            // are.
                            Object dataObj=dataRestructor.restruct(out);
                            if(dataObj instanceof PageDataObject){
                                result=(PageDataObject)dataObj;
                            }
                        }
                    }

                } catch (Exception exp) {
                    // Any reflection, cast or number error clears the items and sets totalnum to
                    // -1.
                    result.data = null;
                    result.totalnum = -1;
                }

            } else {

                // A response that is not a success carries no items and a total of -1.
                result.data = null;
                result.totalnum = -1;
            }
        }

        return result;
    }

}
