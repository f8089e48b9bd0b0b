/*
 * Full-screen image pager. It reads a start position and a list of image URLs from the intent,
 * pages through them with a circle indicator, and fades out on finish. The inner adapter inflates
 * one page per URL, loads the image through the activity's image manager with a LoadingCallback,
 * and puts a CloseClickListener on each image. Pages leaving the pager have their spinner hidden
 * and stopped before removal.
 */
package com.taobao.taoban.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.taoban.R;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.ui.widget.RotateAnimationView;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.List;

public class ImageBrowserActivity extends BaseActivity {

    private PageIndicator indicator;
    private ImagePagerAdapter adapter;
    private ViewPager pager;
    private int position;
    private List<String> urlList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_browser);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("position");
            // Stored under the key "urlLst"; without extras both position and list keep their
            // defaults.
            urlList = (List) extras.getParcelableArrayList("urlLst");
        }
        initViews();
    }

    private void initViews() {
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new ImagePagerAdapter(this, urlList);
        pager.setAdapter(adapter);

        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        // Set after the indicator is bound so the indicator reflects the starting page.
        pager.setCurrentItem(position);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade animations replace the default exit transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public class ImagePagerAdapter extends PagerAdapter {

        Context context;
        private List<String> urls;

        public ImagePagerAdapter(Context context, List<String> urls) {
            this.context = context;
            this.urls = urls;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View pageView = (View) object;
            if (pageView != null) {
                // The spinner is hidden and stopped before removal so a page leaving the pager
                // does not keep animating.
                RotateAnimationView loading = (RotateAnimationView) pageView.findViewById(R.id.loading);
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                    loading.stopSpinning();
                }
                container.removeView(pageView);
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {

        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent; the view is attached by addView below.
            View view = LayoutInflater.from(context).inflate(R.layout.item_image_browser, null);
            ImageView img = (ImageView) view.findViewById(R.id.image);
            LoadingCallback callback = new LoadingCallback(this, view);

            String item = urls.get(position);
            mImageManager.loadImageWithListener(item, img, R.color.transparent, R.drawable.detail_pic_default,
                    ImageSizeUtil.getXLargeSuffix(), callback, new boolean[]{false});
            container.addView(view);

            img.setOnClickListener(new CloseClickListener(this));


            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means no adapter state is saved and restoreState has nothing to read.
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {

        }
    }
}
