/*
 * Base class for paging parameter builders. It holds the request keys for page number and page
 * size, the page size (10 unless set), and the state that subclasses update as pages load.
 * Subclasses write paging values into the one Parameter passed to setParam, and their getters
 * return that same object or null.
 */
package com.taobao.taoban.mytao.order.logic;

import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;

/**
 * 默认的参数管理器，是以页码的方式作为参数.
 * 
 */
public abstract class ParameterBuilder extends android.taobao.datalogic.ParameterBuilder {

	public static final String PAGE = "page";
	public static final String PAGE_SIZE = "n";
	public static final String NEXTINDEX = "nextIndex";
	public static final String ID = "id";

	// 分页模式
	public static final int PAGEMODE_INDEX = 1;
	public static final int PAGEMODE_NUM = 2;
	public static final int PAGEMODE_IDNUM = 3;

	protected String mPageKey = PAGE;
	protected String mPageSizeKey = PAGE_SIZE;
	protected String mNextIndexKey = NEXTINDEX;
	protected String mIDKey = ID;
	/**
	 * Set when no next page can be loaded; getNxtPageParam returns null while it is set.
	 */
	protected boolean isFinished = false;
	/**
	 * Request parameters given to setParam; subclasses put their paging keys into this object and
	 * return it.
	 */
	protected Parameter param;
	/**
	 * Total item count last passed to setTotalPage in PageParamBuilder, exposed through
	 * getTotalNum.
	 */
	protected int totalNum;
	protected int pageSize = 10; // default 10
	/**
	 * True while the first loaded page is at or before page 1, as kept by PageParamBuilder.
	 */
	protected boolean isBeginning = true;

	public String getPageKey() {
		return mPageKey;
	}

	public void setPageKey(String mPageKey) {
		this.mPageKey = mPageKey;
	}

	public String getPageSizeKey() {
		return mPageSizeKey;
	}

	public void setPageSizeKey(String mPageSizeKey) {
		this.mPageSizeKey = mPageSizeKey;
	}

	public String getNextIndexKey() {
		return mNextIndexKey;
	}

	public void setNextIndexKey(String mNextIndexKey) {
		this.mNextIndexKey = mNextIndexKey;
	}

	public String getIDKey() {
		return mIDKey;
	}

	public void setIDKey(String idKey) {
		this.mIDKey = idKey;
	}

	public int getTotalNum() {
		return totalNum;
	}

	protected boolean isFinish() {
		return isFinished;
	}

	protected boolean isRechBegin() {
		return isBeginning;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return this.pageSize;
	}

	// 下面是页面的变化时，控制参数表处理
	protected abstract Parameter getPrePageParam();

	protected abstract Parameter getNxtPageParam();

	protected abstract Parameter getFstPageParam();

	protected abstract Parameter getLstPageParam();

	/**
	 * 设置参数
	 * 
	 * @param param
	 *            需要在该参数表中修改一些参数值，比如页码.
	 */
	protected void setParam(Parameter param) {
		// Set this before requesting pages; the PageParamBuilder getters return null while it is
		// null.
		this.param = param;
	}

	/**
	 * 返回起始页的参数.
	 * 
	 * @return Parameter
	 */
	protected abstract Parameter getOriginPageParam();

	/**
	 * 更新下一页的数据.
	 * 
	 * @param data
	 *            数据
	 */
	protected abstract boolean putLstPage(PageDataObject data);

	/**
	 * 删除下一页的数据
	 */
	protected abstract boolean removeLstPage(PageDataObject data);

	/**
	 * 更新上一页的数据.
	 */
	protected abstract boolean putFstPage(PageDataObject data);

	/**
	 * 删除上一页的数据.
	 */
	protected abstract boolean removeFstPage(PageDataObject data);

	/**
	 * 重置数据管理器
	 */
	protected abstract void clearState();

}
