/*
 * Shows one to six pictures in a grid whose arrangement depends on how many there are. The
 * attribute constructor inflates one layout holding eight arrangement variants. bind hides every
 * variant, shows the one matching the list size and fills each tile through bindPic, which sets
 * price labels, countdown warnings, click targets and the image size. preferLayout31,
 * preferLayout33 and feedInfo persist between calls, so values set by bindWithFlags or
 * bindWithFeed also govern later plain bind calls. A list of zero or more than six entries leaves
 * every variant hidden.
 */
package com.taobao.taoban.aitao.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.helper.CountdownText;
import com.taobao.taoban.aitao.model.FeedInfo;
import com.taobao.taoban.aitao.model.PhotoLink;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.util.StringUtil;

import java.text.MessageFormat;
import java.util.List;

public class ItemPicsView extends LinearLayout {
    /**
     * Choose among the three three-picture variants; preferLayout33 wins when both are true, and
     * neither being true selects layoutType32.
     */
    boolean preferLayout31 = true;
    boolean preferLayout33 = false;
    /**
     * Arrangement containers inside rootView, one per picture count with three alternatives for
     * three pictures; each holds tiles with ids numb1 upward.
     */
    LinearLayout layoutType1;
    LinearLayout layoutType2;
    LinearLayout layoutType31;
    LinearLayout layoutType32;
    LinearLayout layoutType33;
    LinearLayout layoutType4;
    LinearLayout layoutType5;
    LinearLayout layoutType6;
    View rootView;
    private FeedInfo feedInfo;
    /**
     * Quality codes passed to bindPic: highQuality loads the large image suffix, lowQuality the
     * medium one.
     */
    private int lowQuality = 1;
    private int highQuality = 2;
    /**
     * bindPic installs these on tiles together with a matching tag: the item id text for items,
     * the link for link pictures, feedInfo for the rest.
     */
    private View.OnClickListener feedClickListener = new ItemPicsFeedClickListener(this);
    private View.OnClickListener itemClickListener = new ItemPicsItemClickListener(this);
    private View.OnClickListener linkClickListener = new ItemPicsLinkClickListener(this);
    protected Context context;
    protected LayoutInflater inflater;

    /**
     * Leaves context, inflater, rootView and every layout unset; a subclass using it must set
     * context, inflater and rootView itself and may fill in only the layouts it uses.
     */
    protected ItemPicsView(Context context) {
        super(context);
    }

