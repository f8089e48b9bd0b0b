/*
 * Handles the share button for an ItemDetailActivity. It reads the Item tagged on the clicked view
 * and takes its first picture, or null when there is none. It builds a link from the numeric item
 * id and passes both titles, the link and the image to the share call.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.model.item.Item;

class ShareClickListener implements View.OnClickListener {

	final ItemDetailActivity activity;

	ShareClickListener(ItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TBS.d.a("分享");
		Item item = (Item) v.getTag();
		String imgUrl = (item.picsPath == null || item.picsPath.length <= 0) ? null
				: item.picsPath[0];
		String linkUrl = "http://www.mall.example/go/act/shareitem.php?setItem=y&itemId="
				+ item.itemNumId;
		com.taobao.tao.share.i.a().a(activity.getActivity(), "【宝贝】" + item.title, "【宝贝】" + item.title,
				linkUrl, imgUrl);
	}

}
