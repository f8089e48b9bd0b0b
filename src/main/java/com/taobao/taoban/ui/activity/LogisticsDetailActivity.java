/*
 * Shows tracking details for one trade. parseIntent takes seller and trade ids from a "params"
 * bundle or, for push launches, from the intent URI. bindViews wires the back and order-info
 * buttons. loadDetail then runs a background task whose result goes through dispatchResult and
 * showResult into showDetail. showDetail fills the header, lists the tracking nodes with the first
 * one marked, and finally starts LogisticsFillerTask. The order in onCreate matters, since the
 * query uses the ids set by parseIntent.
 */
package com.taobao.taoban.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.manager.LogisticsDetailManager;
import com.taobao.taoban.model.LogisticsDetail;
import com.taobao.taoban.model.LogisticsNode;
import com.taobao.taoban.mytao.order.activity.OrderDetailActivity;

import java.text.SimpleDateFormat;

public class LogisticsDetailActivity extends BaseActivity implements View.OnClickListener {

    private String sellerId;
    private String tradeId;
    /**
     * Set only from the "params" bundle; push launches leave it false.
     */
    private boolean fromOrderDetail;
    LinearLayout logisticsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_detail);

        parseIntent();
        bindViews();
        loadDetail();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("params");
        if (bundle != null) {
            sellerId = bundle.getString("sellerId");
            tradeId = bundle.getString("tradeId");
            fromOrderDetail = bundle.getBoolean("fromOrderDetail", false);
        } else {
            boolean isFromPush = intent.getBooleanExtra("isFromPush", false);
            if (isFromPush) {
                TBS.d.a("push恢复");
                Uri uri = intent.getData();
                if (uri != null) {
                    sellerId = uri.getQueryParameter("sellerId");
                    // When neither source applies, both ids stay null and the query is sent with
                    // nulls.
                    tradeId = uri.getQueryParameter("tradeId");
                }
            }
        }
    }

    private void bindViews() {
        findViewById(R.id.nav_bar_back).setOnClickListener(this);
        Button infoButton = (Button) findViewById(R.id.button_order_info);
        // When opened from order detail the button is hidden and never gets a listener.
        if (fromOrderDetail)
            infoButton.setVisibility(View.GONE);
        else {
            infoButton.setVisibility(View.VISIBLE);
            infoButton.setOnClickListener(this);
        }

        logisticsList = (LinearLayout) findViewById(R.id.logistics_list);
    }

    private void loadDetail() {
        LogisticsQuery query = new LogisticsQuery();
        query.sellerId = sellerId;
        query.tradeId = tradeId;
        // The array passed here becomes the varargs array itself, which is why doInBackground can
        // cast params to LogisticsQuery[].
        new LogisticsDetailLoadTask().execute(new LogisticsQuery[]{query});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_bar_back:
                TBS.d.a(CT.Button, "返回");
                finish();
                break;
            case R.id.button_order_info:
                openOrderDetail();
                break;
        }
    }

    private void openOrderDetail() {
        TBS.d.a(CT.Button, "查看订单详情");
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // The trade id is passed on as the order id extra.
        intent.putExtra("bizOrderId", tradeId);
        startActivity(intent);
    }

    private void showDetail(LogisticsDetail detail) {
        // Cleared first so a repeat call does not append to old rows.
        logisticsList.removeAllViewsInLayout();
        if (detail == null) {
            // A null detail leaves the list empty, keeps any earlier header text, and skips
            // loadRelatedItems.
            return;
        }

        if (detail.companyName != null) {
            TextView companyName = (TextView) findViewById(R.id.logistics_item_express_company);
            companyName.setText(detail.companyName);
        }

        // The waybill label is always set; with a null mailNo it shows only the prefix.
        String express = "运单编号：";
        if (detail.mailNo != null) {
            express += detail.mailNo;
        }
        TextView mailText = (TextView) findViewById(R.id.logistics_item_number);
        mailText.setText(express);


        if (detail.itemName != null) {
            TextView title = (TextView) findViewById(R.id.logistics_item_title);
            title.setText(detail.itemName);
        }

        if (detail.itemPicUrl != null) {
            ImageView logoImage = (ImageView) findViewById(R.id.logistics_item_image);
            mImageManager.loadImage(detail.itemPicUrl, logoImage, "_160x160.jpg");
        }

        if (detail.logisticsNodes != null) {
            int index = 0;
            for (LogisticsNode node : detail.logisticsNodes) {
                index++;
                LayoutInflater inflater = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.logistics_detail_item, null);

                TextView statusText = (TextView) view.findViewById(R.id.logistics_status);
                statusText.setText(node.statusDesc);

                TextView timeText = (TextView) view.findViewById(R.id.logistics_status_time);
                // A new formatter per node; times read as year-month-day hour:minute:second.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                timeText.setText(format.format(node.datetime));

                // Only the first node (index is 1 after the increment) gets the dark text and the
                // lit node drawable; later nodes keep the layout's styling. With three nodes, only
                // the top row is highlighted.
                if (index == 1) {// 第一个到时候设置字体颜色
                    statusText.setTextColor(Color.parseColor("#333333"));
                    view.findViewById(R.id.logistics_node).setBackgroundResource(R.drawable.logistics_node_light);
                }
                logisticsList.addView(view);
            }
        }

        // Reached only after a non-null detail has been rendered.
        loadRelatedItems();
    }

    private class LogisticsQuery {
        String sellerId;
        String tradeId;
    }

    private class LogisticsDetailLoadTask extends ActivityTask {

        @Override
        protected Object doInBackground(Object ... params) {
            // Only the first query in the array is used, by queryDetail.
            LogisticsQuery[] query = (LogisticsQuery[]) params;
            return queryDetail(query);
        }

        @Override
        protected void dispatchResult(Object result) {
            LogisticsDetail detail = (LogisticsDetail) result;
            showResult(detail);
        }

        protected LogisticsDetail queryDetail(LogisticsQuery ... queries) {
            LogisticsDetailManager manager = LogisticsDetailManager.getInstance();
            LogisticsQuery query = queries[0];
            return  manager.getLogisticsDetail(query.sellerId, query.tradeId);
        }

        protected void showResult(LogisticsDetail result) {
            showDetail(result);
        }
    }

    private void loadRelatedItems() {
        LogisticsFillerTask filler = new LogisticsFillerTask(this);
        filler.execute(new Void[0]);
    }
}
