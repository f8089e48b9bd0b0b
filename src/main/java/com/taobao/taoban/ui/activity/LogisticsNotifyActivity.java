/*
 * Shows a paged list of shipment notifications as cards, each with a waybill number, carrier, item
 * image and title, and a four-step progress bar lit up to the current status. onCreate builds the
 * views and starts a background load of page 1. Each pull on the scroll view loads the next page
 * when the last result reported more, and the new cards are appended below the earlier ones. The
 * pull handler and the load task share pageNumber and hasMore, and a failed load steps pageNumber
 * back so the next pull retries the same page. Leaving the screen opens the portal screen when it
 * was launched from a push notification and is the root activity.
 */
package com.taobao.taoban.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.AppActivityManager;
import com.taobao.taoban.R;
import com.taobao.taoban.manager.LogisticsNotifyManager;
import com.taobao.taoban.model.LogisticsNotifyInfo;
import com.taobao.taoban.mytao.order.activity.OrderListActivity;
import com.taobao.taoban.util.ViewUtil;

public class LogisticsNotifyActivity extends BaseActivity
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Hidden when a page comes back with no notifications, and its pull indicator is ended after
     * every load or refused pull.
     */
    private PullToRefreshScrollView refreshView;

    private View emptyView;
    private LinearLayout listContainer;

    /**
     * Read from the "isFromPush" intent extra; only goBack consults it.
     */
    private boolean fromPush;

    /**
     * One-based page requested by the next load; raised before each pull load and lowered again on
     * failure, never below 1.
     */
    private int pageNumber = 1;
    /**
     * Starts false, so a pull made before the first page arrives only shows the no-more-data
     * toast.
     */
    private boolean hasMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.logistics_notify_list);

        android.view.View backView = findViewById(R.id.nav_bar_back);
        backView.setOnClickListener(this);

        Intent intent = getIntent();
        // Stays false when the activity has no intent.
        fromPush = false;
        if (intent != null) {
            fromPush = intent.getBooleanExtra("isFromPush", false);
            if (fromPush) {
                TBS.d.a("push恢复");
            }
        }

        refreshView = (PullToRefreshScrollView) findViewById(R.id.logistics_notify_list_view);

        initViews();

        // The first load requests page 1, the initial pageNumber.
        LogisticsNotifyLoadTask task = new LogisticsNotifyLoadTask();
        task.execute(new Void[0]);
    }

    private void initViews() {
        emptyView = findViewById(R.id.no_logistics);

        // Cards of every page go into this one vertical container, which is the only child added
        // to the ScrollView because a ScrollView accepts a single direct child.
        listContainer = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        listContainer.setLayoutParams(params);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        ScrollView view = (ScrollView) refreshView.getRefreshableView();
        view.addView(listContainer);

        refreshView.setOnRefreshListener(this);
        View shopping = findViewById(R.id.go_to_order_list);
        shopping.setOnClickListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase refresh) {
        // Example: page 1 reported more, so a pull sets pageNumber to 2 and the task queries page
        // 2. Otherwise no task runs, so the pull indicator must be ended here.
        if (hasMore) {
            pageNumber += 1;
            LogisticsNotifyLoadTask task = new LogisticsNotifyLoadTask();
            task.execute(new Void[0]);
        } else {
            ViewUtil.showToast(this, R.string.no_more_data);
            refreshView.onRefreshComplete();
        }

        TBS.d.a(CT.Button, "上拉更多");
    }

    class LogisticsNotifyLoadTask extends ActivityTask {

        @Override
        protected Object doInBackground(Object... params) {
            return queryNotifies((Void[]) params);
        }

        @Override
        protected void dispatchResult(Object result) {
            // The result is either a page from queryNotifies or null.
            LogisticsNotifyManager.LogisticsNotifyPage notifyPage = (LogisticsNotifyManager.LogisticsNotifyPage) result;
            showResult(notifyPage);
        }

        protected LogisticsNotifyManager.LogisticsNotifyPage queryNotifies(Void... Void) {
            LogisticsNotifyManager manager = LogisticsNotifyManager.getInstance();
            return  manager.getLogisticsNotifyPage(pageNumber);
        }

        protected void showResult(LogisticsNotifyManager.LogisticsNotifyPage result) {
            super.dispatchResult(result);
            // On a null result, hasMore and the visible views keep their previous state.
            if (result != null) {
                hasMore = result.hasMore();
                // An empty page hides the whole list, even when earlier pages already added cards
                // to the container.
                if (result.notifies.isEmpty()) {
                    refreshView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    refreshView.setVisibility(View.VISIBLE);
                    addNotifyItems(result);
                }
                refreshView.onRefreshComplete();
            }
        }

        @Override
        protected void showEmptyState() {
            // No page came back (a network failure): the pull ends, and the next pull asks for
            // the same page again.
            super.showEmptyState();
            // Example: the load for page 2 fails, so pageNumber drops back to 1, and the next pull
            // raises it to 2 again. Page 1 is never lowered to 0.
            if (pageNumber > 1) {
                pageNumber -= 1;
            }
            refreshView.onRefreshComplete();
        }
    }

    private void addNotifyItems(LogisticsNotifyManager.LogisticsNotifyPage notifyPage) {

        // One card is inflated per notification and appended in page order after any cards from
        // earlier pages.
        for (LogisticsNotifyInfo notify : notifyPage.notifies) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout formView = (LinearLayout) inflater.inflate(R.layout.logistics_notify_detail, null);

            TextView numberText = (TextView) formView.findViewById(R.id.logistics_item_number);
            // The label text is prefixed to the waybill number.
            numberText.setText("运单编号：" + notify.mailNo);

            TextView companyText = (TextView) formView.findViewById(R.id.logistics_item_express_company);
            companyText.setText(notify.companyName);

            ImageView logoImage = (ImageView) formView.findViewById(R.id.logistics_item_image);
            mImageManager.loadImage(notify.imageUrl, logoImage, "_160x160.jpg");

            TextView title = (TextView) formView.findViewById(R.id.logistics_item_title);
            title.setText(notify.itemName);

            // The raw status string is parsed by formString, and the parsed value decides how many
            // progress steps applyStatus lights.
            LogisticsNotifyInfo.LogisticsStatus logisticsStatus = LogisticsNotifyInfo.LogisticsStatus.formString(notify.logisticsStatus);
            applyStatus(logisticsStatus, formView);

            // The "new" marker is shown only when there are new steps; otherwise it keeps the
            // visibility the layout gives it.
            if (notify.newStepCount > 0) {
                View newView = formView.findViewById(R.id.logistics_item_new);
                newView.setVisibility(View.VISIBLE);
            }

            // The listener receives the activity, the card view and its notification.
            formView.setOnClickListener(new LogisticsItemClickListener(this, formView, notify));

            listContainer.addView(formView);
        }
    }

    /**
     * Steps are cumulative: each status lights its own step and all earlier ones. For example,
     * PAI_JIAN_ZHONG lights shipped, in transit and delivering, but not received. Any other value
     * is logged and leaves every step unlit.
     */
    private void applyStatus(LogisticsNotifyInfo.LogisticsStatus logisticsStatus, ViewGroup parent) {
        // The color is looked up once per card and shared by the icon text and link views of every
        // lit step.
        int highlightColor = getResources().getColor(R.color.aitao_home_tab_selected);
        switch (logisticsStatus) {
        case YI_FA_HUO:
            highlightShipped(parent, highlightColor);
            break;
        case YUN_SHU_ZHONG:
            highlightShipped(parent, highlightColor);
            highlightInTransit(parent, highlightColor);
            break;

        case  PAI_JIAN_ZHONG:
            highlightShipped(parent, highlightColor);
            highlightInTransit(parent, highlightColor);
            highlightDelivering(parent, highlightColor);
            break;

        case   YI_SHOU_HUO:
            highlightShipped(parent, highlightColor);
            highlightInTransit(parent, highlightColor);
            highlightDelivering(parent, highlightColor);
            highlightReceived(parent, highlightColor);
            break;

        default:
            Log.e("BaseActivity", "status error " + logisticsStatus);
            break;
        }
    }

    /**
     * The first step only swaps its icon and text color, while the three later steps also color
     * their link view.
     */
    private void highlightShipped(ViewGroup parent, int highlightColor) {
        ImageView statusImage1 = (ImageView) parent.findViewById(R.id.logistics_status_yifahuo);
        statusImage1.setImageResource(R.drawable.logistics_icon_1_highlight);

        TextView statusText1 = (TextView) parent.findViewById(R.id.logistics_status_yifahuo_desc);
        statusText1.setTextColor(highlightColor);
    }

    private void highlightInTransit(ViewGroup parent, int highlightColor) {
        ImageView statusImage2 = (ImageView) parent.findViewById(R.id.logistics_status_yunshuzhong);
        statusImage2.setImageResource(R.drawable.logistics_icon_2_highlight);

        TextView statusText2 = (TextView) parent.findViewById(R.id.logistics_status_yunshuzhong_desc);
        statusText2.setTextColor(highlightColor);

        View line1 = parent.findViewById(R.id.logistics_status_yunshuzhong_link);
        line1.setBackgroundColor(highlightColor);
    }

    private void highlightDelivering(ViewGroup parent, int highlightColor) {
        ImageView statusImage3 = (ImageView) parent.findViewById(R.id.logistics_status_paisongzhong);
        statusImage3.setImageResource(R.drawable.logistics_icon_3_highlight);

        TextView statusText3 = (TextView) parent.findViewById(R.id.logistics_status_paisongzhong_desc);
        statusText3.setTextColor(highlightColor);

        View line2 = parent.findViewById(R.id.logistics_status_paisongzhong_link);
        line2.setBackgroundColor(highlightColor);
    }

    private void highlightReceived(ViewGroup parent, int highlightColor) {
        ImageView statusImage4 = (ImageView) parent.findViewById(R.id.logistics_status_yiqianshou);
        statusImage4.setImageResource(R.drawable.logistics_icon_4_highlight);

        TextView statusText4 = (TextView) parent.findViewById(R.id.logistics_status_yiqianshou_desc);
        statusText4.setTextColor(highlightColor);

        View line3 = parent.findViewById(R.id.logistics_status_yiqianshou_link);
        line3.setBackgroundColor(highlightColor);
    }

    private void goBack() {
        TBS.d.a("返回");
        // The portal screen is started only when the screen came from a push and
        // AppActivityManager reports it as the root activity; finish() runs in every case.
        if (fromPush && AppActivityManager.getInstance().isRootActivity(this))
            startActivity(new Intent(this, PortalActivity.class));

        finish();
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.nav_bar_back:
                goBack();
                break;
            case R.id.go_to_order_list:
                Intent intent = new Intent(this, OrderListActivity.class);
                // The order list is opened with the TOTAL_ORDERS list type.
                intent.putExtra("OrderListType", OrderListActivity.OrderListType.TOTAL_ORDERS);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the bar's back button, so it gets the same
        // logging and portal handling.
        goBack();
    }
}
