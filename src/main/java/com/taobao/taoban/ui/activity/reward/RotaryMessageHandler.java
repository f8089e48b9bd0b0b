/*
 * Relays rotation messages to the table's adapter. The RotaryItem in obj supplies the id and
 * label, and what 1 sets transient mode; messages without obj are ignored.
 */
package com.taobao.taoban.ui.activity.reward;

import android.os.Handler;
import android.os.Message;

class RotaryMessageHandler extends Handler{
	final RotaryViewListener listener;

	RotaryMessageHandler(RotaryViewListener listener){
		this.listener = listener;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.obj != null) {
			BaseRotaryTableView.RotaryItem item = (BaseRotaryTableView.RotaryItem) msg.obj;
			listener.rotaryTable.adapter.onRotate(item.getId(), item.getLabel(),
					msg.what == 1);
		}
	}
};
