/*
 * Turns a JSON reply text into the public fields: parse reads api and v, collects the ret array as
 * strings, lets parseResults set success, code and message from them, then takes the data object.
 * parse returns this, so calls can be chained, and each call changes the same instance.
 * parseResults can also be called alone on a string array, but it only changes the fields when it
 * finds one or two entries with the "::" separator.
 */
package com.taobao.android.auth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one parsed server reply; code and message start as empty strings and fall back to empty
 * when the JSON cannot be parsed.
 */
public class ApiResponse{

    /**
     * True only after parseResults sees a single SUCCESS entry; parse resets it to false before
     * anything else.
     */
    public boolean success;
    public String code="";
    public String message="";
    
    public JSONObject data;
    public String api;
    public String v;
    
    /**
     * 服务器返回的信息格式
     */
    public ApiResponse parse(String strRet) {
    	// Cleared first so a reused instance that fails to parse never keeps an earlier success.
    	this.success=false;
        try {
            JSONObject json = new JSONObject(strRet);
            // getString throws when "api", "v" or "ret" is missing, which sends the whole reply to
            // the catch block.
            this.api=json.getString("api");
            this.v=json.getString("v");            

            JSONArray array=json.getJSONArray("ret");
        	int len=array.length();
        	List<String> ret=new ArrayList<String>();
            for(int i=0;i<len;i++){
            	String s=array.getString(i);
            	ret.add(s);
            }
            // The list is copied into an array because parseResults takes String[]. An empty ret
            // array gives an empty array, which parseResults ignores, so code and message keep
            // their earlier values.
            String[] result=new String[ret.size()];
            ret.toArray(result);
            parseResults(result);
            
            // optJSONObject leaves data null when "data" is absent or not an object.
            data=json.optJSONObject("data");
            
        } catch (JSONException e) {
            // On a JSON error, code and message are reset to empty. api, v and data keep whatever
            // this parse or an earlier one already set.
            e.printStackTrace();
            success = false;
            this.code="";
            this.message="";
        }
        return this;
    }
    
    /**
     * Only entries containing "::" count. For example "FAIL::bad sign" gives KEY "FAIL" and VALUE
     * "bad sign".
     */
    public void parseResults(String[] results) {
        if (results != null && results.length > 0) {
            int len=results.length;
            List<Map<String,String>> retList=new ArrayList<Map<String,String>>();
            for (int i=0;i<len;i++)
            {
            	String item=results[i];
            	// Only the first "::" splits, so "FAIL::a::b" gives VALUE "a::b".
            	int pos=item.indexOf("::");
            	if(pos>=0)
            	{
	            	Map<String,String> m=new HashMap<String,String>();
	            	String k=new String(item.substring(0,pos));
	            	String v=new String(item.substring(pos+2));
	            	m.put("KEY", k);
	            	m.put("VALUE", v);
	            	retList.add(m);
            	}
            }

            // Exactly one entry sets success only when its key is "SUCCESS"; any other count of
            // entries leaves success, code and message as they were.
            if(retList.size()==1)
            {
            	Map<String, String> item=retList.get(0);
            	if("SUCCESS".equals(item.get("KEY")))
            	{
            		success=true;

            		code=item.get("KEY");
            		message=item.get("VALUE");
            	}
            	else
            	{
            		success=false;

            		code=item.get("KEY");
            		message=item.get("VALUE");
            	}
            }
            else if(retList.size()==2){
            	Map<String, String> item0=retList.get(0);
            	Map<String, String> item1=retList.get(1);
            	// A FAIL/ERR_CODE pair takes the code from the second entry's value and the
            	// message from the first entry's value.
            	if("FAIL".equals(item0.get("KEY")) && "ERR_CODE".equals(item1.get("KEY"))){
            		success=false;

            		code=item1.get("VALUE");
            		message=item0.get("VALUE");
            	}else{
            		// For any other pair, for example "X::1" then "Y::2", code becomes "Y" and
            		// message "2", and the first entry is dropped.
            		success=false;

            		code=item1.get("KEY");
            		message=item1.get("VALUE");
            	}
            }
        }
    }
    
}
