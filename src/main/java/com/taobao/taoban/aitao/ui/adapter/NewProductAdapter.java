/*
 * Binds shop entries of type new or promotion to list rows. Each row shows the shop logo, the
 * name, a type label with item count and update time, an unread marker and a strip of item
 * pictures. getView inflates a row once, caches its children in a NewProductViewHolder in the
 * row's tag, chooses the row click listener from the entry type, and stores the entry on the
 * publishType view so NewProductClickListener can reach it. bindData then resets and fills every
 * field, converting the entry's items into PhotoLink objects for ItemPicsView.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.model.NewPromShopInfo;
import com.taobao.taoban.model.PortalStreetShopItem;
import com.taobao.taoban.aitao.model.PhotoLink;
import com.taobao.taoban.aitao.ui.view.ItemPicsView;
import com.taobao.taoban.ui.pager.BaseListAdapter;
import com.taobao.taoban.ui.view.RemoteProgressImageView;
import com.taobao.taoban.ui.view.StopScrollViewPager;
import com.taobao.taoban.util.CollectionUtil;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class NewProductAdapter extends BaseListAdapter<NewPromShopInfo> {

    Context context;
    private int fromType;
    @SuppressWarnings("unused")
    private int selectedTab = 0;
    private OnClickListener newClickListener = new NewProductClickListener(this);;
    private OnClickListener promotionClickListener = new RecentShopClickListener(this);
    private OnClickListener defaultClickListener = new DefaultClickListener(this);

    public NewProductAdapter(Context context, List<NewPromShopInfo> list, int fromType) {
        super(context, list);
        this.context = context;
        this.fromType = fromType;
    }

    public class NewProductViewHolder {
        View shopTab;
        View buyerShowTab;
        View emptyTab;
        View activityTab;
        ImageView shopLogo;
        TextView shopName;
        TextView publishType;
        TextView publishTime;

        ItemPicsView picsView;

        ImageView unreadIcon;
        RemoteProgressImageView picture1, picture2, picture3;

        StopScrollViewPager activityPager;
        LinearLayout activityDots;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewProductViewHolder holder;
        NewPromShopInfo shopInfo = getItem(position);

        View view = convertView;
        if (null == view) {
            view = inflater.inflate(R.layout.aitao_home_item_new_product, null);
            holder = new NewProductViewHolder();
            findViews(holder, view);
            view.setTag(holder);
        }
        // The new type gets NewProductClickListener and promotion gets the promotion listener. Any
        // other or null type clears the listener, so a recycled row never keeps the click
        // behaviour of its previous entry.
        if (StringUtil.equalsNullSafe(shopInfo.getType(), "new")) {
            view.setOnClickListener(newClickListener);
        } else if (StringUtil.equalsNullSafe(shopInfo.getType(), "promotion")) {
            view.setOnClickListener(promotionClickListener);
        } else {
            view.setOnClickListener(null);
        }
        holder = (NewProductViewHolder) view.getTag();
        // The entry goes on the publishType view rather than on the row, because the row's own tag
        // already holds the holder.
        holder.publishType.setTag(shopInfo);

        bindData(holder, shopInfo);

        return view;
    }

    private void findViews(NewProductViewHolder holder, View view) {
        holder.shopTab = view.findViewById(R.id.list_type_shop);
        holder.buyerShowTab = view.findViewById(R.id.list_type_buyershow);
        holder.activityTab = view.findViewById(R.id.list_type_activity);
        holder.emptyTab = view.findViewById(R.id.list_type_empty_for_like);

        holder.shopLogo = (ImageView) view.findViewById(R.id.ivShopLogo);
        holder.shopName = (TextView) view.findViewById(R.id.tvShopName);
        holder.publishType = (TextView) view.findViewById(R.id.tvPublishType);
        holder.publishTime = (TextView) view.findViewById(R.id.tvPublishTime);
        holder.unreadIcon = (ImageView) view.findViewById(R.id.ivUnRead);
        holder.picsView = (ItemPicsView) view.findViewById(R.id.itemPicsView);

        holder.picture1 = (RemoteProgressImageView) view.findViewById(R.id.img1);
        holder.picture2 = (RemoteProgressImageView) view.findViewById(R.id.img2);
        holder.picture3 = (RemoteProgressImageView) view.findViewById(R.id.img3);

        holder.activityPager = (StopScrollViewPager) view.findViewById(R.id.new_activity_viewpager);
        holder.activityDots = (LinearLayout) view.findViewById(R.id.new_activity_dot_layout);

    }

    private void bindData(NewProductViewHolder holder, NewPromShopInfo shopInfo) {

        // Only the shop layout is shown; the buyer show, activity and empty layouts are hidden on
        // every bind.
        holder.shopTab.setVisibility(View.VISIBLE);
        holder.buyerShowTab.setVisibility(View.GONE);
        holder.activityTab.setVisibility(View.GONE);
        holder.emptyTab.setVisibility(View.GONE);

        String imgUrl = UrlUtil.removeSizeSuffix(shopInfo.getIcon());
        imageManager.loadImageWithErrorResource(imgUrl, holder.shopLogo, R.color.loading_default,
                R.drawable.default_store, ImageSizeUtil.getTinySuffix(), new boolean[]{false, true, false});
        holder.shopLogo.setVisibility(View.VISIBLE);
        // The name may contain HTML markup and is shown as plain text. A blank name, or a null
        // parse result, leaves the name view's text and visibility unchanged here.
        if (StringUtil.isNotBlank(shopInfo.getName())) {
            Spanned sp = Html.fromHtml(shopInfo.getName());
            String content = "";
            if (sp != null) {
                content = sp.toString();
                holder.shopName.setText(content);
                holder.shopName.setVisibility(View.VISIBLE);
            }
        }

        // Any type other than exactly new, null included, is labelled and coloured as a promotion
        // and shows the promotion count instead of the new-arrival count. Both branches append a
        // fixed label and the last update time after the count.
        if ("new".equals(shopInfo.getType())) {
            holder.publishType.setText("[上新]");
            holder.publishType.setTextColor(Color.argb(255, 80, 162, 56));
            holder.publishTime.setText(shopInfo.getNewArrivalCount() + "个宝贝 " + shopInfo.getLastUpdateTimeStr());
        } else {
            holder.publishType.setText("[促销]");
            holder.publishType.setTextColor(Color.argb(255, 255, 106, 87));
            holder.publishTime.setText(shopInfo.getPromotionCount() + "个宝贝 " + shopInfo.getLastUpdateTimeStr());
        }
        holder.publishType.setVisibility(View.VISIBLE);
        holder.publishTime.setVisibility(View.VISIBLE);

        // A zero or negative unread count uses INVISIBLE rather than GONE, so the icon keeps its
        // space in the layout.
        if (shopInfo.getUnReadCount() > 0) {
            holder.unreadIcon.setVisibility(View.VISIBLE);
        } else {
            holder.unreadIcon.setVisibility(View.INVISIBLE);
        }
        List<PortalStreetShopItem> promPhotos = shopInfo.getItems();
        // The grid is hidden first and then made visible only when the entry has items.
        holder.picsView.setGone();
        if (!CollectionUtil.isEmpty(promPhotos)){
            holder.picsView.setVisibility(View.VISIBLE);
            List<PhotoLink> links = toPicLinks(promPhotos, shopInfo.getType());
            holder.picsView.bindWithFlags(links, imageManager, shopInfo.isOdd(),false);
        }else{
            holder.picsView.setVisibility(View.GONE);
        }
    }

    /**
     * Converts each shop item into a PhotoLink marked as an item, in the same order. Tab type is 1
     * for new entries and 2 for any other type. It copies the id, picture URL, normal and promoted
     * prices, and the presale and promotion start times. An empty list gives an empty result.
     */
    private List<PhotoLink> toPicLinks(List<PortalStreetShopItem> promPhotos, String type) {
        List<PhotoLink> links = new ArrayList<PhotoLink>();
        for (PortalStreetShopItem item : promPhotos) {
            PhotoLink link = new PhotoLink();
            if (StringUtil.equalsNullSafe(type, "new")) {
                link.setTabType(1);
            } else {
                link.setTabType(2);
            }
            link.setItemId(item.getItemId());
            link.setPicUrl(item.getUrl());
            link.setPrice(item.getPrice());
            link.setPromPrice(item.getPromotedPrice());
            link.setItem(true);
            link.setPresaleStartTime(item.getPresaleStartTime());
            link.setPromotedStartTime(item.getPromotedStartTime());
            links.add(link);
        }
        return links;
    }
}
