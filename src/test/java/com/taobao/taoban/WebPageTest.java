package com.taobao.taoban;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.taobao.windvane.view.WebErrorView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;

import com.taobao.taoban.aitao.ui.activity.ItemDetailActivity;
import com.taobao.taoban.ui.activity.ActivityDetailActivity;
import com.taobao.taoban.ui.activity.SplashActivity;
import com.taobao.taoban.util.ActivityUtil;
import com.taobao.taoban.stub.StubServer;
import com.taobao.taoban.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 pages (item buy, rate, order cancel, cart checkout) in the hybrid view and its bridge. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageTest {

    /**
     * One Phone per test; its current activity holds the web view that the helpers search.
     */
    private final Phone phone = new Phone();

    /**
     * The phone stays on for an hour: the emulated clock starts near 1970, when the rules never
     * downloaded (time 0) are not yet older than their 30 minutes.
     */
    private static void anHourOn() {
        // idleFor advances the main looper's clock by an hour and runs whatever falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
    }

    private WebView webView() {
        // The first WebView found depth-first in the top activity's window.
        return find(phone.current.getWindow().getDecorView(), WebView.class);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // The loop runs only while root is not already of the type and is a group, and it returns
        // the first match among children in order. Example: a LinearLayout holding a FrameLayout
        // holding the WebView yields the WebView from the nested call.
        for (int i = 0; !type.isInstance(root) && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        // Reached when root itself matches or no child held a match; null means there is none
        // below root.
        return type.isInstance(root) ? type.cast(root) : null;
    }

    private ShadowWebView shadow() {
        return shadowOf(webView());
    }

    /** Opens a page of the given type with its extras (key, value, ...) as its callers do (ActivityUtil), signed in. */
    private void open(int type, Object... extras) throws Exception {
        // Each open signs in again first, so a test may call open several times in a row.
        Phone.ranBefore();
        Phone.signIn();
        Bundle bundle = new Bundle();
        bundle.putInt(ActivityUtil.EXTRA_H5_TYPE, type);
        // Extras are read as key, value pairs. String[] values go in as arrays, such as cart ids,
        // and all others are cast to String; an odd count or a non-String key throws.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof String[]) {
                bundle.putStringArray((String) extras[i], (String[]) extras[i + 1]);
            } else {
                bundle.putString((String) extras[i], (String) extras[i + 1]);
            }
        }
        // Starts from the application context as the app's callers do, then one second of follow
        // lets the activity load its page.
        ActivityUtil.startFromBundle(RuntimeEnvironment.getApplication(), bundle);
        phone.follow(1000);
    }

    /** The page the web view loaded, as the server serves it. */
    private static String page(String url) throws Exception {
        // Reads the body as UTF-8 through java.net.URL from the same URL the web view loaded.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Does what the page's script does: the web view asks its client about the page's hybrid:// call. */
    private String bridge(String html) {
        Matcher call = Pattern.compile("hybrid://[^']+").matcher(html);
        assertTrue(html, call.find());
        // The client must claim the URL (true). After 300 ms, its answer is the last loaded URL, a
        // javascript: call into WindVane.
        assertTrue(shadow().getWebViewClient().shouldOverrideUrlLoading(webView(), call.group()));
        phone.follow(300);
        return shadow().getLastLoadedUrl();
    }

    @Test
    public void buyButtonOpensTheItemsBuyPageWhoseBridgeCallIsAnswered() throws Exception {
        Phone.ranBefore();
        Phone.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class);
        phone.launch(intent.putExtra("itemId", "730101"));
        phone.current.findViewById(R.id.buy).performClick();
        phone.follow(1000);
        String url = shadow().getLastLoadedUrl();
        // The buy URL carries the item id and then a sid parameter.
        assertTrue(url, url.startsWith(Constant.H5_HOST + "/h5/buy.htm?itemId=730101&sid="));
        String html = page(url);
        assertTrue(html, html.contains("itemId: 730101") && html.contains("实木餐椅"));
        // The answer repeats the call's id '1' in onSuccess.
        assertEquals("javascript:window.WindVane&&window.WindVane.onSuccess('1','{\"ret\":\"SUCCESS\",\"isHeigher\":\"1\"}');", bridge(html));
    }

    @Test
    public void rateCancelAndCheckoutPagesShowTheirIdsAndGetBridgeAnswers() throws Exception {
        open(ActivityUtil.TYPE_RATE, ActivityUtil.EXTRA_ORDER_ID, "91300001");
        String html = page(shadow().getLastLoadedUrl());
        assertTrue(html, html.contains("orderId: 91300001") && html.contains("实木餐椅"));
        assertTrue(bridge(html).startsWith("javascript:window.WindVane&&window.WindVane.onSuccess('3',"));
        // Each open replaces the current page; the cancel page shows both the order id and the
        // order type.
        open(ActivityUtil.TYPE_CANCEL_ORDER, ActivityUtil.EXTRA_ORDER_ID, "91300001", ActivityUtil.EXTRA_ORDER_TYPE, "1");
        html = page(shadow().getLastLoadedUrl());
        assertTrue(html, html.contains("orderId: 91300001") && html.contains("orderType: 1"));
        open(ActivityUtil.TYPE_CART_ORDER, ActivityUtil.EXTRA_CART_IDS, new String[] {"60001", "60002"});
        html = page(shadow().getLastLoadedUrl());
        // The cart ids array appears comma-joined on the page.
        assertTrue(html, html.contains("cartIds: 60001,60002") && html.contains("实木餐椅"));
        // The checkout call has id 2 and answers isHeigher 0, where the buy page answered 1.
        assertTrue(bridge(html).contains("onSuccess('2','{\"ret\":\"SUCCESS\",\"isHeigher\":\"0\"}')"));
    }

    @Test
    public void signInLoadsTheScriptThatIsInjectedOnlyOnAllowedHosts() throws Exception {
        Phone.ranBefore();
        // Marks the guide done under key 10001 so the splash shows the sign-in form that the next
        // lines fill.
        StubServer.get().table("guideDone").put("10001", true);
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        ((EditText) phone.current.findViewById(R.id.input_name)).setText("taoban_buyer");
        ((EditText) phone.current.findViewById(R.id.input_password)).setText("taoban123");
        phone.current.findViewById(R.id.button_login).performClick();
        phone.follow(3000);
        open(ActivityUtil.TYPE_URL, ActivityUtil.EXTRA_URL, Constant.H5_HOST + "/h5/buy.htm?itemId=730101");
        // onPageFinished for the H5 page loads no javascript. For the other host in the test, it
        // injects the data-taoban attribute.
        shadow().getWebViewClient().onPageFinished(webView(), shadow().getLastLoadedUrl());
        assertFalse(shadow().getLastLoadedUrl().startsWith("javascript:"));
        shadow().getWebViewClient().onPageFinished(webView(), "http://page.taobao.com/a.htm");
        assertEquals("javascript:document.body.setAttribute('data-taoban','1');", shadow().getLastLoadedUrl());
    }

    @Test
    public void unreachablePageShowsTheErrorViewAndTheBackLinkClosesThePage() throws Exception {
        // An activity-type page pointing at a host the stub does not serve.
        open(ActivityUtil.TYPE_ACTIVITY, ActivityUtil.EXTRA_URL, "http://offline.example/none.htm");
        assertTrue(phone.current instanceof ActivityDetailActivity);
        // The load error is delivered by hand, and the error view text then shows.
        shadow().getWebViewClient().onReceivedError(webView(), -6, "refused", "http://offline.example/none.htm");
        assertTrue(phone.screenText(), phone.screenText().contains("网页加载失败，请检查网络后重试"));
        // A link to tback.htm on the H5 host is claimed by the client and finishes the activity.
        assertTrue(shadow().getWebViewClient().shouldOverrideUrlLoading(webView(), Constant.H5_HOST + "/tback.htm"));
        assertTrue(phone.current.isFinishing());
    }

    @Test
    public void aBridgeCallTheAppCannotServeIsAnsweredWithAFailure() throws Exception {
        open(ActivityUtil.TYPE_BUY, ActivityUtil.EXTRA_ITEM_ID, "730101");
        // Every call here has id 7 and must get this FAIL answer: an unknown object, toString on
        // Base, and isWindVaneSDK given an object with a field.
        String failed = "javascript:window.WindVane&&window.WindVane.onFailure('7','{\"ret\":\"FAIL\"}');";
        assertEquals(failed, bridge("'hybrid://Nothing:7/isWindVaneSDK?%7B%7D'"));
        assertEquals(failed, bridge("'hybrid://Base:7/toString'"));
        assertEquals(failed, bridge("'hybrid://Base:7/isWindVaneSDK?%7B%22w%22%3A1%7D'"));
    }

    /** The cookie bridge reads and writes the cookies of the page's own host, never another site's. */
    @Test
    public void theCookieBridgeServesOnlyThePagesOwnHost() throws Exception {
        open(ActivityUtil.TYPE_BUY, ActivityUtil.EXTRA_ITEM_ID, "730101");
        String page = shadow().getLastLoadedUrl();
        // One cookie on the page's own host and one on another host.
        CookieManager.getInstance().setCookie(page, "pref=a");
        CookieManager.getInstance().setCookie("http://other.example/", "session=b");
        String read = "'hybrid://WVCookie:4/read?%s'", write = "'hybrid://WVCookie:4/write?%s'";
        String failed = "javascript:window.WindVane&&window.WindVane.onFailure('4','{\"ret\":\"FAIL\"}');";
        // Reading the other host's cookies is refused.
        assertEquals(failed, bridge(String.format(read, URLEncoder.encode("{\"url\":\"http://other.example/\"}", "UTF-8"))));
        // Reloads the page before the next call, so the last loaded URL is the page again and not
        // the previous answer.
        webView().loadUrl(page);
        assertEquals(failed, bridge(String.format(write,
                URLEncoder.encode("{\"url\":\"http://other.example/\",\"value\":\"session=c\"}", "UTF-8"))));
        // The refused write leaves the other host's cookie unchanged.
        assertEquals("session=b", CookieManager.getInstance().getCookie("http://other.example/"));
        webView().loadUrl(page);
        // Reading the page's own URL succeeds and returns its cookie.
        String own = bridge(String.format(read, URLEncoder.encode("{\"url\":\"" + page + "\"}", "UTF-8")));
        assertTrue(own, own.contains("onSuccess('4'") && own.contains("pref=a"));
    }

    @Test
    public void serversRulesServeTheZipsScriptAndOpenAWapPluginsPage() throws Exception {
        // Moves the clock on an hour first so the rules are due for download (see anHourOn).
        anHourOn();
        open(ActivityUtil.TYPE_BUY, ActivityUtil.EXTRA_ITEM_ID, "730101");
        // A request for the script URL is answered with a body that starts with the
        // window.WindVane assignment.
        WebResourceResponse script = shadow().getWebViewClient().shouldInterceptRequest(webView(), "http://res.example/h5/windvane.js");
        assertTrue(new String(script.getData().readAllBytes(), StandardCharsets.UTF_8).startsWith("window.WindVane="));
        open(ActivityUtil.TYPE_URL, ActivityUtil.EXTRA_URL, "waplugin://buy?itemId=730102");
        assertTrue(shadow().getLastLoadedUrl(), shadow().getLastLoadedUrl().startsWith(Constant.H5_HOST + "/h5/buy.htm?itemId=730102"));
    }

    @Test
    public void urlRuleShowsTheBuyPagesItemPromotion() throws Exception {
        anHourOn();
        open(ActivityUtil.TYPE_BUY, ActivityUtil.EXTRA_ITEM_ID, "730101");
        String url = shadow().getLastLoadedUrl();
        // The first onPageStarted shows no promotion text.
        shadow().getWebViewClient().onPageStarted(webView(), url, null);
        phone.follow(1000);
        assertFalse(phone.screenText(), phone.screenText().contains("元促销"));
        // The second onPageStarted, followed by a second of follow, shows the item's promotion
        // with its price.
        shadow().getWebViewClient().onPageStarted(webView(), url, null);
        phone.follow(1000);
        assertTrue(phone.screenText(), phone.screenText().contains("以31.20元促销"));
    }
}
