/*
 * Builds a paged view that shows shops four per page, each row with a name, an icon and a
 * subscribe check box. createView inflates the layout, turns the shop list into prebuilt page
 * views, and hands them to GuidePagesAdapter; the circle indicator follows the same pager. Tapping
 * a row goes to ShopItemClickListener, which uses updateCheckBox and then the abstract
 * onSubscribeChanged, so subclasses decide what a subscribe change does. Only rows on the first
 * page animate in.
 */
package com.taobao.taoban.ui.findshop;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.taobao.util.StringEscapeUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.model.Shop;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public abstract class GuideSubscribeView {
    /**
     * pager and indicator stay null until createView has run.
     */
    ViewPager pager;
    CirclePageIndicator indicator;
    Activity activity;
    private List<Shop> shops;
    ImageManager imageManager;

    public GuideSubscribeView(Activity activity, List<Shop> shops, ImageManager imageManager) {
        this.activity = activity;
        this.shops = shops;
        this.imageManager = imageManager;
    }

    private Activity getActivity() {
        return activity;
    }

    /**
     * Each call inflates a fresh layout and rebuilds every page from the shop list given to the
     * constructor.
     */
    public View createView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.guide_subscribe, null);

        pager = (ViewPager) view.findViewById(R.id.guidePages);
        indicator = (CirclePageIndicator) view.findViewById(R.id.bottom_linear);

        pager.setAdapter(new GuidePagesAdapter(buildPages(shops)));
        indicator.setViewPager(pager);

        return view;
    }

    /**
     * The page count is the shop count divided by four, rounded up: 10 shops give 10 / 4 = 2 with
     * a remainder, so 3 pages, and the last page holds 2 rows. An empty list gives 0 pages.
     */
    private ArrayList<View> buildPages(List<Shop> shops) {
        ArrayList<View> pages = new ArrayList<View>();

        int page = 0;
        if (shops.size() % 4 == 0) {
            page = shops.size() / 4;
        } else {
            page = shops.size() / 4 + 1;
        }

        for (int i = 0; i < page; i++) {

            LinearLayout pageLayout = new LinearLayout(getActivity());
            pageLayout.setOrientation(LinearLayout.VERTICAL);

            for (int j = 0; j < 4; j++) {
                int index = i * 4 + j;
                // On the last, partly filled page, the slots past the end of the list are skipped
                // rather than filled.
                if (index < shops.size()) {
                    View view = buildItemView(shops.get(index));
                    // Only rows on the first page get the push-in animation. The offsets step 80
                    // ms per row, so they start at 600, 680, 760 and 840 ms.
                    if (i == 0) {
                        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.push_in_for_guide_subscribe_item);
                        anim.setStartOffset(600 + j * 80);
                        view.startAnimation(anim);
                    }
                    pageLayout.addView(view);
                }
            }

            pages.add(pageLayout);
        }

        return pages;
    }

    private View buildItemView(Shop shop) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.guide_item, null);

        TextView name = (TextView) view.findViewById(R.id.name);
        // The shop title may hold HTML entities, so it is unescaped before it is shown.
        name.setText(StringEscapeUtil.unescapeHtml(shop.title));
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        imageManager.loadImageWithErrorResource(shop.picUrl, icon, -1, R.drawable.default_store, null,
                new boolean[]{false, false, true});

        final CheckBox check = (CheckBox) view.findViewById(R.id.subscribe);
        // The checked flag and the drawable are both set from shop.isSelected, because
        // updateCheckBox changes only the drawable.
        check.setChecked(shop.isSelected);
        updateCheckBox(check, shop.isSelected);

        view.setOnClickListener(new ShopItemClickListener(this, shop));
        // The box takes no focus or clicks, so a tap on it reaches the row's listener, which
        // toggles it.
        check.setFocusable(false);
        check.setClickable(false);
        return view;
    }

    /**
     * 订阅状态改变
     * 
     * @param selected - 当前状态
     */
    public abstract void onSubscribeChanged(Shop shop, boolean selected);

    /**
     * Swaps only the button drawable; callers set the checked state themselves.
     */
    void updateCheckBox(CheckBox check, boolean selected) {
        if (selected) {
            check.setButtonDrawable(R.drawable.subscribe_check_on);
        } else {
            check.setButtonDrawable(R.drawable.subscribe_check_off);
        }
    }

    /**
     * Serves views that were built once in buildPages. instantiateItem adds the stored view and
     * destroyItem removes it, so pages are reused, not rebuilt. The view itself is the page key,
     * which is why isViewFromObject compares by identity.
     */
    class GuidePagesAdapter extends PagerAdapter {
        ArrayList<View> pages;

        public GuidePagesAdapter(ArrayList<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            // A null page list counts as zero pages.
            return (pages != null ? pages.size() : 0);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }
    }
}
