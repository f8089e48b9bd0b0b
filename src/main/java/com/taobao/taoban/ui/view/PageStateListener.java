/*
 * Callbacks a page implements to show and hide a progress dialog and a no-data view. showNotData
 * returns the View it shows.
 */
package com.taobao.taoban.ui.view;

import android.view.View;

public interface  PageStateListener {
	public void showProgressDialog();
   
	public  void dismissProgressDialog();
	
	public  View showNotData(int... data);
	
	public void dismissNotData();

}
