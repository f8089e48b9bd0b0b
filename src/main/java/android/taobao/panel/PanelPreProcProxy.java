/*
 * The panel id and Bundle given to doPreProcess are handed back in onPreProcessDone, so the caller
 * can retry the same switch without keeping its own copy.
 */
package android.taobao.panel;

import android.os.Bundle;

/**
 * Work that must finish before a panel is opened (for example signing in). PanelManager runs
 * doPreProcess instead of the switch while isPreProcessDone() is false; the proxy calls
 * onPreProcessDone(panel, bd) when done, and the manager then retries the switch.
 */
public interface PanelPreProcProxy {
	public interface IPanelPreProcListener {
		public void onPreProcessDone(int panel, Bundle bd);
	}

	public boolean isPreProcessDone();

	public void doPreProcess(int panel, Bundle bd, IPanelPreProcListener listener);
}
