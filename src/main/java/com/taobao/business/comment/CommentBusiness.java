/*
 * Builds a paged comment list for one item: a ListDataSource over CommentConnectorHelper feeds a
 * ListDataLogic bound to the caller's adapter. The constructor hands one Parameter to the data
 * logic. doCommentR clears and refills that same object in place and then asks for the next page,
 * so each call changes the query the data logic uses.
 */
package com.taobao.business.comment;

import android.app.Application;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.ListDataSource;
import android.taobao.datalogic.Parameter;
import android.taobao.imagebinder.ImagePoolBinder;

import com.taobao.business.comment.dataobject.CommentItem;
import com.taobao.business.comment.protocol.CommentConnectorHelper;

/** 
 * 评论Business类
 * 
 */
public class CommentBusiness{
	
	/**
	 * Application object for convenience
	 */
	private Application	 mContext;
	
	private ListDataLogic mDatalogic;
	
	/*
	 * 主商品id
	 */
	private String mItemId;
	
	private Parameter mParam;
	
	public CommentBusiness(Application context, ListBaseAdapter adapter,String itemId){
		mItemId = itemId;
		mContext = context;
		
		ListDataSource dataSource = new ListDataSource(new CommentConnectorHelper(),mContext);
		mDatalogic = new ListDataLogic(adapter,dataSource,2,
				new ImagePoolBinder("detail_comment", context, 1, 1));
		mParam = new Parameter();
		mDatalogic.setParam(mParam);
	}
	
	public ListDataLogic getDataLogic(){
		return mDatalogic;
	}
	
	/**
	 * clean up when its life end
	 */
	public void destroy() {
		mDatalogic.destroy();
	}
	
	/**
	 * Clears the list and loads comments for the item.
	 * 0 requests rate type "1", 1 requests rate type "0", any other value "-1".
	 * @param rType
	 */
	public void doCommentR(int rType) {
		// The list and every parameter are cleared first, so nextPage fetches with only the keys
		// set in this call.
		mDatalogic.clear();
		mParam.clearParam();
	
		mParam.putParam("hasRateContent", "1");
		
		if (rType == 0){
			mParam.putParam("rateType", "1");
		}else if (rType == 1){
			mParam.putParam("rateType", "0");
		}else {
			mParam.putParam("rateType", "-1");
		}
		
		mParam.putParam("auctionNumId", mItemId);
		mParam.putParam("orderType", "feedbackdate");
		mDatalogic.nextPage();
	}
	
	public CommentItem getCommentItem(int position){
		// The cast assumes every row the data logic holds is a CommentItem.
		return (CommentItem) mDatalogic.getItem(position);
	}
}
