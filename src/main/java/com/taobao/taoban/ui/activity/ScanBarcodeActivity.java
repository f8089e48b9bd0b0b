/*
 * Starts an external barcode scanner for a result and routes the scanned text by kind. Email
 * addresses get a mail confirmation dialog, phone numbers or tel URIs go to PhoneUtil.dialPhone,
 * http URLs go through processUrl, and anything else gets a copy confirmation dialog. processUrl
 * tests its cases in a fixed order, so a URL matching an earlier case never reaches a later one. A
 * shop share link is turned into a seller id inside ShopLookupTask's doInBackground. Each dialog
 * gets its right-button listener through the constructor and shares dialogListener on the left
 * button. Most paths finish the activity once they hand off.
 */
package com.taobao.taoban.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.model.OneTouchUploadPicInfo;
import com.taobao.taoban.task.BaseTask;
import com.taobao.taoban.aitao.helper.AitaoUriParser;
import com.taobao.taoban.aitao.ui.activity.AitaoShopDetailActivity;
import com.taobao.taoban.aitao.ui.activity.ItemDetailActivity;
import com.taobao.taoban.manager.ShopDetailManager;
import com.taobao.taoban.ui.dialog.BaseButtonDialog;
import com.taobao.taoban.util.EmailUtil;
import com.taobao.taoban.util.Logger;
import com.taobao.taoban.util.PhoneUtil;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.UrlUtil;
import com.taobao.taoban.util.ViewUtil;

public class ScanBarcodeActivity extends BaseActivity {


