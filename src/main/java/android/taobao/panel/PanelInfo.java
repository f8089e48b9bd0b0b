package android.taobao.panel;

/**
 * One row of the panel form given to PanelManager.init(): the panel's id, its activity class
 * name, its type, its launch mode and its optional pre/post process proxies.
 */
public class PanelInfo {
	// type: 主面板不会被假杀，单独剩下时直接finish；其它面板后退到底时回到主面板
	public static final int TYPE_MAIN = 0;
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_LOGIN = 2;
	// lanchMode: 同 activity 的 standard / singleTop / singleTask
	public static final int LANCH_STANDARD = 0;
	public static final int LANCH_SINGLETOP = 1;
	public static final int LANCH_SINGLETASK = 2;

	public int panelID;
	public String panelName;
	public int type;
	public int lanchMode;
	public PanelPreProcProxy preProxy;
	public PanelPostProcProxy postProxy;

	public PanelInfo(int panelID, String panelName, int type, int lanchMode,
			PanelPreProcProxy preProxy, PanelPostProcProxy postProxy) {
		this.panelID = panelID;
		this.panelName = panelName;
		this.type = type;
		this.lanchMode = lanchMode;
		this.preProxy = preProxy;
		this.postProxy = postProxy;
	}
}
