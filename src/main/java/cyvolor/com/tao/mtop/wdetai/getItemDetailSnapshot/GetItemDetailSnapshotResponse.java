/*
 * Wraps an ItemDetailData as the data part of the snapshot response.
 */
package cyvolor.com.tao.mtop.wdetai.getItemDetailSnapshot;

import android.taobao.apirequest.BaseOutDo;

/**
 * 查询宝贝快照详情的响应类
 * 
 * 
 */
public class GetItemDetailSnapshotResponse extends BaseOutDo{
	
	private ItemDetailData data;
	
	public void setData(ItemDetailData data) {
		this.data = data;
	}

	/**
	 * Returns Object, so callers cast it to ItemDetailData. It is null before setData.
	 */
	@Override
	public Object getData() {
		return data;
	}
	
}
