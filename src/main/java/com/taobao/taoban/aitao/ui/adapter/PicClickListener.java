/*
 * Opens the full-screen image browser for a review's pictures when a gallery picture is clicked,
 * passing the clicked position and the whole URL list. Nothing happens when there is no picture
 * adapter, or when its list is null or empty.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.ui.view.AdapterView;
import com.taobao.taoban.ui.activity.ImageBrowserActivity;

import java.util.ArrayList;

class PicClickListener implements AdapterView.AdapterItemClickListener{
	final RateListAdapter owner;
	final DetailPicAdapter picAdapter;
	
	PicClickListener(RateListAdapter owner, DetailPicAdapter picAdapter){
		this.owner = owner;
		this.picAdapter = picAdapter;
	}
	
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		if(picAdapter != null){
			// The raw ArrayList cast suits putParcelableArrayList; getPicUrls must return an
			// ArrayList, or this throws ClassCastException.
			@SuppressWarnings("unchecked")
			ArrayList list = (ArrayList) picAdapter.getPicUrls();
			if(list != null && list.size() > 0){
				Intent intent = new Intent(owner.context,ImageBrowserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				bundle.putParcelableArrayList("urlLst", list);
				intent.putExtras(bundle);
				owner.context.startActivity(intent);
				TBS.d.a(CT.Button, "查看大图");
			}
		}
	}
}
