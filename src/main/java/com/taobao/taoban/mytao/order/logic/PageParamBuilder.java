/*
 * Builds paging requests from 1-based page numbers and a page size, tracking the window of loaded
 * pages between fstPageNo and lstPageNo. The put and remove calls move one edge of that window,
 * then call setTotalPage, which recomputes the page count and refreshes the shared isFinished and
 * isBeginning flags. The getters write the page number at an edge, or just beyond it, into the
 * shared param. putLstPage must run first, since both edges start at 0 and the previous, first and
 * last getters return null until then.
 */
package com.taobao.taoban.mytao.order.logic;

import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.util.TaoLog;

/**
 * 通过页码和页面大小来构建参数
 * 
 */
public class PageParamBuilder extends ParameterBuilder {
	protected int totalPage;
	private int lstPageNo;
	private int fstPageNo;

	public PageParamBuilder() {
		totalPage = 0;
		lstPageNo = 0;
		fstPageNo = 0;
	}

	private void setTotalPage(int totalNum) {
		TaoLog.Logd("PageParamBuilder", "totalNum:" + totalNum + " fstPageNo:"
				+ fstPageNo + " lstPageNo:" + lstPageNo);

		// Uses ceiling division, so 25 items at size 10 give 3 pages. With pageSize 0, totalPage
		// keeps its old value.
		if (pageSize != 0) {
			if ((totalNum % pageSize) == 0) {
				totalPage = totalNum / pageSize;
			} else {
				totalPage = totalNum / pageSize + 1;
			}
		}

		// There are no more pages once the last loaded page reaches the page count, or when the
		// count is 0. For example, 3 pages with lstPageNo 3 sets isFinished.
		if (totalPage != 0 && totalPage > lstPageNo) {
			isFinished = false;
		} else {
			isFinished = true;
		}

		if (fstPageNo <= 1) {
			isBeginning = true;
		} else {
			isBeginning = false;
		}

		this.totalNum = totalNum;
	}

	@Override
	public boolean putLstPage(PageDataObject data) {

		// An empty response after the first page, or a finished list, leaves the window unchanged
		// and returns false.
		if ((data.totalnum == 0 && lstPageNo > 1) || isFinished == true) {
			return false;
		} else {
			lstPageNo++;
			// The first loaded page also opens the window, so both edges become 1.
			if (fstPageNo == 0) {
				fstPageNo++;
			}
			setTotalPage(data.totalnum);
		}
		return true;
	}

	@Override
	public boolean removeLstPage(PageDataObject data) {

		// Refuses to shrink the window below one page.
		if ((data.totalnum == 0 && lstPageNo > 1) || lstPageNo < fstPageNo + 1) {
			return false;
		} else {
			lstPageNo--;
			TaoLog.Logd("PageParamBuilder", "lstPageNo:" + lstPageNo);
			setTotalPage(totalNum);
		}

		return true;
	}

	@Override
	public boolean putFstPage(PageDataObject data) {
		if ((data.totalnum == 0 && lstPageNo > 1) || fstPageNo <= 1) {
			return false;
		} else {
			fstPageNo--;
			TaoLog.Logd("PageParamBuilder", "fstPageNo:" + fstPageNo);
			setTotalPage(totalNum);
		}

		return true;
	}

	@Override
	public boolean removeFstPage(PageDataObject data) {

		if ((data.totalnum == 0 && lstPageNo > 1) || lstPageNo < fstPageNo + 1) {
			return false;
		} else {
			fstPageNo++;
			setTotalPage(totalNum);
		}

		return true;

	}

	@Override
	public void clearState() {
		totalPage = 0;
		lstPageNo = 0;
		fstPageNo = 0;
		isFinished = false;
		isBeginning = true;
	}

	@Override
	public Parameter getPrePageParam() {
		// 表明上一页不存在
		if (fstPageNo <= 1) {
			return null;
		} else if (param != null) {
			// Requests the page just before the window; for example, fstPageNo 3 asks for page 2.
			param.putParam(mPageKey, Integer.toString(fstPageNo - 1));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
		}

		if (param == null) {
			return null;
		} else {
			return param;
		}
	}

	@Override
	public Parameter getNxtPageParam() {
		// 表明下一页不存在了
		if (isFinished == true) {
			return null;
		} else if (param != null) {
			param.putParam(mPageKey, Integer.toString(lstPageNo + 1));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
		}

		if (param == null) {
			return null;
		} else {
			return param;
		}
	}

	@Override
	public Parameter getFstPageParam() {
		// 表明该页不存在了.
		if (fstPageNo <= 0) {
			return null;
		} else if (param != null) {
			param.putParam(mPageKey, Integer.toString(fstPageNo));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
		}

		if (param == null) {
			return null;
		} else {
			return param;
		}
	}

	@Override
	public Parameter getLstPageParam() {
		// 表明该页不存在
		if (lstPageNo <= 0) {
			return null;
		} else if (param != null) {
			param.putParam(mPageKey, Integer.toString(lstPageNo));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
		}

		if (param == null) {
			return null;
		} else {
			return param;
		}
	}

	@Override
	protected Parameter getOriginPageParam() {
		if (param != null) {
			// Restarts at page 1 without changing the window counters.
			param.putParam(mPageKey, Integer.toString(1));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
		}

		return param;
	}

}
