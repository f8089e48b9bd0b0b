/*
 * Builds a signed query URL for an item-description request and parses its JSON reply into the
 * description string. getApiUrl collects the parameters in a sorted map and adds Base64-encoded
 * device identifiers. It then signs the map and appends every pair after the signature. syncPaser
 * walks the reply down to the desc field and returns its text.
 */
package com.taobao.business.topdetail.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ConnectorHelper;
import android.taobao.common.SDKConfig;
import android.taobao.util.Base64;
import android.taobao.util.PhoneInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONObject;

public class PcDetailConnHelper implements ConnectorHelper
{

    public static String baseUrl = SDKConfig.getInstance().getGlobalBaseUrl();
    private String itemid;
   
    public PcDetailConnHelper(String id)
    {
        this.itemid = id;
    }


    @Override
    public String getApiUrl()
    {
		// A TreeMap keeps keys in ascending order, which is the order the signature step receives
		// and the order the key and value arrays below share.
		TreeMap<String, String> requestMap = new TreeMap<String, String>();
		requestMap.put("method", "taobao.item.get");
        requestMap.put("app_key", SDKConfig.getInstance().getGlobalAppkey());
        // Local time with a space between date and time, which is later sent as %20.
        requestMap.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        requestMap.put("format", "json");
        requestMap.put("v", "2.0");
        requestMap.put("sign_method", "md5");
        requestMap.put("fields", "desc");
        requestMap.put("num_iid",itemid);
        
        String imeiString = PhoneInfo.getImei(SDKConfig.getInstance().getGlobalContext());
        String imsiString = PhoneInfo.getImsi(SDKConfig.getInstance().getGlobalContext());
        
        
        // IMEI and IMSI are Base64-encoded from their default-charset bytes before being added as
        // parameters.
        String enImeStr = new String(Base64.encodeBase64(imeiString.getBytes()));
        String enImsiStr = new String(Base64.encodeBase64(imsiString.getBytes()));
        
        requestMap.put("imei", enImeStr);
        requestMap.put("imsi", enImsiStr);
        requestMap.put("ttid", SDKConfig.getInstance().getGlobalTTID());
        
        // Signed only after every parameter is in the map, so the signature covers the device
        // identifiers and ttid too; a parameter added after this line would go out unsigned.
        String sign = android.taobao.security.SecurityManager.getInstance().getSign(1, requestMap, SDKConfig.getInstance().getGlobalAppkey());
        
        StringBuffer buffer = new StringBuffer();
        buffer.append("https://gw.api.taobao.com/router/rest?");
        buffer.append("sign=");
        buffer.append(sign);

        int size = requestMap.size();
        
        // Both arrays follow the TreeMap's key order, so keyset[i] and valueset[i] always belong
        // to the same entry.
        Object[] keyset = requestMap.keySet().toArray();
        Object[] valueset = requestMap.values().toArray();
        
        // Values are appended without URL encoding; spaces are escaped afterwards.
        for(int i=0;i<size;i++)
        {
            buffer.append("&");
            buffer.append((String)keyset[i]);
            buffer.append("=");
            buffer.append((String) valueset[i]);
        }
        
        String sortedUrl = buffer.toString();
        
        // Turns the space in the timestamp, or in any other value, into %20; other reserved
        // characters pass through unchanged.
        sortedUrl = sortedUrl.replace(" ", "%20");
        
        return sortedUrl;
	
    }
 

    @Override
    public Object syncPaser(byte[] data)
    {
    	String result = "";
    	try
    	{
    		ApiResponse resp = new ApiResponse();
    		String bodyString = new String(data,"UTF-8");
    		// Literal newline characters in the body are removed before the JSON is parsed.
    		bodyString = bodyString.replace("\n", "");
    		JSONObject jsonObject = new JSONObject(bodyString);
    		// Each level is entered only if present, so a reply whose desc sits at a higher level
    		// is still found.
    		if(jsonObject != null && jsonObject.has("item_get_response"))
    		{
    			jsonObject = jsonObject.getJSONObject("item_get_response");
    		}
    		if(jsonObject != null && jsonObject.has("item"))
    		{
    			jsonObject = jsonObject.getJSONObject("item");
    		}
    		if(jsonObject != null && jsonObject.has("desc"))
    		{
    			result = jsonObject.getString("desc");
    		}
    	}
    	catch (Exception e)
		{
			e.printStackTrace();
		}
    	// Empty string when desc is absent or parsing throws; never null.
    	return result;
    }

}
