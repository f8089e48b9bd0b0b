/*
 * Holds request parameters as string key/value pairs in a Hashtable. Pairs with a null key or
 * value are skipped, because Hashtable rejects nulls. toString joins each key and value with no
 * separator, in the table's iteration order, to build a string that identifies the parameter set.
 */
package android.taobao.datalogic;

import android.taobao.util.TaoLog;

import java.util.Hashtable;
import java.util.Map;

/**
 * 请求参数容器
 */
public class Parameter
{
    private Hashtable<String, String> param = new Hashtable<String, String>();

    public void putParam(String key, String value)
    {
        if (key == null || value == null)
        {
            TaoLog.Loge(getClass().getName(),
                    "putParam() key == null || value == null");
            return;
        }

        param.put(key, value);
    }

    public void putParam(Map<String,String> params)
    {
    	// Works on an array snapshot of the entries. Null pairs are skipped silently here, while
    	// the single-pair version logs them.
    	Object[] objs = params.entrySet().toArray();
        for (int i = 0; i < objs.length; i++)
        {
            @SuppressWarnings("unchecked")
			String key = ((Map.Entry<String,String>) objs[i]).getKey();
            @SuppressWarnings("unchecked")
			String value = ((Map.Entry<String,String>) objs[i]).getValue();
            if(key != null && value != null){
            	param.put(key, value);
            }
        }
    }
    
    public void clearParam()
    {
        param.clear();
    }

    /**
     * 得到课用于唯一化的key-value字符串
     */
    @Override
    public String toString()
    {
        // For example, {page=2, n=10} becomes "page2n10" or "n10page2", depending on the
        // Hashtable's iteration order.
        StringBuilder sb = new StringBuilder();
        Object[] objs = param.entrySet().toArray();
        for (int i = 0; i < objs.length; i++)
        {
            sb.append((String) ((Map.Entry<?, ?>) objs[i]).getKey());
            sb.append((String) ((Map.Entry<?, ?>) objs[i]).getValue());
        }
        return sb.toString();
    }

    public Object[] getKeyValueArray()
    {
        // Each element is a Map.Entry with String key and value; callers must cast.
        return param.entrySet().toArray();
    }

    public String getValue(String key)
    {
        return param.get(key);
    }

    public boolean containsKey(String key)
    {
        return param.containsKey(key);
    }

    public void remove(String key)
    {
        param.remove(key);
    }

}
