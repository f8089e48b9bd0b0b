/*
 * Binds feed entries to list rows. Each row shows the publisher's icon, name, badge and time, a
 * comment count, the text, and either one banner image or a picture grid. getView inflates a row
 * once, caches its child views in a FeedViewHolder kept in the view tag, and then bindData refills
 * every field for the current FeedInfo. Three shared click listeners are attached to child views,
 * and each reads its target from the clicked view's tag, so bindData must set a tag on every view
 * it gives a listener.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.helper.AitaoViewUtil;
import com.taobao.taoban.aitao.model.FeedInfo;
import com.taobao.taoban.aitao.model.PhotoLink;
import com.taobao.taoban.aitao.ui.view.FixHeightImageView;
import com.taobao.taoban.aitao.ui.view.ItemPicsView;
import com.taobao.taoban.aitao.ui.view.LinkedTextView;
import com.taobao.taoban.ui.pager.BaseListAdapter;
import com.taobao.taoban.ui.view.StepChangeTextView;
import com.taobao.taoban.util.CollectionUtil;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.UrlUtil;

import java.util.List;

public class FeedAdapter extends BaseListAdapter<FeedInfo> {

    Context context;
    /**
     * Passed on to the shop detail screen by FeedShopClickListener.
     */
    int fromType = 0;
    /**
     * The listeners are created once per adapter and shared by all rows; they tell rows apart only
     * through the tags set in bindData.
     */
    private OnClickListener linkClickListener = new FeedLinkClickListener(this);
    private OnClickListener itemClickListener = new FeedDetailClickListener(this);
    private OnClickListener shopClickListener = new FeedShopClickListener(this);


    public FeedAdapter(Activity context, List list, int fromType) {
        super(context, list);
        this.context = context;
        this.fromType = fromType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedViewHolder holder;
        View view = convertView;
        if (null == view) {
            view = inflater.inflate(R.layout.aitao_home_item_feeds, null);
            holder = new FeedViewHolder();
            findViews(holder, view);
            view.setTag(holder);
        }
        // Reading the holder back from the tag covers both new and recycled views.
        holder = (FeedViewHolder) view.getTag();
        FeedInfo feedInfo = getItem(position);
        bindData(holder, feedInfo);
        return view;
    }

    public class FeedViewHolder {
        ImageView shopLogo;
        TextView shopName;
        ImageView shopType;
        TextView publishTime;
        StepChangeTextView commentCount;

        LinkedTextView content;
        FixHeightImageView banner;
        ItemPicsView picsView;

        View commentLayout;
        View bannerLayout;
        View shopNameLayout;

        ImageView bannerLink;
    }

    private void findViews(FeedViewHolder holder, View view) {
        holder.shopLogo = (ImageView) view.findViewById(R.id.ivShopLogo);
        holder.shopName = (TextView) view.findViewById(R.id.tvShopName);
        holder.shopType = (ImageView) view.findViewById(R.id.ivShopType);
        holder.publishTime = (TextView) view.findViewById(R.id.tvPublishTime);
        holder.commentCount = (StepChangeTextView) view.findViewById(R.id.tvCommentNum);
        holder.commentLayout = view.findViewById(R.id.llComment);
        holder.shopNameLayout = view.findViewById(R.id.rlShopName);

        holder.content = (LinkedTextView) view.findViewById(R.id.tvComment);
        holder.content.setLineSpacingEnable(true);
        
        holder.banner = (FixHeightImageView) view.findViewById(R.id.ivBanner);
        holder.bannerLayout = view.findViewById(R.id.rlBanner);

        holder.picsView = (ItemPicsView) view.findViewById(R.id.itemPicsView);
        holder.bannerLink = (ImageView) view.findViewById(R.id.ivBannerLink);
    }

    @SuppressLint("ResourceAsColor")
    private void bindData(FeedViewHolder holder, FeedInfo feed) {

        // The icon URL goes through removeSizeSuffix before the tiny suffix is handed to the
        // loader. The loader also gets a placeholder colour and the default store drawable for
        // load errors.
        String shopIcon = UrlUtil.removeSizeSuffix(feed.getPubUserIconUrl());
        imageManager.loadImageWithErrorResource(shopIcon, holder.shopLogo, R.color.loading_default,
                R.drawable.default_store, ImageSizeUtil.getTinySuffix(), new boolean[]{false, true, false});

        holder.shopName.setText(feed.getPubUserName());
        holder.publishTime.setText(feed.getDisplayTime());

        holder.shopName.setOnClickListener(shopClickListener);
        holder.shopLogo.setOnClickListener(shopClickListener);
        holder.publishTime.setOnClickListener(shopClickListener);
        holder.shopNameLayout.setOnClickListener(shopClickListener);
        // Every clickable publisher view is tagged with the same FeedInfo because
        // FeedShopClickListener casts the clicked view's tag back to FeedInfo.
        holder.shopNameLayout.setTag(feed);
        holder.shopName.setTag(feed);
        holder.shopLogo.setTag(feed);
        holder.publishTime.setTag(feed);
        int type = feed.getPubUserRoleType();
        AitaoViewUtil.setBadgeImage(context, holder.shopType, type);

        String text = "";
        // Counts above 99 are capped, so 150 shows as 99+ while 99 shows as 99.
        if (feed.getCommentCount() > 99) {
            text = "99+";
        } else {
            text = String.valueOf(feed.getCommentCount());
        }
        holder.commentCount.setText(text);
        holder.commentCount.setTextColor(context.getResources().getColor(R.color.aitao_home_item_txt));
        holder.commentCount.setOnClickListener(itemClickListener);
        holder.commentLayout.setOnClickListener(itemClickListener);
        holder.commentCount.setTag(feed);
        holder.commentLayout.setTag(feed);
        

        holder.content.setTextOrign(feed.getContent());
        holder.content.setOnClickListener(itemClickListener);
        holder.content.setTag(feed);

        List<PhotoLink> pics = feed.getPicList();
        // The picture grid is hidden first so a recycled row does not keep the previous item's
        // pictures.
        holder.picsView.setGone();
        // A banner is shown only when the feed is flagged as a banner and has exactly one picture
        // that is not an item. A single item picture, or any other picture count, hides the banner
        // area and binds the picture grid instead.
        if (feed.isBanner() && CollectionUtil.isNotEmpty(pics) && pics.size() == 1) {
            PhotoLink pic = pics.get(0);
            if (!pic.isItem())
                bindBanner(holder, feed, pic);
            else {
                holder.bannerLayout.setVisibility(View.GONE);
                if (!CollectionUtil.isEmpty(pics)) {
                    holder.picsView.bindWithFeed(pics, imageManager, feed);
                }
            }
        } else {
            holder.bannerLayout.setVisibility(View.GONE);
            if (!CollectionUtil.isEmpty(pics)) {
                holder.picsView.bindWithFeed(pics, imageManager, feed);
            }
        }
    }


    /**
     * Shows the banner area for a single non-item picture. A non-blank link makes the banner open
     * that link through FeedLinkClickListener, with the link string as the tag and the link icon
     * visible. Otherwise the banner opens the feed detail, tagged with the FeedInfo.
     */
    private void bindBanner(FeedViewHolder holder, FeedInfo feed, PhotoLink banner) {
        holder.bannerLayout.setVisibility(View.VISIBLE);

        // The link icon is hidden first so a recycled row shows it only when this banner has a
        // link.
        holder.bannerLink.setVisibility(View.GONE);
        if (StringUtil.isNotBlank(banner.getPicLink())) {
            holder.bannerLink.setVisibility(View.VISIBLE);
            holder.bannerLayout.setOnClickListener(linkClickListener);
            holder.bannerLayout.setTag(banner.getPicLink());
        } else {
            holder.bannerLayout.setOnClickListener(itemClickListener);
            holder.bannerLayout.setTag(feed);
        }

        int height = banner.getHeight();
        int width = banner.getWidth();
        // The image view is sized from the picture's height and width before loading. The cast
        // needs an Activity, which the constructor's parameter type ensures.
        AitaoViewUtil.fitImageSize((Activity) context, height, width, holder.banner);

        imageManager.loadImage(banner.getPicUrl(), holder.banner, ImageSizeUtil.getHugeSuffix());
    }
}
