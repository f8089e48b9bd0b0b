/*
 * Binds PhotoLink entries to picture cells, loading each image with a size suffix picked once from
 * the screen density. Item entries show a price, and other entries show a tag when they have a
 * link.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.model.PhotoLink;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoLinkAdapter extends BaseAdapter {

	private List<PhotoLink> photos;
	private Context context;
	private ImageManager imageLoader;
	private LayoutInflater inflater;
    private String imageSuffix;
    private float density;
	
	public PhotoLinkAdapter(Context context, List<PhotoLink> photos) {
		this.context = context;
		// A null list becomes an empty one; otherwise the caller's list is kept by reference.
		this.photos = photos == null ? new ArrayList<PhotoLink>() : photos;
		inflater = LayoutInflater.from(this.context);
		imageLoader = ImageManager.getInstance(context.toString());
        density = context.getResources().getDisplayMetrics().scaledDensity;
        // Example: a scaledDensity of 1.0 gives _240x240.jpg, 1.5 gives _320x320.jpg, and 2.0 or
        // 3.0 give _480x480.jpg.
        if (density <= 1.0) {
            imageSuffix = "_240x240.jpg";
        } else if (density > 1.0 && density <= 1.5) {
        	imageSuffix = "_320x320.jpg";
        } else {
            imageSuffix = "_480x480.jpg";
        }
	}
	
	public int getCount() {
		return photos.size();
	}

	public PhotoLink getPhoto(int position) {
		return photos.get(position);
	}
	
    public Object getItem(int position) {
        return getPhoto(position);
    }

    @Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoLink photo = getPhoto(position);
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.aitao_feed_detail_pic, null);
			PhotoViewHolder holder = new PhotoViewHolder();
			holder.picView = (ImageView) v.findViewById(R.id.pic);
			holder.priceView = (TextView) v.findViewById(R.id.price);
			holder.picTag = v.findViewById(R.id.pic_tag);
			holder.picWrap = (FrameLayout)v.findViewById(R.id.pic_wrap);
			v.setTag(holder);
		}
		
		PhotoViewHolder holder = (PhotoViewHolder) v.getTag();
		holder.link = photo;
		// picUrl holds getPicLink(), which also becomes picView's tag, while the image itself is
		// loaded from getPicUrl().
		holder.picUrl = photo.getPicLink();
		holder.picView.setTag(holder.picUrl);
        // The foreground is set again on every bind because the non-item branch may clear it, and
        // a recycled view would otherwise keep it cleared.
        holder.picWrap.setForeground(context.getResources().getDrawable(R.drawable.selector_pic_foreground));

        // load image
		imageLoader.loadImage(photo.getPicUrl(), holder.picView, imageSuffix);

        // if it is item
        if (photo.isItem()) {
        	holder.priceView.setVisibility(View.VISIBLE);
        	holder.picTag.setVisibility(View.INVISIBLE);
        	// The promotional price is shown when it is non-empty; otherwise the regular price is
        	// shown.
        	if (!StringUtil.isEmpty(photo.getPromPrice())) {
        		holder.priceView.setText("￥"+ photo.getPromPrice());
            } else {
                holder.priceView.setText("￥" + photo.getPrice());
            }
        } else {
        	holder.priceView.setVisibility(View.INVISIBLE);
        	// A non-item entry without a link loses both the foreground and the tag; one with a
        	// link shows the tag.
        	if (StringUtil.isEmpty(holder.picUrl)) {
        		holder.picWrap.setForeground(null);
        		holder.picTag.setVisibility(View.INVISIBLE);
        	} else {
        		holder.picTag.setVisibility(View.VISIBLE);
        	}
        }
		return v;
	}
    
    public class PhotoViewHolder {
        public ImageView picView;
        public TextView priceView;
        public View picTag;
        public String picUrl;
        public PhotoLink link;
        public FrameLayout picWrap;
    }
}
