/*
 * Shows one buyer review for an item: the review count, the reviewer's avatar, nick and date, the
 * comment text and up to three review pictures. loadRates starts a background fetch of a single
 * review, and its result is bound on the UI thread. If type 3 returns nothing, type -100 is tried
 * once before a zero count is shown. activityName, set through setActivityName, picks the
 * ImageManager instance for every image load.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.manager.AitaoItemApi;
import com.taobao.taoban.aitao.model.RateContent;
import com.taobao.taoban.aitao.model.RateList;
import com.taobao.taoban.aitao.ui.view.ItemImageView;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.mytao.view.RoundImageView;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.util.StringUtil;

import java.util.Random;

public class ItemRateEntry extends LinearLayout {
	private RoundImageView avatarView;
	private TextView nickView;
	private TextView timeView;
	private TextView commentView;
	private TextView countView;
	private ItemImageView[] picViews;
	private View userInfoView;
	private View imagesView;
	private String activityName;
	public ItemRateEntry(Context context) {
		super(context);
		initViews(context);
	}
	
	public ItemRateEntry(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public void setActivityName(String name) {
		this.activityName = name;
	}
	
	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_rate_entry, this, true);
		countView = (TextView) findViewById(R.id.item_rate_count);
		avatarView = (RoundImageView) findViewById(R.id.avatar);
		nickView = (TextView) findViewById(R.id.nick);
		timeView = (TextView) findViewById(R.id.time);
		commentView = (TextView) findViewById(R.id.comment);
		userInfoView = findViewById(R.id.rate_user_info);
		imagesView = findViewById(R.id.rate_images);
		picViews = new ItemImageView[3];
		picViews[0] = (ItemImageView) findViewById(R.id.ratePic1);
		picViews[1] = (ItemImageView) findViewById(R.id.ratePic2);
		picViews[2] = (ItemImageView) findViewById(R.id.ratePic3);
	}
	
	/**
	 * Does nothing on null; nothing is hidden here, so views only move toward VISIBLE.
	 */
	private void bindRate(RateContent rate) {
		if (rate != null) {
			userInfoView.setVisibility(View.VISIBLE);
			loadAvatar(rate.headPicUrl);
			nickView.setText(rate.userNick);
			timeView.setText(rate.feedbackDate);
			commentView.setVisibility(View.VISIBLE);
			commentView.setText(rate.feedback);
			if (rate.feedPicPathList != null && rate.feedPicPathList.size() > 0) {
				imagesView.setVisibility(View.VISIBLE);
				// i counts only non-empty URLs, so blank entries leave no gap; e.g. URLs a, empty,
				// b, c, d fill the three slots with a, b and c and then stop.
				int i = 0;
				for (String url : rate.feedPicPathList) {
					if (!StringUtil.isEmpty(url)) {
						ImageManager.getInstance(activityName).loadImageWithListener(url, picViews[i], R.color.transparent,
								R.drawable.detail_pic_default, ImageSizeUtil.getSmallSuffix(), null, new boolean[]{false});
						picViews[i].setVisibility(View.VISIBLE);
						i++;
						if (i >= 3)
							break;
					}
				}
			}
		}
	}

	public void loadRates(String itemId) {
		RateLoadTask task = new RateLoadTask(itemId, 3);
		task.execute();
	}
	
	class RateLoadTask extends AsyncTask<Void, Void, RateList> {
		private String itemId;
		private int rateType;
		RateLoadTask(String itemId, int rateType) {
			this.itemId = itemId;
			this.rateType = rateType;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected RateList doInBackground(Void... params) {
			// Runs on a worker thread, so no view is touched here.
			return AitaoItemApi.getInstance().fetchRates(itemId, rateType, 1, 1);
		}
		
		@Override
		protected void onPostExecute(RateList result) {
			// Runs on the UI thread, so views can be updated; the count shows as e.g. (12) from
			// feedAllCount, and only the first review is bound.
			super.onPostExecute(result);
			if (result != null && result.rateList != null && result.rateList.size() > 0) {
				StringBuilder b = new StringBuilder();
				b.append("(").append(result.feedAllCount).append(")");
				countView.setText(b);
				RateContent rate = result.rateList.get(0);
				bindRate(rate);
			} else {
				// Only type 3 retries, so the retry task ends the chain and an empty second result
				// shows (0); a null result takes the same path as an empty list.
				if (rateType == 3) {
					// nothing of type 3, retry once with type -100
					RateLoadTask task = new RateLoadTask(itemId, -100);
					task.execute();
				} else
					countView.setText("(0)");
			}
			
		}
	}
	
	private void loadAvatar(String avatar) {
		// Blank URLs or ones containing /default/avatar get one of three bundled heads chosen at
		// random, so the picture can differ each time the entry binds.
		if (StringUtil.isBlank(avatar) || avatar.contains("/default/avatar")) {
			Random random = new Random();
			int pick = random.nextInt(3);
			switch (pick) {
			case 0:
				avatarView.setImageResource(R.drawable.head1);
				break;
			case 1:
				avatarView.setImageResource(R.drawable.head2);
				break;
			case 2:
				avatarView.setImageResource(R.drawable.head3);
				break;
			default:
				break;
			}
		}  else {
			// Real avatars load through ImageManager with default_man_l as the error image.
			ImageManager.getInstance(activityName).loadImageWithErrorResource(avatar, avatarView, R.color.avatar_default,
					R.drawable.default_man_l, null, new boolean[]{false, false, true});
		}
	}
}
