/*
 * Requests an item's description from the API named in getApiUrl and splits the returned pages
 * into an ordered list of text and image pieces for WapDetailBusiness. getApiUrl names the API and
 * passes the item id. syncPaser checks the response's success flag and feeds each page string to
 * getItemInfo, which appends pieces to one shared list.
 */
package com.taobao.business.topdetail.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ConnectorHelper;
import android.taobao.apirequest.TaoApiRequest;
import android.taobao.common.SDKConfig;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.util.TaoLog;

import com.taobao.business.topdetail.dataobject.WapPicDataObject;
import com.taobao.business.topdetail.dataobject.WapTextDataObject;

import java.util.ArrayList;

import org.json.JSONArray;

public class WapDetailConnHelper implements ConnectorHelper
{

    /**
     * Data parameter key under which the item id is sent.
     */
    public static final String ITEMID = "item_num_id";
    /*网站地址*/
    public static String baseUrl = SDKConfig.getInstance().getGlobalBaseUrl();
    private String itemId;
	
    
    public WapDetailConnHelper(String id)
    {
        this.itemId = id;
    }


    @Override
    public String getApiUrl()
    {
        TaoApiRequest request = new TaoApiRequest();
		request.addParams("api", "mtop.wdetail.getItemDesc");
		request.addDataParam(ITEMID, itemId);
    	
		
		return request.generalRequestUrl(baseUrl);
    }
 

    @Override
    public Object syncPaser(byte[] data)
    {
    	try
    	{
    	    ApiResponse resp = new ApiResponse();
    		String bodyString = new String(data,"UTF-8");
    		TaoLog.Logd("Taobao", "mtop.wdetail.getItemDesc :"+bodyString);
            resp.parseResult(bodyString);
            // A list is returned only on success, and it may be empty when pages is missing or
            // empty; failure or any exception gives null, which the caller treats differently from
            // empty.
            if(resp.success)
            {
                ArrayList<ItemDataObject> list = new ArrayList<ItemDataObject>();
                if(resp.data.has("pages"))
                {
					JSONArray pagesArray = resp.data.getJSONArray("pages");
					int size =pagesArray.length();
					if(size > 0)
					{
						for(int i=0;i<size;i++)
						{
							// Pages are parsed in order into the same list, so pieces keep their
							// page order.
							String temp = pagesArray.getString(i);
							getItemInfo(list,temp);
						}
						
					}
				}
                
                return list;
            }
    	}
    	catch (Exception e)
		{
			return null;
		}
    	return null;
    }
    
    
    /*按<txt>标签分段,含<img>的段再拆成图片链接,其余作为文本*/
    private void getItemInfo(ArrayList<ItemDataObject> list,String sourceStr)
    {

		// Example: "<txt>Hi</txt><img>a.jpg</img>" splits into "", "Hi" and "<img>a.jpg</img>".
		// The empty part is skipped and "Hi" becomes text. The last part is split again into ""
		// and "a.jpg", giving one picture.
		String[] text = sourceStr.split("<txt>|</txt>");
		for (int i = 0; i < text.length; i++) {
			if (text[i].length()>0) {
				// Inside a segment that holds an image tag, every non-empty piece, including any
				// outside the tags, becomes a picture URL rather than text.
				if (text[i].contains("<img>")) {
					String[] image = text[i].split("<img>|</img>");
					for (int k = 0; k < image.length; k++) {
						if (image[k].length() > 0) {
							WapPicDataObject wapPicDataObject = new WapPicDataObject();
							wapPicDataObject.pic_url = image[k];
							list.add(wapPicDataObject);
						}
					}
				} else {
					WapTextDataObject wapTextDataObject = new WapTextDataObject();
					wapTextDataObject.text = text[i];
					list.add(wapTextDataObject);
				}
			}
		}
	
}
}
