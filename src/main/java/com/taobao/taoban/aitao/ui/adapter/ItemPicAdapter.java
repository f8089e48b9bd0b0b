/*
 * Shows a list of picture URLs in which one marker entry becomes a cell that opens a web page.
 * getViewTypeCount and getItemViewType split rows into two kinds, so the list recycles each view
 * only into rows of the same kind. Normal rows load their URL through the shared image loader,
 * with a suffix chosen from the screen width. The web cell gets WebEntryClickListener, which reads
 * sourceUrl and context from this adapter.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.taobao.taoban.R;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.util.ImageSizeUtil;

import java.util.List;

public class ItemPicAdapter extends ArrayAdapter<String> {

    private final String tag = ItemPicAdapter.class.getSimpleName();
    Context context;
    private final int normalType = 0;
    private final int webType = 1;
    private List<String> items;
    public ImageManager imageLoader;
    private LayoutInflater inflater;
    private OnClickListener webClickListener = new WebEntryClickListener(this);
    private int lastPosition = -1;
    /**
     * Read by WebEntryClickListener to build the address of the web page it opens.
     */
    String sourceUrl;


    public ItemPicAdapter(Context context, int viewid, List<String> items, String sourceUrl) {

        super(context, viewid, items);
        this.context = context;
        this.items = items;
        this.imageLoader = ImageManager.getInstance(this.context.toString());
        this.inflater = LayoutInflater.from(this.context);
        this.sourceUrl = sourceUrl;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns, here 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        String item = getItem(position);
        // Only an item equal to the literal to_web_view is the web entry cell; every other string,
        // null included, is treated as a picture URL.
        if ("to_web_view".equals(item)) {
            return webType;
        }
        return normalType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (getItemViewType(position) == normalType) {
            if (view == null) {
                view = inflater.inflate(R.layout.aitao_item_pic_element, null);
                ImageView element = (ImageView) view.findViewById(R.id.pic);
                // The row keeps its ImageView directly in its tag instead of in a holder object.
                view.setTag(element);
            }
            Log.i(tag, view.toString() + "position=" + position);
            ImageView element = (ImageView) view.getTag();
            String url = getItem(position);
            if (lastPosition != position){
                imageLoader.loadImage(url, element, getSizeSuffix());
            }else{
                lastPosition = position;
                element.setImageResource(R.color.loading_default);
            }
        } else {
            // The listener is attached only at inflation. This holds because the view type keeps
            // recycled web cells apart from picture rows, so a reused web cell still has it.
            if (view == null) {
                view = inflater.inflate(R.layout.aitao_item_pic_detail2web_cell, null);
                view.setOnClickListener(webClickListener);
            }
        }
        return view;

    }

    // Screens wider than 960 get no size suffix.
    public static String getSizeSuffix() {

        // Worked example: a 480-pixel-wide screen gives 450 and the suffix _450x10000.jpg, while a
        // 720-pixel screen falls in the 960 band and gives 790.
        int[] screenSize = ImageSizeUtil.getScreenSize();
        int screenWidth = screenSize[0];
        int sizeSuffix;
        if (screenWidth <= 320) {
            sizeSuffix = 290;
        } else if (screenWidth <= 480) {
            sizeSuffix = 450;
        } else if (screenWidth <= 640) {
            sizeSuffix = 620;
        } else if (screenWidth <= 960) {
            sizeSuffix = 790;
        } else {
            return null;
        }
        return "_" + sizeSuffix + "x10000.jpg";
    }
}
