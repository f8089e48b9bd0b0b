/*
 * Pages through a list by item offsets, keeping fstIndex as the offset of the first loaded item
 * and lstIndex as the offset just past the last. Adding or dropping a page moves one end by that
 * page's item count, and setTotalNum then recomputes isFinished and isBeginning. The get methods
 * write an offset and page size into the shared param.
 */
package com.taobao.taoban.mytao.order.logic;

import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.util.TaoLog;
import android.util.SparseIntArray;

public class IndexParamBuilder extends ParameterBuilder{

	private int lstIndex=0;
	private int fstIndex=0;
	/**
	 * Maps a page's end offset to its item count, so page starts can be found when a page is not
	 * pageSize long.
	 */
	private SparseIntArray realPage=new SparseIntArray();

	private void setTotalNum(int totalNum){
		TaoLog.Logd("IndexParamBuilder", "totalNum:"+totalNum+" fstIndex:"+fstIndex+" lstIndex:"+lstIndex);
		this.totalNum=totalNum;
		// Finished once lstIndex reaches the total: a total of 25 with lstIndex 20 is not, and
		// after 5 more items it is.
		if(totalNum==0||totalNum<=lstIndex){
			isFinished=true;
		}else{
			isFinished=false;
		}
		if(fstIndex<1){
			isBeginning=true;
		}else{
			isBeginning=false;
		}
		this.totalNum=totalNum;
	}

	@Override
	public boolean putLstPage(PageDataObject lstPageObj) {
		if((lstPageObj.totalnum==0&&lstIndex>0) || isFinished){
			return false;
		}else{
			// E.g. a first page of 10 items gives lstIndex 10 and records 10 under key 10.
			lstIndex=lstIndex+lstPageObj.data.length;
			realPage.put(lstIndex, lstPageObj.data.length);
			setTotalNum(lstPageObj.totalnum);
		}
		return true;
	}

	@Override
	public boolean putFstPage(PageDataObject fstPageObj) {
		if((fstPageObj.totalnum==0&&lstIndex>0) || fstIndex<1){
			return false;
		}else{
			fstIndex=fstIndex-fstPageObj.data.length;
			TaoLog.Logd("PageParamBuilder", "fstPageNo:"+fstIndex);
			// The total is unchanged; the call only refreshes isBeginning and isFinished for the
			// new offsets.
			setTotalNum(totalNum);
		}
		return true;
	}

	/**
	 * Refuses when no loaded item is left between the two offsets.
	 */
	@Override
	public boolean removeFstPage(PageDataObject pageObj) {
		if((pageObj.totalnum==0&&lstIndex>0) || lstIndex<fstIndex+1){
			return false;
		}else{
			fstIndex=fstIndex+pageObj.data.length;
			setTotalNum(totalNum);
		}
		return true;
	}

	@Override
	public boolean removeLstPage(PageDataObject pageObj) {
		if((pageObj.totalnum==0&&lstIndex>0) || lstIndex<fstIndex+1){
			return false;
		}else{
			lstIndex=lstIndex-pageObj.data.length;
			TaoLog.Logd("PageParamBuilder", "lstPageIndex:"+lstIndex);
			setTotalNum(totalNum);
		}
		return true;
	}

	@Override
	public void clearState() {
		realPage.clear();
		totalNum=0;
		lstIndex=0;
		fstIndex=0;
		isFinished = false;
		isBeginning=true;
	}

	@Override
	public Parameter getPrePageParam() {
		//优先使用记录的实际页大小，否则退回pageSize
		if(fstIndex<=0){
			return null;
		}else{
			// E.g. fstIndex 20 with 10 recorded at key 20 asks for offset 10.
			if(realPage.get(fstIndex, -1)!=-1){
				param.putParam(mNextIndexKey, Integer.toString(fstIndex-realPage.get(fstIndex)));
			}else{
				param.putParam(mNextIndexKey, Integer.toString(fstIndex-pageSize));
			}
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
			return param;
		}

	}

	@Override
	public Parameter getNxtPageParam() {
		if(isFinished){
			return null;
		}else{
			param.putParam(mNextIndexKey, Integer.toString(lstIndex));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
			return param;
		}
	}

	@Override
	public Parameter getFstPageParam() {
		if(fstIndex<=0){
			return null;
		}else{
			param.putParam(mNextIndexKey, Integer.toString(fstIndex));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
			return param;
		}
	}

	@Override
	public Parameter getLstPageParam() {
		if(lstIndex<=0){
			return null;
		}else{
			// Start offset of the last page: its end minus its recorded item count.
			param.putParam(mNextIndexKey, Integer.toString(lstIndex-realPage.get(lstIndex)));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
			return param;
		}

	}

	@Override
	protected Parameter getOriginPageParam() {
		param.putParam(mNextIndexKey, Integer.toString(0));
		param.putParam(mPageSizeKey, Integer.toString(pageSize));
		return param;
	}

}
