/*
 * Forwards a tap on the AuthCodeDialog image to its refresh listener, giving it the image view to
 * reload. Does nothing when no listener is set.
 */
package com.taobao.taoban.ui.dialog;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
	final AuthCodeDialog dialog;

	ImageClickListener(AuthCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.imageRefreshListener != null) {
			dialog.imageRefreshListener.onImageRefresh(dialog.authImage);
		}
	}
}
