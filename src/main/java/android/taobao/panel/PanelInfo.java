/*
 * Plain data row with public fields, read through the PanelUtil lookups that match on panelID or
 * type.
 */
package android.taobao.panel;

/**
 * One row of the panel form given to PanelManager.init(): the panel's id, its activity class
 * name, its type, its launch mode and its optional pre/post process proxies.
 */
public class PanelInfo {
	// type: 主面板不会被假杀，单独剩下时直接finish；其它面板后退到底时回到主面板
	public static final int TYPE_MAIN = 0;
	/**
	 * PanelUtil.mainid and loginid return the first row whose type matches, so only the first row
	 * of each type is ever found.
	 */
	public static final int TYPE_LOGIN = 2;

	public int panelID;
	public String panelName;
	public int type;
	// 同 activity 的 standard(0) / singleTop(1) / singleTask(2)
	public int lanchMode;
	public PanelPreProcProxy preProxy;
	public PanelPostProcProxy postProxy;
}
