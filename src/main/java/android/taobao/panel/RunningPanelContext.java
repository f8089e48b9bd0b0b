/*
 * Holds one running panel's ID, instance, name, bundle and status (LIVE at first), plus named
 * attributes in a map created on first set.
 */
package android.taobao.panel;

import android.os.Bundle;
import android.taobao.util.TaoLog;

import java.util.HashMap;

/**
 * run panel context
 */
public class RunningPanelContext {
	public int panelid;
	public IPanel panelinstance;
	public String panelname;
	public IPanel.PANEL_STATUS status = IPanel.PANEL_STATUS.LIVE;
	public Bundle panelbundle;
	private HashMap<String, Object> panelAttrib;
	
	public void setPanelAttrib(String att, Object value){
		if (panelAttrib == null){
			panelAttrib = new HashMap<String, Object>();
		}
		
		panelAttrib.put(att, value);
	}
	
	public Object getPanelAttrib(String att){
		Object obj = null;
		// A missing key and a key stored with null both give null, but only a missing key is
		// logged.
		if (panelAttrib != null && panelAttrib.containsKey(att)){
			obj = panelAttrib.get(att);
		} else {
			TaoLog.Logd("PanelManager", String.format("PanelContext didn't hava PanelAttrib :%s", att));
		}
		
		return obj;
	}
	
	/**
	 * Empties attributes but keeps the map and all other fields.
	 */
	public void clear(){
		if (panelAttrib != null){
			panelAttrib.clear();
		}
	}
}
