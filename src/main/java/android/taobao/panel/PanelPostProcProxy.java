/*
 * Split into a check and an asynchronous run, with completion signalled through the nested
 * listener rather than a return value.
 */
package android.taobao.panel;

/**
 * Work run when a panel is finished by PanelManager, while isPostProcessDone() is false; the proxy
 * calls onPostProcessDone() when done.
 */
public interface PanelPostProcProxy {
	public interface IPanelPostProcListener {
		public void onPostProcessDone();
	}

	public boolean isPostProcessDone();

	public void doPostProcess(IPanelPostProcListener listener);
}
