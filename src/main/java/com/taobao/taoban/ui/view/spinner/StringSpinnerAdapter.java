/*
 * String-typed form of the selectable list adapter, adding no behaviour of its own.
 */
package com.taobao.taoban.ui.view.spinner;

import android.content.Context;

public class StringSpinnerAdapter extends SelectableListAdapter<String> {

	public StringSpinnerAdapter(Context context) {
		super(context);
	}

}
