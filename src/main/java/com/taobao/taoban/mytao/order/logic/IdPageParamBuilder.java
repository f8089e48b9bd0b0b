/*
 * Pages through results spread over several ids in turn, each id with its own pages, tracking a
 * window from a first cursor (id index, page) to a last cursor. The put and remove methods move
 * these cursors as pages join or leave either end, and the get methods write the id, page and page
 * size for a cursor into the shared param object. Per-id page counts cached in pageSizeMap let
 * backward moves cross id boundaries.
 */
package com.taobao.taoban.mytao.order.logic;

import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;

import java.util.HashMap;

public class IdPageParamBuilder extends ParameterBuilder {

	/**
	 * lst:last 末页
	 * fst:first 首页
	 * */
	private int id_LstIndex=0;//当前使用第几个id
	private int id_FstIndex=0;//当前第一个使用id
	protected int id_TotalPage=0;//当前使用id的totalPage
	private int id_LstPageNo=0;//当前页
	private int id_FstPageNo=0;//首页页码
	private int tN_addedIndex=0;//已累加totalNum的id数量
	private HashMap<String, Integer> pageSizeMap=new HashMap<String, Integer>();

	private String[] ids;//id 数组

	public IdPageParamBuilder(){
		super();
	}

	public IdPageParamBuilder(String[] ids){
		this();
		this.ids=ids;
	}

	public void setIds(String[] ids){
		this.ids=ids;
	}

	@Override
	protected Parameter getOriginPageParam() {
		if(param!=null){
			param.putParam(mIDKey, ids[0]);
			param.putParam(mPageKey, Integer.toString(1));
			param.putParam(mPageSizeKey, Integer.toString(pageSize));
		}
		return param;
	}

	/**
	 * Ceiling division with a floor of 1: totalNum 25 and pageSize 10 give 3, while totalNum 0 or
	 * pageSize 0 give 1.
	 */
	private int calculateTotalPage(int totalNum){
		int totalPage=0;
		if(pageSize!=0){
			if(totalNum%pageSize==0){
				totalPage=totalNum/pageSize;
			}else{
				totalPage=totalNum/pageSize+1;
			}
		}
		if(totalPage==0){
			totalPage=1;
		}
		return totalPage;
	}

	@Override
	protected boolean putLstPage(PageDataObject lstPageObj) {
		if(isFinished){
			return false;
		}else{
			// Advances the last cursor; the first page ever added also sets the first cursor to
			// page 1.
			id_LstPageNo++;
			if(id_FstPageNo==0){
				id_FstPageNo++;
			}
			if(pageSizeMap.get(ids[id_LstIndex])==null){
				id_TotalPage=calculateTotalPage(lstPageObj.totalnum);
			}else{
				id_TotalPage=pageSizeMap.get(ids[id_LstIndex]);
			}
			// Past this id's page count, so the response belongs to the next id: restart at its
			// page 1 and size it from this totalnum. E.g. totalnum 15 with pageSize 10 gives 2
			// pages, so the third call moves to id 1.
			if(id_TotalPage<id_LstPageNo){
				id_LstPageNo=1;
				id_LstIndex++;
				id_TotalPage=calculateTotalPage(lstPageObj.totalnum);
			}
			// Adds each id's totalnum to totalNum once, on the first page seen for that id.
			if(tN_addedIndex<=id_LstIndex){
				totalNum+=lstPageObj.totalnum;
				tN_addedIndex++;
			}
			if(id_TotalPage<=id_LstPageNo
					&&id_LstIndex>=ids.length-1){
				isFinished=true;
			}else{
				isFinished=false;
			}
			pageSizeMap.put(ids[id_LstIndex], id_TotalPage);
		}
		return true;
	}

	@Override
	protected boolean putFstPage(PageDataObject fstPageObj) {
		if(id_FstIndex<=0&&id_FstPageNo<=1){
			return false;
		}else{
			// At page 1, step back to the previous id's last page, taken from the cached page
			// count.
			if(id_FstPageNo<=1){
				id_FstIndex--;
				id_FstPageNo=pageSizeMap.get(ids[id_FstIndex]);
			}else{
				id_FstPageNo--;
			}
			if(id_FstIndex==0&&id_FstPageNo<=1){
				isBeginning=true;
			}else{
				isBeginning=false;
			}
		}
		return true;
	}

