/*
 * Binds pairs of subscribed shops to list rows, each with a left and a right cell showing an icon,
 * a plain-text name and a badge. getView inflates a row once and keeps its children in a private
 * holder in the row tag. bindData fills each side from its ShopSubscribeCell and puts that cell in
 * the cell layout's tag, where ShopSubscribeClickListener reads it to open the shop. When there is
 * no right cell, the right side is made invisible.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.helper.AitaoViewUtil;
import com.taobao.taoban.aitao.model.ShopSubscribeCell;
import com.taobao.taoban.aitao.model.ShopSubscribeItem;
import com.taobao.taoban.aitao.ui.view.ItemImageView;
import com.taobao.taoban.ui.pager.BaseListAdapter;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.util.UrlUtil;

import java.util.List;

public class ShopSubscribeAdapter extends BaseListAdapter<ShopSubscribeItem> {

    Context context;
    private OnClickListener itemClickListener = new ShopSubscribeClickListener(this);

    public ShopSubscribeAdapter(Context context, List list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopSubscribeViewHolder holder;
        View view = convertView;
        if (null == view) {
            view = inflater.inflate(R.layout.aitao_my_subscribe_item, null);
            holder = new ShopSubscribeViewHolder();
            findViews(holder, view);
            view.setTag(holder);
        }
        holder = (ShopSubscribeViewHolder) view.getTag();
        ShopSubscribeItem item = getItem(position);
        bindData(holder, item);
        return view;
    }

    private class ShopSubscribeViewHolder {
        ItemImageView leftIcon;
        TextView leftName;
        ImageView leftType;

        ItemImageView rightIcon;
        TextView rightName;
        ImageView rightType;
        RelativeLayout rightItemLayout;

        RelativeLayout leftItemLayout;
    }

    private void findViews(ShopSubscribeViewHolder shopInfoView, View view) {
        shopInfoView.leftIcon = (ItemImageView) view.findViewById(R.id.ivShopIcon1);
        shopInfoView.leftName = (TextView) view.findViewById(R.id.tvShopName1);
        shopInfoView.leftType = (ImageView) view.findViewById(R.id.ivShopType1);

        shopInfoView.rightIcon = (ItemImageView) view.findViewById(R.id.ivShopIcon2);
        shopInfoView.rightName = (TextView) view.findViewById(R.id.tvShopName2);
        shopInfoView.rightType = (ImageView) view.findViewById(R.id.ivShopType2);

        shopInfoView.rightItemLayout = (RelativeLayout) view.findViewById(R.id.rlItemPic2);
        shopInfoView.leftItemLayout = (RelativeLayout) view.findViewById(R.id.rlItemPic1);

    }

    private void bindData(ShopSubscribeViewHolder shopInfoView, ShopSubscribeItem item) {

        ShopSubscribeCell left = item.getLeft();
        ShopSubscribeCell right = item.getRight();
        // A null left cell skips all left-side binding.
        if (left != null) {
            // The icon URL goes through removeSizeSuffix, and the small suffix is passed to the
            // loader along with a placeholder colour and the default store image for errors.
            String urlLeft = UrlUtil.removeSizeSuffix(left.getIcon());
            imageManager.loadImageWithErrorResource(urlLeft, shopInfoView.leftIcon, R.color.loading_default,
                    R.drawable.default_store, ImageSizeUtil.getSmallSuffix(), new boolean[]{false, true, false});
            String name = stripHtml(left.getName());
            AitaoViewUtil.setBadgeImage(context, shopInfoView.leftType, left.getAitaoType());
            shopInfoView.leftName.setText(name);
            shopInfoView.leftItemLayout.setTag(left);
            // The listener depends on the cell tag set just before, which the click handler casts
            // to ShopSubscribeCell.
            shopInfoView.leftItemLayout.setOnClickListener(itemClickListener);
        }
        if (right != null) {
            // Visibility is restored here because a recycled row may have had its right side
            // hidden by an earlier item without a right cell.
            shopInfoView.rightItemLayout.setVisibility(View.VISIBLE);
            String urlRight = UrlUtil.removeSizeSuffix(right.getIcon());
            imageManager.loadImageWithErrorResource(urlRight, shopInfoView.rightIcon, R.color.loading_default,
                    R.drawable.default_store, ImageSizeUtil.getSmallSuffix(), new boolean[]{false, true, false});
            String nameR = stripHtml(right.getName());
            shopInfoView.rightName.setText(nameR);
            AitaoViewUtil.setBadgeImage(context, shopInfoView.rightType, right.getAitaoType());
            shopInfoView.rightItemLayout.setTag(right);
            shopInfoView.rightItemLayout.setOnClickListener(itemClickListener);
        } else {
            // INVISIBLE rather than GONE keeps the empty right half's space, so the left cell
            // keeps its place.
            shopInfoView.rightItemLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Turns HTML markup into plain text with Html.fromHtml, for example a&amp;b becomes a&b.
     * Returns null if fromHtml returns null.
     */
    private String stripHtml(String srcHTML) {
        String content = null;
        Spanned sp = Html.fromHtml(srcHTML);
        if (sp != null) {
            content = sp.toString();
        }
        return content;
    }
}
