/*
 * Rotary table view that wires itself up in its constructor, listening to its own touches and
 * installing a RotaryViewListener. The adapter from setRotaryAdapter supplies the items and
 * receives center taps and rotation callbacks.
 */
package com.taobao.taoban.ui.activity.reward;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.taoban.util.DisplayUtil;

import java.util.List;

/**
 * 转盘主屏界面的视图控件类.
 * 
 */
public class RotaryTableView extends BaseRotaryTableView implements
		View.OnTouchListener {

	public RotaryTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnTouchListener(this);
		this.setListener(listener2);
	}

	RotaryAdapter adapter;

	// 抬起时若落在中心区域，则通知适配器
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && normal) {
			float x = event.getX();
			float y = event.getY();
			// The hit area is the upper half of a square around the center. With centerX 200,
			// centerY 200 and dotRadius 50, x 150–250 and y 150–200 count.
			if (x >= centerX - dotRadius && x <= centerX + dotRadius
					&& y <= centerY && y >= centerY - dotRadius) {
				adapter.onCenterTouched();
				return true;
			}
		}

		// Returning true for every event consumes the gesture, so the view's own onTouchEvent
		// never runs.
		return true;
	}

	RotaryViewListener listener2 = new RotaryViewListener(this);

	/**
	 * 设定转盘控件的数据
	 */
	public void setRotaryAdapter(Activity activity, RotaryAdapter adapter) {
		this.adapter = adapter;
		List<RotaryItem> items = this.adapter.getItems();
		// A null or empty item list leaves the table's items unchanged.
		if (items != null && items.size() > 0) {
			setItems(DisplayUtil.getDensity(activity), items);
		}
	}

	public interface RotaryAdapter {

		List<RotaryItem> getItems();

		void onCenterTouched();

		void onRotate(int id, int index, boolean transientMode);

	}

}
