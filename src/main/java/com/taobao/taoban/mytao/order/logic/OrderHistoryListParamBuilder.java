/*
 * Pages through the order history by cursor rather than page number. Each loaded page's response
 * supplies a start-row string, which is stored under a running page index and sent back with the
 * next request. putLstPage advances the index and records the cursor, getNxtPageParam writes the
 * cursor for the current index into the shared param, and getPrePageParam steps the index back and
 * reuses the cursor stored there. The offset row goes into every request built here.
 */
package com.taobao.taoban.mytao.order.logic;

import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.util.StringUtils;
import android.text.TextUtils;

import java.util.HashMap;

public class OrderHistoryListParamBuilder extends ParameterBuilder {
	public static final String LAST_INDEX_KEY = "lastStartRow";
	public static final String OFFSET_ROW_KEY = "offsetRow";

	private String mLastIndexKey = LAST_INDEX_KEY;
	private String mOffsetRowKey = OFFSET_ROW_KEY;
	private int mOffsetRow;
	private int mCurrentPageIndex = 0;
	/**
	 * Maps a page index to the start-row cursor returned with that page. Index 0 is never written,
	 * because putLstPage increments the index before storing.
	 */
	private HashMap<Integer, String> paramMap;

	public OrderHistoryListParamBuilder() {
		paramMap = new HashMap<Integer, String>();
	}

	public void setLastIndexKey(String key) {
		this.mLastIndexKey = key;
	}

	public void setOffsetRowKey(String key) {
		this.mOffsetRowKey = key;
	}

	public void setOffsetRow(int offsetRow) {
		this.mOffsetRow = offsetRow;
	}

	@Override
	public android.taobao.datalogic.Parameter getNxtPageParam() {
		if (isFinished) {// 下一页不存在时，返回null
			return null;
		} else if (param != null) {
			// This is the cursor saved by the last putLstPage. For example, if the first page
			// returned "20", index 1 holds "20", and that is sent under mLastIndexKey.
			String lastStartRow = paramMap.get(mCurrentPageIndex);
			if (!StringUtils.isEmpty(lastStartRow)) {
				param.putParam(mLastIndexKey, lastStartRow);
			}
			param.putParam(mOffsetRowKey, Integer.toString(mOffsetRow));
		}

		if (param == null) {
			return null;
		} else {
			return param;
		}
	}

	@Override
	protected Parameter getPrePageParam() {

		if (mCurrentPageIndex <= 0) {// 上一页不存在时，返回null
			return null;
		} else {
			// Steps back first, so from index 2 the cursor saved at index 1 is reused.
			mCurrentPageIndex--;
			String lastIndex = paramMap.get(mCurrentPageIndex);
			if (!StringUtils.isEmpty(lastIndex)) {
				param.putParam(mLastIndexKey, lastIndex);
			}
			param.putParam(mOffsetRowKey, Integer.toString(mOffsetRow));
			return param;
		}
	}

	@Override
	public boolean putLstPage(PageDataObject data) {
		// 如果不存在数据对象，就直接返回false
		if (data == null || data.result == null) {
			return false;
		} else if (data.result != null) {
			QueryOrderListResponse resp = (QueryOrderListResponse) data.result.data;
			if (resp == null) {
				return false;
			}

			OrderListData list = (OrderListData) resp.getData();
			if (list != null) {
				mCurrentPageIndex++;
				paramMap.put(mCurrentPageIndex, list.getLastStartRow());
				if (!TextUtils.isEmpty(list.getLastStartRow())) {
					// Any lastPage value other than "false", in any case, ends paging. An empty
					// cursor leaves isFinished as it was.
					isFinished = !list.getLastPage().equalsIgnoreCase("false");
				}
			} else {
				return false;
			}
		}

		return true;
	}

	@Override
	protected boolean putFstPage(PageDataObject data) {
		if (mCurrentPageIndex <= 0) {
			return false;
		}
		// Only moves the index back; the data argument is not read.
		mCurrentPageIndex--;
		return true;
	}

	@Override
	protected Parameter getOriginPageParam() {
		param.putParam(mOffsetRowKey, Integer.toString(mOffsetRow));
		return param;
	}

	/*
	 * 不支持
	 */
	@Override
	protected boolean removeFstPage(PageDataObject data) {
		return false;
	}

	/*
	 * 不支持
	 */
	@Override
	protected boolean removeLstPage(PageDataObject data) {
		return false;
	}

	@Override
	protected void clearState() {
		paramMap.clear();
		mCurrentPageIndex = 0;
		isFinished = false;
	}

	@Override
	protected Parameter getFstPageParam() {
		return null;
	}

	@Override
	protected Parameter getLstPageParam() {
		return null;
	}

	@Override
	public void setParam(Parameter param) {
		super.setParam(param);
	}

}
