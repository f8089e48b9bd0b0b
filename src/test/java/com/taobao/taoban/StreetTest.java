/*
 * Tests the first-run guide and the street feed. Tests start SplashActivity through one Phone,
 * then wait with runUntil, which also steps view animations, because the guide moves to its next
 * page only when an animation ends. Street helpers unwrap the pull-to-refresh list and read its
 * adapter rows, and the server's db supplies the expected follows, shops and request counts. Most
 * tests call Phone.ranBefore and Phone.signIn before start; the guide test calls only signIn.
 */
package com.taobao.taoban;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.taoban.stub.StubServer;
import com.taobao.taoban.ui.activity.SplashActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taobao.taoban.aitao.ui.activity.AitaoShopDetailActivity;
import com.taobao.taoban.model.PortalStreetRecommendTitle;
import com.taobao.taoban.model.PortalStreetShopInfo;
import com.taobao.taoban.model.PortalStreetShopInfoBuyershow;
import com.taobao.taoban.model.User;
import com.taobao.taoban.mytao.activity.MyTaoBaoActivity;
import com.taobao.taoban.ui.activity.ScanBarcodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run guide and the "my street" feed. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StreetTest {

    /**
     * Shared by all helpers; phone.current always points at the activity the last follow settled
     * on.
     */
    private final Phone phone = new Phone();

    private Activity start() {
        return phone.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /**
     * Follows the app until the view shows (at most 10 s), moving the screen's view animations
     * on to the phone's clock every 100 ms as its display's frames would: the guide moves on as
     * they end.
     */
    private View runUntil(int id) {
        // At most 100 rounds of 100 ms. Each round lets the app run, steps the animations, then
        // looks the view up again, because the screen may have changed.
        for (long spent = 0; spent < 10000; spent += 100) {
            phone.follow(100);
            animate(phone.current.getWindow().getDecorView());
            View view = phone.current.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        // The error carries the screen's text, so a failed wait shows what was on screen instead.
        throw new AssertionError("not shown: " + phone.screenText());
    }

    /**
     * Walks the whole view tree depth first. Asking each running animation for its transformation
     * at the current animation time moves it forward, so it can end and fire its listeners. Ended
     * animations and views without one are skipped.
     */
    private static void animate(View view) {
        Animation animation = view.getAnimation();
        if (animation != null && !animation.hasEnded()) {
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            animate(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Taps the guide's pick of the shop shown with this name. */
    private void pick(String name) {
        // Gives the guide page 500 ms to settle. The click goes to the label's parent, not to the
        // text view itself.
        phone.follow(500);
        View label = Phone.withText(phone.current.findViewById(R.id.guide_fragment), name);
        ((View) label.getParent()).performClick();
    }


    /** The street's list; its items are the adapter's rows (shops, header, buyer shows...). */
    private ListView street() {
        // Waits until the pull-to-refresh wrapper is shown, then returns the ListView inside it.
        return (ListView) ((PullToRefreshListView) runUntil(R.id.refreshableView)).getRefreshableView();
    }

    /** The shop rows shown in the street, in order. */
    private List<PortalStreetShopInfo> shopRows() {
        ListView list = street();
        List<PortalStreetShopInfo> rows = new ArrayList<PortalStreetShopInfo>();
        // getItem on the list's adapter counts header rows as well. The exact class check skips
        // those, recommendation titles, buyer shows and any subclass of PortalStreetShopInfo.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row != null && row.getClass() == PortalStreetShopInfo.class) {
                rows.add((PortalStreetShopInfo) row);
            }
        }
        return rows;
    }

    /**
     * Positions here count in the wrapped adapter, so header rows are not counted.
     */
    private Object row(int position) {
        ListAdapter adapter = street().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
                .getItem(position) : adapter.getItem(position);
    }

    /** A finger drawn up the list, as to read on to its end. */
    private void swipeUp(View list) {
        // Drags from (100, 350) up by 300 px in 15 steps, then allows 1500 ms for a page load to
        // finish.
        phone.drag(list, 100, 350, 0, -300, 15);
        phone.follow(1500);
    }

    private static JSONArray follows() {
        // Seller ids followed by user 10001, read live from the server's db, so changes to this
        // array reach the server.
        return StubServer.get().db.getJSONObject("follows").getJSONArray("10001");
    }

    private static long pageRequests() {
        // Counts requests whose text contains getShopList, working on a copy so the count reads
        // one fixed snapshot of the list.
        return new ArrayList<String>(StubServer.get().requests).stream().filter(r -> r.contains("getShopList")).count();
    }

    @Test
    public void firstRunWalksGuideAndFollowsPickedShops() {
        // Signed in but without ranBefore, so the guide shows before the street.
        Phone.signIn();
        start();
        runUntil(R.id.guide_go_to_next).performClick();
        runUntil(R.id.guide_fourth_bg);
        pick("月白旗袍");
        runUntil(R.id.guide_go_to_next).performClick();
        runUntil(R.id.guide_sixth_bg);
        pick("橙子数码");
        runUntil(R.id.guide_go_to_next).performClick();
        runUntil(R.id.guide_eighth_bg);
        pick("石头手作");
        // Tapped twice, so the second tap undoes the first; the assertions below expect only three
        // picks among the street's names.
        pick("蓝调咖啡");
        pick("蓝调咖啡");
        runUntil(R.id.guide_go_to_next).performClick();
        runUntil(R.id.refreshableView);
        // Leaves 2000 ms for the follows and the guide-done flag to reach the server.
        phone.follow(2000);
        assertTrue(follows().containsAll(Arrays.asList("7013", "7015", "7017")));
        assertFalse(follows().contains("7018"));
        assertFalse(follows().contains("7014"));
        assertEquals(Boolean.TRUE, StubServer.get().table("guideDone").get("10001"));
        // The guide must be marked done on the phone as well as on the server.
        assertFalse(phone.current.getSharedPreferences("needGuide", 0).getBoolean("needGuideKey", true));
        List<String> names = new ArrayList<String>();
        for (PortalStreetShopInfo row : shopRows()) {
            names.add(row.getName());
        }
        assertTrue(names.containsAll(Arrays.asList("月白旗袍", "橙子数码", "石头手作")));
        assertFalse(phone.current.findViewById(R.id.guide_fragment).isShown());
    }

    @Test
    public void laterRunOpensStreetWithRowsAndFilter() throws Exception {
        Phone.ranBefore();
        Phone.signIn();
        start();
        List<PortalStreetShopInfo> rows = shopRows();
        // The first page holds 10 shop rows. Rows are ordered newest update first, checked by
        // comparing the time strings of the first and last rows.
        assertEquals(10, rows.size());
        assertTrue(rows.get(0).getLastUpdateTimeStr().compareTo(rows.get(9).getLastUpdateTimeStr()) >= 0);
        assertTrue(phone.screenText().contains(rows.get(0).getName()));
        // the buyer-show strip at the row the server names (after the list's header row)
        PortalStreetShopInfoBuyershow shows = (PortalStreetShopInfoBuyershow) row(3);
        assertEquals(StubServer.get().host() + "/img/buyershow/909.jpg", shows.getUrl1());

        phone.current.findViewById(R.id.street_shop_type).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview);
        // Clicking position 1 picks the menu's second entry. After it, the type label must read
        // that filter and every shop row must have type new.
        menu.performItemClick(null, 1, 1);
        phone.follow(2000);
        assertTrue(((TextView) phone.current.findViewById(R.id.street_shop_type)).getText().toString().equals("上新"));
        assertFalse(shopRows().isEmpty());
        for (PortalStreetShopInfo row : shopRows()) {
            assertEquals("new", row.getType());
        }
    }

    /** The end of the list loads the next page until the server has no more; then it asks no more. */
    @Test
    public void endOfStreetLoadsPagesUntilTheLast() throws Exception {
        Phone.ranBefore();
        Phone.signIn();
        start();
        // Counts followed shops that have newArrivals in the server's db; only these are expected
        // in the street once every page is loaded.
        int followed = 0;
        for (Object id : follows()) {
            for (Object shop : StubServer.get().db.getJSONArray("shops")) {
                if (((JSONObject) shop).getString("sellerId").equals(id) && ((JSONObject) shop).containsKey("newArrivals")) {
                    followed++;
                }
            }
        }
        // At most 8 swipes, and only while the list still holds just the first page of 10.
        for (int i = 0; i < 8 && shopRows().size() == 10; i++) {
            swipeUp(street());
        }
        assertEquals(followed, shopRows().size());
        // Once the last page is loaded, two more swipes must not send any further getShopList
        // request.
        long asked = pageRequests();
        swipeUp(street());
        swipeUp(street());
        assertEquals(asked, pageRequests());
    }

    /** A page that failed while the phone was offline is asked for again at the next end, and its shops show. */
    @Test
    public void pageThatFailedOfflineLoadsAgainWithItsShops() throws Exception {
        Phone.ranBefore();
        Phone.signIn();
        start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the app counts as offline, so the page-2 request fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        ListView list = street();
        // Swipes at most 8 times, stopping once the last visible row is within one of the end.
        for (int i = 0; i < 8 && list.getLastVisiblePosition() < list.getCount() - 2; i++) {
            swipeUp(list);
        }
        // The failed page adds no rows; the list still holds the first 10.
        assertEquals(10, shopRows().size());
        shadowOf(cm).setActiveNetworkInfo(online);
        swipeUp(street());
        List<String> asked = new ArrayList<String>(StubServer.get().requests);
        asked.removeIf(r -> !r.contains("getShopList"));
        assertEquals(follows().size(), shopRows().size());
        // The latest list request must ask for page 2 again, not skip on to page 3.
        assertTrue(asked.get(asked.size() - 1).contains("pageNo=2"));
    }

    @Test
    public void avatarQrAndShopRowOpenTheirScreens() throws Exception {
        Phone.ranBefore();
        Phone.signIn();
        start();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        phone.current.findViewById(R.id.middle_avator).performClick();
        // getNextStartedActivity hands out started intents in order, one per call, so each click
        // is checked against its own intent.
        assertEquals(MyTaoBaoActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        phone.current.findViewById(R.id.two_dimension_code).performClick();
        assertEquals(ScanBarcodeActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        PortalStreetShopInfo first = shopRows().get(0);
        ListView list = street();
        // Only rows on screen exist as child views, so the first shop row is found by its shown
        // name.
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tvShopName);
            if (name != null && name.isShown() && first.getName().equals(((TextView) name).getText().toString())) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        Intent detail = app.getNextStartedActivity();
        assertEquals(AitaoShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row's seller id travels as a long extra; 0 is the default when the extra is missing.
        assertEquals(first.getSellerId(), detail.getLongExtra("sellerId", 0));
    }

    @Test
    public void userFollowingNoShopSeesRecommendedShops() throws Exception {
        Phone.ranBefore();
        Phone.signIn();
        // Empties the user's follows in the server's db before the app loads the street, which
        // switches the street to recommended shops.
        follows().clear();
        start();
        assertTrue(phone.screenText().contains("小园布艺"));
        boolean titled = false;
        for (int i = 0; i < street().getAdapter().getCount(); i++) {
            // A PortalStreetRecommendTitle row anywhere in the adapter shows that the recommended
            // section is titled.
            titled |= street().getAdapter().getItem(i) instanceof PortalStreetRecommendTitle;
        }
        assertTrue(titled);
    }

    @Test
    public void expiredSessionIsRenewedAndTheStreetShowsItsShops() throws Exception {
        Phone.ranBefore();
        User user = Phone.signIn();
        // Gives the signed-in user an auto-login token the server accepts, then deletes the user's
        // session, so the street can load only after auto login renews it.
        user.autoLoginToken = "AUTO-10001";
        StubServer.get().table("autoLoginTokens").put("AUTO-10001", "10001");
        StubServer.get().table("sessions").remove(user.sid);
        start();
        List<PortalStreetShopInfo> rows = shopRows();
        assertTrue(StubServer.get().requests.toString().contains("com.taobao.client.sys.autoLogin"));
        assertEquals(10, rows.size());
        assertTrue(phone.screenText().contains(rows.get(0).getName()));
    }
}
