/*
 * Loads an item's reviews page by page into a ListDataLogic backed by CommentConnectorHelper.
 * start clears the loaded rows, rebuilds the shared Parameter and requests the first page, and
 * getItem reads the rows loaded so far.
 */
package com.taobao.business.detail;

import android.app.Application;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.ListDataSource;
import android.taobao.datalogic.Parameter;
import android.taobao.imagebinder.ImagePoolBinder;

import com.taobao.business.detail.protocol.CommentConnectorHelper;

public class CommentBusiness {

	private ListDataLogic datalogic;
	private String item;
	private Parameter param;


	public CommentBusiness(Application app, String item) {
		this.item = item;

		ListDataSource source = new ListDataSource(new CommentConnectorHelper(), app);
		datalogic = new ListDataLogic(null, source, 2,
				new ImagePoolBinder("detail_comment", app, 1, 1));

		// The same Parameter instance is handed to the data logic once, so start changes it in
		// place instead of passing new parameters for each request.
		param = new Parameter();
		datalogic.setParam(param);
	}



	public ListDataLogic getDataLogic() {
		return datalogic;
	}

	public void destroy() {
		datalogic.destroy();
	}

	/**
	 * The id is only stored here; it reaches a request when start next rebuilds the parameters.
	 */
	public void setItemId(String item) {
		this.item = item;
	}

	public void start(int type) {
		// Rows and parameters are cleared first so results for a new filter never mix with earlier
		// ones; for example type 1 sends rateType 0, and any type other than 0 or 1, such as 5,
		// sends -1.
		datalogic.clear();

		param.clearParam();
		param.putParam("hasRateContent", "1");

		if (type == 0) {
			param.putParam("rateType", "1");
		} else if (type == 1) {
			param.putParam("rateType", "0");
		} else {
			param.putParam("rateType", "-1");
		}
		param.putParam("auctionNumId", item);
		param.putParam("orderType", "feedbackdate");
		datalogic.nextPage();
	}


	public ItemDataObject getItem(int location) {
		return datalogic.getItem(location);
	}

}
