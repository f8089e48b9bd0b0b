/*
 * Fills an item's display fields from a product detail JSON object. It reads basic facts from the
 * "item" child, then picks one price source, then sets the postage flag from "delivery". Price
 * comes from "jhsItemInfo" when that block is present. Otherwise it comes from the cheapest SKU's
 * price units when the item is SKU-based, or from a top-level "priceUnits" array, falling back to
 * the item's "price" string. isSku must be read before the price step, since it chooses the
 * branch.
 */
package com.taobao.taoban.aitao.model.item;

import android.taobao.util.StringEscapeUtil;

import com.taobao.taoban.aitao.model.BaseJsonModel;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.UrlUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Item extends BaseJsonModel {

    public String         itemUrl;

    public long           itemNumId;
    public boolean        soldout;
    public boolean        waitForStart;
    public String         itemStatus;
    public boolean        isSku;
    public int            itemType;

    public String[]       picsPath;

    public String         title;
    public float          promotionPrice;
    public String         promotionTitle;
    public float          originalPrice;
    public float          itemGradeAvg;
    public boolean        freePostage;                    // 是否包邮

    public int            totalSoldQuantity;             // 成交量
    public int            evaluateCount;
    public String         stuffStatus;                  // 物品属性，如：二手
    public String         location;                     // 货源地

    public int            favcount;                     // 收藏量

    public boolean        hasPromotionPrice;            // 是否有促销价

    public static final int  SUPER_TMALL_ITEM = 512;
   
    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        JSONObject itemInfoJson = json.getJSONObject("item");
        this.waitForStart = itemInfoJson.optBoolean("waitForStart");
        this.soldout = itemInfoJson.optBoolean("soldout");
        this.itemNumId = itemInfoJson.optLong("itemNumId");
        this.itemStatus = itemInfoJson.optString("itemStatus");
        this.itemUrl = itemInfoJson.optString("itemUrl");
        this.location = itemInfoJson.optString("location");
        this.stuffStatus = itemInfoJson.optString("stuffStatus");
        // Defaults to true when "sku" is absent, so the price step then requires a "sku" object
        // with a "skus" array.
        this.isSku = itemInfoJson.optBoolean("sku", true);
        // getJSONObject throws JSONException when "tag" is missing, which aborts the whole parse.
        this.itemType = itemInfoJson.getJSONObject("tag").optInt("value");

        // picsPath stays null, not empty, when the array is absent.
        JSONArray picJsons = itemInfoJson.optJSONArray("picsPath");
        if (picJsons != null) {
            picsPath = new String[picJsons.length()];
            for (int i = 0; i < picJsons.length(); i++) {
                picsPath[i] = UrlUtil.removeSizeSuffix(picJsons.optString(i));
            }
        }

        title = itemInfoJson.optString("title");
        // HTML entities in the title are decoded only when it is non-empty.
        if (!StringUtil.isEmpty(title)) {
            title = StringEscapeUtil.unescapeHtml(title);
        }
        totalSoldQuantity = itemInfoJson.optInt("totalSoldQuantity");

        // A present "jhsItemInfo" block wins over all SKU and price-unit data.
        JSONObject promotionsInfsJson = json.optJSONObject("jhsItemInfo");
        if (promotionsInfsJson != null) {
            // activityPrice is divided by 100 while originalPrice is used as given, e.g. an
            // activityPrice of 1990 gives 19.9.
            promotionPrice = (float) (((double) promotionsInfsJson.getDouble("activityPrice")) / 100);
            originalPrice = (float) promotionsInfsJson.getDouble("originalPrice");
            hasPromotionPrice = true;
        } else {
            JSONArray priceUnits = null;
            if (isSku) {
                JSONArray skusJsons = json.getJSONObject("sku").getJSONArray("skus");
                // 优先取有库存的 SKU 中的最低价，都没有库存时取全部 SKU 中的最低价
                double minPrice = Integer.MAX_VALUE;
                // pos stays 0 when no SKU has a price unit, so SKU 0's priceUnits are used, and
                // those may be null.
                int pos = 0;
                // Only the first price unit of each in-stock SKU counts, and strict comparison
                // keeps the earliest SKU on ties. For example, SKUs priced 10 (quantity 0), 20
                // (quantity 3) and 15 (quantity 1) pick index 2 at 15.
                for (int i = 0; i < skusJsons.length(); i++) {
                    JSONObject skuJson = skusJsons.getJSONObject(i);
                    if (skuJson.optInt("quantity", 0) > 0) {
                        JSONArray tempPriceUnitJsons = skuJson.optJSONArray("priceUnits");
                        if (tempPriceUnitJsons != null && tempPriceUnitJsons.length() > 0) {
                            JSONObject priceJson = tempPriceUnitJsons.getJSONObject(0);
                            double tempPrice = priceJson.getDouble("price");
                            if (minPrice > tempPrice) {
                                minPrice = tempPrice;
                                pos = i;
                            }
                        }
                    }
                }
                // Still being at the sentinel means no in-stock SKU had a price unit, so all SKUs
                // are rescanned ignoring quantity.
                if(minPrice == Integer.MAX_VALUE){
                    for (int i = 0; i < skusJsons.length(); i++) {
                        JSONObject skuJson = skusJsons.getJSONObject(i);
                        JSONArray tempPriceUnitJsons = skuJson.optJSONArray("priceUnits");
                        if (tempPriceUnitJsons != null && tempPriceUnitJsons.length() > 0) {
                            JSONObject priceJson = tempPriceUnitJsons.getJSONObject(0);
                            double tempPrice = priceJson.getDouble("price");
                            if (minPrice > tempPrice) {
                                minPrice = tempPrice;
                                pos = i;
                            }
                        }
                    }
                }

                // The chosen SKU's whole priceUnits array is kept, and its length decides the
                // branch below.
                JSONObject skuJson = skusJsons.getJSONObject(pos);
                priceUnits = skuJson.optJSONArray("priceUnits");
            } else {
                priceUnits = json.getJSONArray("priceUnits");
            }

            if (priceUnits == null) {
                String price = itemInfoJson.getString("price");
                if (price != null) {
                    hasPromotionPrice = false;
                    // This price is divided by 100, e.g. "2500" gives 25.0, unlike the priceUnits
                    // prices below. A missing price throws JSONException.
                    originalPrice = Float.parseFloat(price) / 100;
                }
            } else {
                // One unit means a single regular price with no promotion.
                if (priceUnits.length() == 1) {
                    hasPromotionPrice = false;
                    originalPrice = (float) priceUnits.getJSONObject(0).getDouble("price");
                } else if (priceUnits.length() >= 2) {
                    hasPromotionPrice = true;
                    promotionPrice = (float) priceUnits.getJSONObject(0).getDouble("price");
                    promotionTitle = priceUnits.getJSONObject(0).getString("name");
                    originalPrice = (float) priceUnits.getJSONObject(priceUnits.length() - 1).getDouble("price");
                }
            }
        }

        // Fee types 0 and 2 count as free postage and any other value does not; a missing
        // "delivery" object throws.
        int deliveryFeeType = json.getJSONObject("delivery").getInt("deliveryFeeType");
        if (deliveryFeeType == 0 || deliveryFeeType == 2) {
            freePostage = true;
        } else {
            freePostage = false;
        }
        evaluateCount = itemInfoJson.optInt("evaluateCount");

    }

}
