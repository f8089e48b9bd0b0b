/*
 * Shows one film passed in through the launching intent: its title, its score as text and as a
 * rating bar, opening day, director, leading role, type, description and cover. The labels for
 * opening day, director and type are string resources used as MessageFormat patterns, with the
 * film's value as the argument. The buy button opens the purchase page through
 * BuyFilmClickListener, and backAction finishes the screen.
 */
package com.alibaba.android.barcode;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taobao.imagerecognition.model.MovieItem;
import com.taobao.taoban.R;
import com.taobao.taoban.ui.activity.BaseActivity;
import com.taobao.taoban.util.ImageSizeUtil;

import java.text.MessageFormat;

public class FilmActivity extends BaseActivity {

    TextView titleView;

    TextView scoreView;

    TextView openDayView;

    TextView directorView;

    TextView leadingRoleView;

    TextView descriptionView;

    TextView filmTypeView;

    ImageView coverImage;

    Button buyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tbir_activity_film);

        // 传入的电影信息
        MovieItem film = (MovieItem)getIntent().getSerializableExtra("film");

        // The "film" extra is used without a null check, so the launching intent must carry a
        // MovieItem under that key.
        this.titleView = (TextView) findViewById(R.id.home_title);
        this.titleView.setText(film.getShowName());

        this.scoreView = (TextView) findViewById(R.id.tbir_score);
        this.scoreView.setText(film.getRemark() + "分");

        RatingBar rating = (RatingBar)findViewById(R.id.tbir_film_score_rating_bar);
        // The rating bar shows half the remark, so a remark of 9 sets a rating of 4.5.
        rating.setRating(film.getRemark() / 2.0F);

        this.openDayView = (TextView) findViewById(R.id.tbir_open_day);
        this.openDayView.setText(MessageFormat.format(
                getString(R.string.open_day), film.getOpenDay()));

        this.directorView = (TextView) findViewById(R.id.tbir_director);
        this.directorView.setText(MessageFormat.format(
                getString(R.string.director), film.getDirector()));

        this.leadingRoleView = (TextView) findViewById(R.id.tbir_leading_role);
        this.leadingRoleView.setText( film.getLeadingRole());

        this.descriptionView = (TextView) findViewById(R.id.tbir_description);
        // The description may hold HTML markup and is shown as styled text; the leading role is
        // set as plain text.
        Spanned sp = Html.fromHtml(film.getDescription());
        this.descriptionView.setText(sp);

        this.filmTypeView = (TextView) findViewById(R.id.tbir_film_type);
        this.filmTypeView.setText(MessageFormat.format(
                getString(R.string.film_type), film.getShowType()));

        this.buyButton = (Button)findViewById(R.id.tbir_buy_film);
        this.buyButton.setOnClickListener(new BuyFilmClickListener(this, film));

        this.coverImage = (ImageView)findViewById(R.id.tbir_img_path);
        // The cover loads through the image manager inherited from BaseActivity.
        this.mImageManager.loadImage(film.getImgPath(), this.coverImage, ImageSizeUtil.getIconSuffix());
    }

    public void backAction(View v) {
        finish();
    }
}