    public ItemPicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout attributes are ignored, then added as
        // this view's only child.
        rootView = inflater.inflate(R.layout.aitao_home_pic_type, null);
        layoutType1 = (LinearLayout) rootView.findViewById(R.id.lltype1);
        layoutType2 = (LinearLayout) rootView.findViewById(R.id.lltype2);
        layoutType31 = (LinearLayout) rootView.findViewById(R.id.lltype31);
        layoutType32 = (LinearLayout) rootView.findViewById(R.id.lltype32);
        layoutType33 = (LinearLayout) rootView.findViewById(R.id.lltype33);
        layoutType4 = (LinearLayout) rootView.findViewById(R.id.lltype4);
        layoutType5 = (LinearLayout) rootView.findViewById(R.id.lltype5);
        layoutType6 = (LinearLayout) rootView.findViewById(R.id.lltype6);
        addView(rootView);
    }

    /**
     * Hides all eight variants without the null checks bind uses, so it needs the attribute
     * constructor's full set of layouts.
     */
    public void setGone() {
        layoutType1.setVisibility(GONE);
        layoutType2.setVisibility(GONE);
        layoutType31.setVisibility(GONE);
        layoutType32.setVisibility(GONE);
        layoutType33.setVisibility(GONE);
        layoutType4.setVisibility(GONE);
        layoutType5.setVisibility(GONE);
        layoutType6.setVisibility(GONE);
    }

    /**
     * Stores the three-picture preferences before binding; they stay in effect for later bind
     * calls.
     */
    public void bindWithFlags(List<PhotoLink> itemInfos, ImageManager imageManager, boolean preferLayout31, boolean preferLayout33) {
        this.preferLayout31 = preferLayout31;
        this.preferLayout33 = preferLayout33;
        bind(itemInfos, imageManager);
    }

    /**
     * Stores feedInfo for non-item pictures without a link; it stays set for later bind calls too.
     */
    public void bindWithFeed(List<PhotoLink> itemInfos, ImageManager imageManager, FeedInfo feedInfo) {
        this.feedInfo = feedInfo;
        bind(itemInfos, imageManager);
    }

    public void bind(List<PhotoLink> itemInfos, ImageManager imageManager) {
        // Each variant is hidden only if present, since a subclass may wire just some of them.
        if (null != layoutType1) {
            layoutType1.setVisibility(GONE);
        }
        if (null != layoutType2) {
            layoutType2.setVisibility(GONE);
        }
        if (null != layoutType31) {
            layoutType31.setVisibility(GONE);
        }
        if (null != layoutType32) {
            layoutType32.setVisibility(GONE);
        }
        if (null != layoutType33) {
            layoutType33.setVisibility(GONE);
        }
        if (null != layoutType4) {
            layoutType4.setVisibility(GONE);
        }
        if (null != layoutType5) {
            layoutType5.setVisibility(GONE);
        }
        if (null != layoutType6) {
            layoutType6.setVisibility(GONE);
        }
        // The list size picks the variant; for example, three items with both preferences false
        // show layoutType32 with the large image in its third tile.
        switch (itemInfos.size()) {
            case 1:
                layoutType1.setVisibility(VISIBLE);
                bindPic(context, itemInfos.get(0), layoutType1, R.id.numb1, imageManager, highQuality);
                break;
            case 2:
                layoutType2.setVisibility(VISIBLE);
                bindPic(context, itemInfos.get(0), layoutType2, R.id.numb1, imageManager, lowQuality);
                bindPic(context, itemInfos.get(1), layoutType2, R.id.numb2, imageManager, lowQuality);
                break;
            case 3:
                // In both layoutType33 and layoutType31 the first tile gets the large image and
                // the other two the medium one.
                if (preferLayout33) {
                    layoutType33.setVisibility(VISIBLE);
                    bindPic(context, itemInfos.get(0), layoutType33, R.id.numb1, imageManager, highQuality);
                    bindPic(context, itemInfos.get(1), layoutType33, R.id.numb2, imageManager, lowQuality);
                    bindPic(context, itemInfos.get(2), layoutType33, R.id.numb3, imageManager, lowQuality);
                } else if (preferLayout31) {
                    layoutType31.setVisibility(VISIBLE);
                    bindPic(context, itemInfos.get(0), layoutType31, R.id.numb1, imageManager, highQuality);
                    bindPic(context, itemInfos.get(1), layoutType31, R.id.numb2, imageManager, lowQuality);
                    bindPic(context, itemInfos.get(2), layoutType31, R.id.numb3, imageManager, lowQuality);
                } else {
                    layoutType32.setVisibility(VISIBLE);
                    bindPic(context, itemInfos.get(0), layoutType32, R.id.numb1, imageManager, lowQuality);
                    bindPic(context, itemInfos.get(1), layoutType32, R.id.numb2, imageManager, lowQuality);
                    bindPic(context, itemInfos.get(2), layoutType32, R.id.numb3, imageManager, highQuality);
                }
                break;
            case 4:
                layoutType4.setVisibility(VISIBLE);
                bindPic(context, itemInfos.get(0), layoutType4, R.id.numb1, imageManager, lowQuality);
                bindPic(context, itemInfos.get(1), layoutType4, R.id.numb2, imageManager, lowQuality);
                bindPic(context, itemInfos.get(2), layoutType4, R.id.numb3, imageManager, lowQuality);
                bindPic(context, itemInfos.get(3), layoutType4, R.id.numb4, imageManager, lowQuality);
                break;
            case 5:
                layoutType5.setVisibility(VISIBLE);
                bindPic(context, itemInfos.get(0), layoutType5, R.id.numb1, imageManager, lowQuality);
                bindPic(context, itemInfos.get(1), layoutType5, R.id.numb2, imageManager, lowQuality);
                bindPic(context, itemInfos.get(2), layoutType5, R.id.numb3, imageManager, lowQuality);
                bindPic(context, itemInfos.get(3), layoutType5, R.id.numb4, imageManager, lowQuality);
                bindPic(context, itemInfos.get(4), layoutType5, R.id.numb5, imageManager, lowQuality);
                break;
            case 6:
                layoutType6.setVisibility(VISIBLE);
                // Six pictures load the first at large size and the rest medium, while four and
                // five load all at medium size.
                bindPic(context, itemInfos.get(0), layoutType6, R.id.numb1, imageManager, highQuality);
                bindPic(context, itemInfos.get(1), layoutType6, R.id.numb2, imageManager, lowQuality);
                bindPic(context, itemInfos.get(2), layoutType6, R.id.numb3, imageManager, lowQuality);
                bindPic(context, itemInfos.get(3), layoutType6, R.id.numb4, imageManager, lowQuality);
                bindPic(context, itemInfos.get(4), layoutType6, R.id.numb5, imageManager, lowQuality);
                bindPic(context, itemInfos.get(5), layoutType6, R.id.numb6, imageManager, lowQuality);
                break;
        }

    }

    /**
     * Fills one tile, found by layoutNumb inside the chosen variant. Because tiles are reused
     * across binds, every overlay starts hidden and is shown again only when this picture needs
     * it. The PhotoLink passed in is changed: promPrice is overwritten with price when empty.
     */
    private void bindPic(Context context, PhotoLink topPhotoLink, View layoutType, int layoutNumb, ImageManager imageManager, final int quality) {
        FrameLayout llItemLayout = (FrameLayout) layoutType.findViewById(layoutNumb);
        ItemImageView ivItemPic = (ItemImageView) llItemLayout.findViewById(R.id.ivItemPic);
        ImageView ivItemLink = (ImageView) llItemLayout.findViewById(R.id.ivItemLink);
        ImageView ivItemPriceBg = (ImageView) llItemLayout.findViewById(R.id.ivItemPriceBg);
        TextView tvItemPrice = (TextView) llItemLayout.findViewById(R.id.tvItemPrice);
        TextView tvItemPromPrice = (TextView) llItemLayout.findViewById(R.id.tvItemPromPrice);
        TextView tvWarnInfo = (TextView) llItemLayout.findViewById(R.id.tvWarnInfo);
        ImageView ivItemWarnBg = (ImageView) llItemLayout.findViewById(R.id.ivItemWarnBg);
        ImageView ivLineTop = (ImageView) llItemLayout.findViewById(R.id.ivLineTop);
        ivItemLink.setVisibility(GONE);
        ivItemPriceBg.setVisibility(GONE);
        tvItemPrice.setVisibility(GONE);
        tvItemPromPrice.setVisibility(GONE);
        ivItemWarnBg.setVisibility(GONE);
        tvWarnInfo.setVisibility(GONE);
        ivLineTop.setVisibility(GONE);
        // Tab type 0 never shows a countdown; other types show the warning strip only when a
        // presale or promotion start time is positive.
        if ( topPhotoLink.getTabType() != 0 )
        {
            long presaleStartTime = topPhotoLink.getPresaleStartTime();
            long promotedStartTime = topPhotoLink.getPromotedStartTime();
            if ( presaleStartTime > 0 || promotedStartTime > 0 )
            {
                ivItemWarnBg.setVisibility(VISIBLE);
                ivLineTop.setVisibility(VISIBLE);
                tvWarnInfo.setVisibility(VISIBLE);
                // Tab type 1 favours the presale countdown and falls back to the promotion one,
                // tab type 2 checks them in the opposite order, and each choice also colours the
                // top line.
                if ( topPhotoLink.getTabType() == 1 )
                {
                    if ( topPhotoLink.getPresaleStartTime() > 0 )
                    {
                        tvWarnInfo.setText(CountdownText.getNewArrivalText(topPhotoLink.getPresaleStartTime()));
                        ivLineTop.setBackgroundColor(context.getResources().getColor(R.color.aitao_line_top_new));
                    }
                    else if ( topPhotoLink.getPromotedStartTime() > 0 )
                    {
                        tvWarnInfo.setText(CountdownText.getPromotionText(topPhotoLink.getPromotedStartTime()));
                        ivLineTop.setBackgroundColor(context.getResources().getColor(R.color.aitao_line_top_cu));
                    }
                }
                if ( topPhotoLink.getTabType() == 2 )
                {
                    if ( topPhotoLink.getPromotedStartTime() > 0 )
                    {
                        tvWarnInfo.setText(CountdownText.getPromotionText(topPhotoLink.getPromotedStartTime()));
                        ivLineTop.setBackgroundColor(context.getResources().getColor(R.color.aitao_line_top_cu));
                    }
                    else if ( topPhotoLink.getPresaleStartTime() > 0 )
                    {
                        tvWarnInfo.setText(CountdownText.getNewArrivalText(topPhotoLink.getPresaleStartTime()));
                        ivLineTop.setBackgroundColor(context.getResources().getColor(R.color.aitao_line_top_new));
                    }
                }
            }
        }
        // promPrice falls back to price, so the main label shows the plain price when no promotion
        // price exists.
        if ( StringUtil.isEmpty(topPhotoLink.getPromPrice()) ) topPhotoLink.setPromPrice(topPhotoLink.getPrice());

        if ( topPhotoLink.isItem() ) {
            String priceText = MessageFormat.format(context.getString(
                    R.string.aitao_home_price), topPhotoLink.getPromPrice());
            ivItemPriceBg.setVisibility(VISIBLE);
            tvItemPromPrice.setVisibility(VISIBLE);
            tvItemPromPrice.setText(priceText);
            // The struck-through original price appears only when it is present and differs from
            // the promotion price; e.g. promPrice 59 with price 99 shows both.
            if (!StringUtil.equalsNullSafe(topPhotoLink.getPromPrice(), topPhotoLink.getPrice()) && StringUtil.isNotBlank(topPhotoLink.getPrice())) {
                tvItemPrice.setVisibility(VISIBLE);
                tvItemPrice.setText(MessageFormat.format(context.getString(R.string.aitao_home_price), topPhotoLink.getPrice()));
                tvItemPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // Only items on tab type 0 that are marked clickable open on tap; the rest are made
            // unclickable and get a transparent foreground.
            if (topPhotoLink.getTabType() == 0 && topPhotoLink.clickable) {
                llItemLayout.setTag(String.valueOf(topPhotoLink.getItemId()));
                llItemLayout.setOnClickListener(itemClickListener);
            } else {
                llItemLayout.setClickable(false);
                llItemLayout.setForeground(context.getResources().getDrawable(R.color.transparent));
            }
        } else {
            // A non-item picture opens its link when it has one, marked by the link badge;
            // otherwise it falls back to the stored feedInfo, if any.
            String picLink = topPhotoLink.getPicLink();
            if (!StringUtil.isEmpty(picLink)) {
                ivItemLink.setVisibility(VISIBLE);
                llItemLayout.setTag(picLink);
                llItemLayout.setOnClickListener(linkClickListener);
            } else if (feedInfo != null) {
                llItemLayout.setTag(feedInfo);
                llItemLayout.setOnClickListener(feedClickListener);
            }
        }
        // A quality other than the two codes loads no image.
        if (quality == highQuality) {
            imageManager.loadImage(topPhotoLink.getPicUrl(), ivItemPic, ImageSizeUtil.getLargeSuffix());
        } else if (quality == lowQuality) {
            imageManager.loadImage(topPhotoLink.getPicUrl(), ivItemPic, ImageSizeUtil.getMediumSuffix());
        }
    }
}
