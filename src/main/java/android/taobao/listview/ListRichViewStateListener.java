/*
 * Same load-state callbacks as StateListener, each carrying the ListRichView that raised it, so
 * one listener can serve several lists.
 */
package android.taobao.listview;

/**
 * 列表数据加载状态的通知, 回调时带上发出通知的 ListRichView
 */
public interface ListRichViewStateListener {
	public void startReceive(ListRichView listview);

	public void dataReceived(ListRichView listview);

	public void loadFinish(ListRichView listview);

	public void error(ListRichView listview, String objectId, String error);
}
