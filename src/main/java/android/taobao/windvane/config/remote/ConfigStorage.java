/*
 * Wraps SharedPreferences reads and writes of string and long values under a caller-chosen file
 * name and key. It also decides whether a stored timestamp is more than thirty minutes old. Writes
 * use commit, which finishes writing before returning. Reads fall back to "" or 0 when the key is
 * missing or holds another type.
 */
package android.taobao.windvane.config.remote;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 负责Config相关数据的存储
 *
 */
public class ConfigStorage {
    /**
     * 1000 * 60 * 30 ms is 1,800,000 ms, i.e. thirty minutes.
     */
    private static final int EXPIRE_TIME = 1000 * 60 * 30; // 定义更新配置后有效期
    private Application context;
    
    /**
     * 构造函数 
     * 
     */
    public ConfigStorage (Application context) {
        this.context = context;
    }

    /**
     * 将String型的数据保存到SharedPreferences中(无论value是否未null)
     * @param name SharedPreferences文件名
     * @param key  value的key值
     * @param value 待保存的String型数据
     */
    public void putStringVal (String name ,String key, String value) {
        // A null name or key is ignored silently instead of reaching SharedPreferences.
        if (name ==null || key == null) return;
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key,value);
        // commit blocks until the write finishes; its boolean result is not checked.
        editor.commit();
    } 
    
    /**
     * 将long型的数据保存到SharedPreferences中
     * @param name SharedPreferences文件名
     * @param key value的key值
     * @param value 待保存的数值型数据
     */
    public void putLongVal (String name ,String key, long value) {
        if (name ==null || key == null) return;
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key,value);
        editor.commit();
    }
    
    /**
     * 从SharedPreferences中读取String型数据
     * 
     * @param name SharedPreferences文件名
     * @param key 待获取数据的key值
     * @return 对应key的String型数据
     */
    public String getStringVal(String name ,String key) {
        String value = "";
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        try { 
            value = sp.getString(key,"");
        } catch(ClassCastException ex) {
            ex.printStackTrace();
        }
        
        return value;
    }

    /**
     * 从SharedPreferences中读取Long型数据
     * 
     * @param name SharedPreferences文件名
     * @param key 待获取数据的key值
     * @return 对应key的Long型数据
     */
    public long getLongVal(String name ,String key) {
        long ltime = 0;
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE); 
        try { 
            ltime = sp.getLong(key, 0);
        } catch(ClassCastException ex) {
            ex.printStackTrace();
        }
        
        return ltime;
    }
     
    /**
     * 现在的配置是否过时,需要进行更新.
     * @return true:过时 false:没有过时
     */
    public boolean isExpired(long localtime) {           
        long ctime = System.currentTimeMillis();//当前系统时间

        // Example: saved at 1,000,000 ms and checked at 2,900,000 ms gives 1,900,000 > 1,800,000,
        // so it is expired. A negative difference, from a clock set back, also counts as expired,
        // while exactly 1,800,000 does not.
        return ((ctime-localtime > EXPIRE_TIME) || ((ctime -localtime) < 0));
    }
    
}
