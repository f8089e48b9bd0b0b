/*
 * Declares a string-keyed store with a put and get pair for each of six value types, plus
 * clearAll. Each put returns an int whose meaning the implementation defines.
 */
package com.taobao.securityjni.intelface;

public interface IDynamicData {
	
	public int putInt(String key,int mIntData);
	public int getInt(String key);
	
	public int putBoolean(String key,boolean mBoolenData);
	public boolean getBoolean(String key);
	
	public int putFloat(String key,float mFloatData);
	public float getFloat(String key);
	
	public int putLong(String key,long mLongData);
	public long getLong(String key);
	
	public int putString(String key,String mStringData);
	public String getString(String key);

	public int putByteArray(String key,byte mByteArrayData[]);
	public byte[] getByteArray(String key); 
	
	public void clearAll();
}
