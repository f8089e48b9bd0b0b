/*
 * Callbacks for the stages of loading list data: start, data received, load finished, error, and
 * selection shifts after items are added or removed.
 */
package android.taobao.datalogic;

/**
 * 列表数据加载状态的通知
 */
public interface StateListener {
	public void startReceive();

	public void dataReceived();

	public void loadFinish();

	public void error(String objectId, String error);

	/**
	 * 数据增删后选中位置需要移动 operation 项; direction 0 为从头部删除, 1 为从头部加入
	 */
	public void needUpdateSelection(int operation, int direction, int pos);
}
