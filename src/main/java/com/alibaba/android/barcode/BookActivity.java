/*
 * Shows one book passed in through the launching intent, with its name, shop, price and cover, and
 * lists its similar items below. The buy button and each list row lead to launchDetail, through
 * BuyBookClickListener and RecommendClickListener, with the chosen item's id as a string. The
 * adapter and the row listener get the same list, so a row position picks the same item in both.
 */
package com.alibaba.android.barcode;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.imagerecognition.model.ProductItem;
import com.taobao.taoban.R;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.ui.activity.BaseActivity;
import com.taobao.taoban.util.ActivityUtil;
import com.taobao.taoban.util.ImageSizeUtil;

import java.util.List;

public class BookActivity extends BaseActivity {

    TextView auctionNameView;
    TextView shopNameView;
    TextView priceView;

    ImageView coverImage;

    ListView recommendList;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tbir_activity_book);

        // 传入的图书信息
        ProductItem book = (ProductItem)getIntent().getSerializableExtra("book");
        // The "book" extra is used without a null check, so callers must supply it; a null
        // similar-items list is allowed, and the adapter then shows no rows.
        List<ProductItem> items = book.getSimilarItems();

        this.auctionNameView = (TextView) findViewById(R.id.tbir_auction_name);
        // The name may hold HTML markup, so it is turned into styled text here; adapter rows set
        // names as plain text.
        Spanned sp = Html.fromHtml(book.getAuctionName());
        this.auctionNameView.setText(sp);

        this.shopNameView = (TextView) findViewById(R.id.tbir_shop_name);
        this.shopNameView.setText(book.getShopName());

        this.priceView = (TextView) findViewById(R.id.tbir_price);
        // Puts the yen sign U+00A5 before the price; adapter rows use the fullwidth form U+FFE5.
        this.priceView.setText("\u00A5" + book.getPrice());

        findViewById(R.id.tbir_result_buy).setOnClickListener(new BuyBookClickListener(this, book));

        this.coverImage = (ImageView) findViewById(R.id.tbir_img_path);
        // The cover loads through the image manager inherited from BaseActivity.
        this.mImageManager.loadImage(book.getImgPath(), this.coverImage, ImageSizeUtil.getIconSuffix());

        this.recommendList = (ListView)findViewById(R.id.recommend_listview);
        this.recommendList.setAdapter(new BookAdapter(this, items, this.mImageManager));

        this.recommendList.setOnItemClickListener(new RecommendClickListener(this, items));
    }

    public void backAction(View v) {
        finish();
    }

    /**
     * Keeps a row's child views on the row, so getView skips findViewById when a row is recycled.
     */
    final class ViewHolder2 {
        ImageView cover;
        TextView auctionName;
        TextView price;
        TextView shopName;
    }

    class BookAdapter extends BaseAdapter {

        List<ProductItem> books = null;
        ImageManager imageLoader = null;

        Context context;

        public BookAdapter(Context context, List<ProductItem> books, ImageManager imageLoader) {
            this.context = context;
            this.books = books;
            this.imageLoader = imageLoader;
        }

        @Override
        public int getCount() {
            // A null list shows as empty instead of failing.
            return this.books != null ? this.books.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return this.books != null ? this.books.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; RecommendClickListener ignores the id and looks items up by
            // position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BookActivity.ViewHolder2 holder = null;

            // With no recycled row, inflate one, look up its views once and store the holder as
            // the view's tag; a recycled row already carries its holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.tbir_recommend, null);

                holder = new BookActivity.ViewHolder2();
                holder.cover = (ImageView) convertView.findViewById(R.id.tbir_img_path);
                holder.auctionName = (TextView) convertView.findViewById(R.id.tbir_auction_name);
                holder.price = (TextView) convertView.findViewById(R.id.tbir_price);
                holder.shopName = (TextView) convertView.findViewById(R.id.tbir_shop_name);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            ProductItem book = this.books.get(position);

            holder.auctionName.setText(book.getAuctionName());
            holder.shopName.setText(book.getShopName());
            holder.price.setText("\uFFE5" + book.getPrice());

            this.imageLoader.loadImage(book.getImgPath(), holder.cover, ImageSizeUtil.getIconSuffix());

            return convertView;
        }

    }

    /**
     * Hands ActivityUtil.startFromBundle an H5 type of 1 and the item id, while
     * BuyFilmClickListener sends type 0 with a URL and a title.
     */
    final void launchDetail(String itemId) {
        final Bundle bundle = new Bundle();
        bundle.putInt("com.taobao.taoban.util.ActivityUtil.EXTRA_H5_TYPE", 1);
        bundle.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_ITEM_ID", itemId);
        ActivityUtil.startFromBundle(getActivity(), bundle);
    }
}
