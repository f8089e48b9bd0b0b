/*
 * Lets a panel manager identify an activity by panel id and reach the Activity itself.
 * PANEL_STATUS names the three stages a panel passes through.
 */
package android.taobao.panel;

import android.app.Activity;

/**
 * A panel is an activity known to PanelManager: its id comes from the manager's panel form, and
 * the manager finishes or restarts it through getActivity().
 */
public interface IPanel {
	// LIVE: 在存活链表中可用; FAKEDIED: 被假杀，保留上下文以便后退时重启; DYING: 已finish待unbind
	public enum PANEL_STATUS {
		LIVE, FAKEDIED, DYING
	}

	public int getPanelID();

	public Activity getActivity();
}
