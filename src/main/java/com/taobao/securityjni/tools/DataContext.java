/*
 * Mutable holder that pairs an index and an arbitrary payload with category and type codes. The
 * no-argument constructor marks each int field unset with -1.
 */
package com.taobao.securityjni.tools;

public class DataContext {
	public int index;
	public Object extData;
	public int category;
	public int type;
	
	public DataContext() {  
        index = -1;
        extData = null;
        category = -1;
        type = -1;
    } 
	
	/**
	 * Category and type stay at 0 here, not -1, because only the no-argument constructor assigns
	 * -1.
	 */
	public DataContext(int r, Object tag) {
		index = r;
		extData = tag;
	}
	
	public DataContext(int r, Object tag, int c, int t) {
		index = r;
		extData = tag;
		category = c;
		type = t;
	}
}