	/**
	 * Moves the first cursor forward and refuses when the window holds a single page, so it is
	 * never emptied.
	 */
	@Override
	protected boolean removeFstPage(PageDataObject pageObj) {
		//只有一页id的下一页判断逻辑
		if(id_LstPageNo<id_FstPageNo+1&&id_LstIndex==id_FstIndex){
			return false;
		}else{
			id_FstPageNo++;
			// Past this id's cached page count, move on to page 1 of the next id.
			if(id_FstPageNo>pageSizeMap.get(ids[id_FstIndex])){
				id_FstPageNo=1;
				id_FstIndex++;
			}
			isBeginning=false;
		}
		return true;
	}

	@Override
	protected boolean removeLstPage(PageDataObject pageObj) {
		//只有一页id的前一页判断逻辑
		if(id_LstPageNo<id_FstPageNo+1&&id_LstIndex==id_FstIndex){
			return false;
		}else{
			// At page 1, step back to the last page of the previous id.
			if(id_LstPageNo<=1){
				id_LstIndex--;
				id_LstPageNo=pageSizeMap.get(ids[id_LstIndex]);
			}else{
				id_LstPageNo--;
			}
			if(id_TotalPage<=id_LstPageNo
					&&id_LstIndex>=ids.length-1){
				isFinished=true;
			}else{
				isFinished=false;
			}
		}
		return true;
	}

	@Override
	protected void clearState() {
		id_LstIndex=0;
		id_FstIndex=0;
		id_TotalPage=0;
		id_LstPageNo=0;
		id_FstPageNo=0;
		isFinished=false;
		isBeginning=true;
		tN_addedIndex=0;
		if(pageSizeMap!=null){
			pageSizeMap.clear();
		}
	}

	@Override
	protected Parameter getPrePageParam() {
		if(id_FstIndex<=0&&id_FstPageNo<=1){
			return null;
		}else{
			if(param!=null){
				if(id_FstPageNo<=1){
					param.putParam(mIDKey, ids[id_FstIndex-1]);
					param.putParam(mPageKey, pageSizeMap.get(ids[id_FstIndex-1]).toString());
				}else{
					param.putParam(mIDKey, ids[id_FstIndex]);
					param.putParam(mPageKey, Integer.toString(id_FstPageNo-1));
				}
				param.putParam(mPageSizeKey, Integer.toString(pageSize));
			}
			return param;
		}
	}

	@Override
	protected Parameter getNxtPageParam() {
		if(isFinished){
			return null;
		}else{
			if(param!=null){
				//当前id的页已取完时切换到下一个id
				if(pageSizeMap.get(ids[id_LstIndex])!=null&&id_LstPageNo>=pageSizeMap.get(ids[id_LstIndex])){
					param.putParam(mIDKey, ids[id_LstIndex+1]);
					param.putParam(mPageKey, Integer.toString(1));
					param.putParam(mPageSizeKey, Integer.toString(pageSize));
				}else{
					param.putParam(mIDKey, ids[id_LstIndex]);
					param.putParam(mPageKey, Integer.toString(id_LstPageNo+1));
					param.putParam(mPageSizeKey, Integer.toString(pageSize));
				}
			}
			return param;
		}
	}

	@Override
	protected Parameter getFstPageParam() {
		if(id_FstPageNo<=0){
			return null;
		}else{
			if(param!=null){
				param.putParam(mIDKey, ids[id_FstIndex]);
				param.putParam(mPageKey, Integer.toString(id_FstPageNo));
				param.putParam(mPageSizeKey, Integer.toString(pageSize));
			}
			return param;
		}
	}

	@Override
	protected Parameter getLstPageParam() {
		// Returns null only before any page is added; otherwise rebuilds the request for the last
		// cursor's page.
		if(id_LstPageNo<=0&&id_LstIndex<=0){
			return null;
		}else{
			if(param!=null){
				param.putParam(mIDKey, ids[id_LstIndex]);
				param.putParam(mPageKey, Integer.toString(id_LstPageNo));
				param.putParam(mPageSizeKey, Integer.toString(pageSize));
			}
			return param;
		}
	}




}