    /**
     * Holds the most recently shown confirmation dialog; each dialog path replaces it.
     */
    BaseButtonDialog confirmDialog;
    /**
     * Shared left-button listener for every confirmation dialog on this screen.
     */
    View.OnClickListener dialogListener = new ScanFinishClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An implicit action, so any installed scanner that handles it answers; the extras set its
        // prompt and a result display duration of 10 ms.
        Intent intent = new Intent("com.alibaba.android.barcode.SCAN");
        intent.putExtra("PROMPT_MESSAGE", "将二维码放到框内，调整距离使二维码图像清晰");
        intent.putExtra("RESULT_DISPLAY_DURATION_MS", 10L);
        // The request code 444122 is matched in onActivityResult, and other codes go to the
        // superclass.
        startActivityForResult(intent, 444122);
    }

    //scan code result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 444122) {
            // Any other result, such as the user cancelling, closes this screen.
            if (resultCode == RESULT_OK) {
                String barcodeData = intent.getStringExtra("SCAN_RESULT");
                // Order matters: email is tested before phone and URL, and only text that fails
                // all three checks reaches the plain-text dialog.
                if (EmailUtil.isValidEmail(barcodeData)) {
                    showEmailDialog(barcodeData);
                } else if (PhoneUtil.isTelUri(barcodeData) || PhoneUtil.isLandlinePhone(barcodeData) || PhoneUtil.isMobilePhone(barcodeData)) {
                    copyText(barcodeData);//自动拨打处理
                } else if (UrlUtil.isHttpUrl(barcodeData)) {
                    processUrl(barcodeData);
                } else {
                    showTextResult(barcodeData);//普通文本处理
                }
            } else {
                this.finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showTextResult(String barcodeData) {
        // From Honeycomb (API 11) up, a copy dialog is offered; below that, a toast is shown and
        // the screen closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            confirmDialog = new BaseButtonDialog(this, new CopyBarcodeListener(this, barcodeData));
            confirmDialog.setLeftText("取消");
            confirmDialog.setRightText("确认");
            // Passes 60 as the byte limit to ellipsizeByBytes, against 30 for URLs, to keep the
            // message short.
            confirmDialog.setMessage("扫描内容为: " + StringUtil.ellipsizeByBytes(barcodeData, 0, 60) + "，是否需要复制？");
            confirmDialog.setLeftClickListener(dialogListener);
            confirmDialog.show();
            TBS.d.a(CT.Button, "其他二维码");
        } else {
            ViewUtil.showToast(ScanBarcodeActivity.this, "扫描内为纯文本。但操作系统版本过低，不支持剪切板操作。");
            ScanBarcodeActivity.this.finish();
        }
    }

    private void processUrl(String barcodeData) {
        // Both are parsed before any check, but they are used only when none of the three share or
        // upload patterns below match.
        Uri feedUri = AitaoUriParser.parseFeedUri(barcodeData);
        Uri itemUri = AitaoUriParser.parseItemUri(barcodeData);
        // Plain substring tests, so any URL containing both strings matches whatever its host.
        // Example: "...taobanshare.php?shopId=123&tab=2" gives shopId 123 and tab "2".
        if (barcodeData.contains("taobanshare.php") && barcodeData.contains("shopId")) {
            Long shopId = getIdFromUrl(barcodeData, "shopId=");
            String tab = getUrlParam(barcodeData, "tab");
            // The task resolves the seller id and closes the activity when done.
            new ShopLookupTask(shopId, tab).execute(new Void[0]);
        } else if (barcodeData.contains("taobanshareitem.php") && barcodeData.contains("itemId")) {
            Long itemId;
            try {
                itemId = getIdFromUrl(barcodeData, "itemId=");
                Intent intent = new Intent(this, ItemDetailActivity.class);
                // The id is sent as a string; a URL whose id does not parse arrives here as 0.
                intent.putExtra("itemId", itemId.toString());
                intent.putExtra("setItem", "y");
                intent.putExtra("from", "scanBarcode");
                startActivity(intent);
                TBS.a_2.a(CT.Button, "宝贝详情", "item_id=" + itemId);
            } catch (NumberFormatException e) {
                Logger.error("ScanBarcodeActivity", "ScanBarcodeActivity.processUrl() itemId NumberFormatException. text is " + barcodeData, e);
            }
            ScanBarcodeActivity.this.finish();
        } else if (barcodeData.contains("qrid=") && barcodeData.contains("bizToken=")) {
            // 一键传图: 电脑页面上的上传码带着 qrid 和 bizToken
            OneTouchUploadPicInfo info = new OneTouchUploadPicInfo();
            // Read through Uri query parsing, so values are decoded, and a missing parameter gives
            // null.
            info.qrid = getUrlParam(barcodeData, "qrid");
            info.bizToken = getUrlParam(barcodeData, "bizToken");
            info.userId = TaobanApplication.getCurrentUserId();
            startActivity(new Intent(this, OneTouchUploadPicChooseWayActivity.class).putExtra("info", info));
            ScanBarcodeActivity.this.finish();
        } else if (feedUri != null) {
            Intent intent = new Intent();
            intent.setData(feedUri);
            startActivity(intent);
            TBS.d.a(CT.Button, "爱淘动态");
            ScanBarcodeActivity.this.finish();
        } else if (itemUri != null) {
            Intent intent = new Intent();
            intent.setData(itemUri);
            startActivity(intent);
            ScanBarcodeActivity.this.finish();
        } else {
            // Any other http URL asks before opening, with OpenUrlListener on the right button.
            confirmDialog = new BaseButtonDialog(this, new OpenUrlListener(this, barcodeData));
            confirmDialog.setLeftText("取消");
            confirmDialog.setRightText("确认");
            confirmDialog.setMessage("扫描内容为: " + StringUtil.ellipsizeByBytes(barcodeData, 0, 30) + "，是否打开？");
            confirmDialog.setLeftClickListener(dialogListener);
            confirmDialog.show();
            TBS.d.a(CT.Button, "其他二维码");
        }
    }

    /**
     * Takes the text after the first occurrence of key, up to the next '&'. Example:
     * "...?a=1&shopId=42&tab=x" with "shopId=" gives "42", then 42. An id that does not parse,
     * null included, gives 0 instead of an exception.
     */
    private Long getIdFromUrl(String barcodeData, String key) {
        String id = StringUtil.substringAfter(barcodeData, key);
        if (id != null && id.contains("&")) {
            id = StringUtil.substringBefore(id, "&");
        }
        Logger.debug("ScanBarcodeActivity", "id is " + id + " , url is " + barcodeData);
        Long result = 0l;
        try {
            result = Long.parseLong(id);
        } catch (NumberFormatException e) {
            Logger.warn("ScanBarcodeActivity", "getIdFromUrl exception. url is " + barcodeData + " key is " + key);
        }
        return result;
    }

    private String getUrlParam(String barcodeData, String paramKey) {
        // Null input gives null. Callers pass http URLs, which parse as hierarchical URIs, so
        // getQueryParameter can read them.
        if (barcodeData == null) {
            return null;
        }
        Uri uri = Uri.parse(barcodeData);
        return uri.getQueryParameter(paramKey);
    }

    private void copyText(String url) {
        // Hands the scanned number to PhoneUtil.dialPhone, then closes the screen at once.
        PhoneUtil.dialPhone(this, url);
        TBS.d.a(CT.Button, "其他二维码");
        this.finish();
    }

    private void showEmailDialog(String barcodeData) {
        confirmDialog = new BaseButtonDialog(this, new DismissScanListener(this));
        confirmDialog.setLeftText("取消");
        confirmDialog.setRightText("确认");
        // The full address is shown without shortening, and the right button uses
        // DismissScanListener.
        confirmDialog.setMessage("扫描内容为: " + barcodeData + "，是否向此信箱发送邮件？");
        confirmDialog.setLeftClickListener(dialogListener);
        confirmDialog.show();
        TBS.d.a(CT.Button, "其他二维码");
    }

    private class ShopLookupTask extends BaseTask {

        /**
         * The shop id from the URL (0 when it did not parse) and the tab value, both put into the
         * detail intent.
         */
        private Long shopId = 0L;
        private String tab = "";

        public ShopLookupTask(Long shopId, String tab) {
            this.shopId = shopId;
            this.tab = tab;
        }

        protected Long lookupSellerId(Void... params) {
            // Reached through doInBackground. It asks ShopDetailManager for a string value for
            // this shop id and parses it as the seller id.
            String shopIdValue = ShopDetailManager.queryStringValue(shopId.toString());
            Long result;
            // A null or non-numeric answer becomes 0, which openShopDetail treats as failure.
            try {
                result = shopIdValue == null ? 0L : Long.parseLong(shopIdValue);
            } catch (NumberFormatException e) {
                result = 0L;
            }
            return result;

        }

        protected void openShopDetail(Long shopIdValue) {
            // Reached from onPostExecute. A seller id of null or 0 is the failure case and is
            // logged as a scan failure, and both branches close the activity.
            super.onPostExecute(shopIdValue);
            if (shopIdValue != null && 0L != shopIdValue) {
                Intent intent = new Intent(ScanBarcodeActivity.this, AitaoShopDetailActivity.class);
                intent.putExtra("sellerId", shopIdValue);
                intent.putExtra("tab", tab);
                intent.putExtra("shopId", shopId);
                intent.putExtra("is_set_shop", true);
                startActivity(intent);
                TBS.a_2.a(CT.Button, "店铺详情", "seller_id=" + shopIdValue, "shop_id=" + shopId);
                ScanBarcodeActivity.this.finish();
            } else {
                TBS.d.a(CT.Button, "扫描失败");
                ScanBarcodeActivity.this.finish();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return lookupSellerId((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            openShopDetail((Long) o);
        }
    }

}
