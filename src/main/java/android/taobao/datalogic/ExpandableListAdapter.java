/*
 * Adapter contract for lists that hand row grouping to a RichListRowManager.
 */
package android.taobao.datalogic;

/**
 * 按行管理器把多项排成一行的列表适配器
 */
public interface ExpandableListAdapter {
	public void registerRowManager(RichListRowManager manager);
}
