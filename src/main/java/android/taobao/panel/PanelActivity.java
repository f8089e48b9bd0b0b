/*
 * Base activity that registers itself with the PanelManager singleton while in use: each resume
 * binds it, destroy unbinds it, and lifecycle steps are logged. Every setContentView overload
 * records the root view so getTopView returns it. The panel ID is looked up from the class's fully
 * qualified name, so subclasses share no ID.
 */
package android.taobao.panel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.taobao.util.TaoLog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PanelActivity  extends FragmentActivity implements IPanel {
	private final String TAG = "PanelManager";
	private View mPanelTopView = null;

	protected void onCreate(Bundle savedInstanceState){
		TaoLog.Logd(TAG, String.format("onCreate %s", this.toString()));
		super.onCreate(savedInstanceState);
	}
	
	protected void onDestroy(){
		TaoLog.Logd(TAG, String.format("onDestroy %s", this.toString()));
		// Pairs with the bind done in onResume and runs before the superclass tears the activity
		// down.
		PanelManager.getInstance().unbindPanel(this);
		super.onDestroy();
	}
	
	protected void onResume(){
		TaoLog.Logd(TAG, String.format("OnResume %s", this.toString()));
		// Binds on every resume, not once in onCreate, so a returning activity registers again
		// each time it comes to the front.
		PanelManager.getInstance().bindPanel(this);
		super.onResume();
	}
	
	protected void onPause(){
		TaoLog.Logd(TAG, String.format("onPause %s", this.toString()));
		super.onPause();
	}
	
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// Inflated with a null parent so the same root view can be both handed to the window and
		// kept for getTopView.
		mPanelTopView = inflater.inflate(layoutResID, null);
    	super.setContentView(mPanelTopView);
    	
	}
	public void setContentView(View view) {
		mPanelTopView = view;
    	super.setContentView(mPanelTopView);
	}
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mPanelTopView = view;
    	super.setContentView(mPanelTopView, params);
	}
	
	public View getTopView(){
		return mPanelTopView;
	}
	
	public int getPanelID(){
		String panelName = this.getClass().getName();
		int panelid = PanelManager.getInstance().panelName2ID(panelName);
		// A zero or negative ID is only logged and still returned unchanged.
		if (panelid <= 0){
			TaoLog.Logd(TAG, String.format("%s getpanelid return %d", this.toString(),panelid));
		}
		
		return panelid;
	}

	public final Activity getActivity() {
		return this;
	}
	
	/**
	 * Consumes no keys by default; subclasses override to return true when they handle one.
	 */
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	protected void onStop() {
		TaoLog.Logd(TAG, String.format("onStop %s", this.toString()));
		super.onStop();
	}
	
	protected void finalize() throws Throwable{
		TaoLog.Logd(TAG, String.format("finalize %s", this.toString()));
		super.finalize();
	}
}
