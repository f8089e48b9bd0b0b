/*
 * Part of the stand-in server (see StubServer): the cart.
 *
 * Data: "carts", userId -> {orderLimit, entries: [{cartId, itemId (of "items"), skuInfo,
 * quantity, maxQuantity, invalid = the reason when the entry can no longer be bought}]}.
 * The list groups the valid entries by the item's shop; updates, deletes and moves to the goods
 * favourites (Items.favorites) change the entries.
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every call answers under a lock on the server object, so a cart's read and change are not
 * interleaved with other endpoints that also lock the server.
 */
class Cart implements Endpoints {

    @Override
    public String api3(StubServer server, String api, JSONObject in, Map<String, String> params, JSONObject user,
            JSONObject out) {
        // Any other api gets null with out left untouched. The four names are matched exactly, so
        // a differently cased name is not answered here.
        if (!Arrays.asList("mtop.trade.queryBagList", "mtop.trade.updateBagCount", "mtop.trade.batchDelBag",
                "mtop.trade.bagToFavor").contains(api)) {
            return null;
        }
        // Errors are returned as "CODE::message" strings, the same form as Api3.SUCCESS.
        if (user == null) {
            return "ERR_SID_INVALID::SESSION过期";
        }
        synchronized (server) {
            JSONObject cart = server.table("carts").getJSONObject(user.getString("userId"));
            // A user with no cart gets an empty one stored at once, so later calls change that
            // same object. It has no orderLimit, which getIntValue later reports as 0.
            if (cart == null) {
                cart = new JSONObject();
                cart.put("entries", new JSONArray());
                server.table("carts").put(user.getString("userId"), cart);
            }
            JSONArray entries = cart.getJSONArray("entries");
            switch (api) {
                case "mtop.trade.queryBagList":
                    out.put("bagList", bagList(server, cart));
                    return Api3.SUCCESS;
                case "mtop.trade.updateBagCount": {
                    // An entry marked invalid counts as not in the cart. A missing quantity reads
                    // as 0 and fails the range check. With maxQuantity 5, a quantity of 5 is kept
                    // and 6 is refused.
                    JSONObject entry = entry(entries, in.getString("cartId"));
                    int quantity = in.getIntValue("quantity");
                    if (entry == null || entry.containsKey("invalid")) {
                        return "CART_NOT_FOUND::宝贝不在购物车中";
                    }
                    if (quantity < 1 || quantity > entry.getIntValue("maxQuantity")) {
                        return "QUANTITY_OUT_OF_RANGE::购买数量超出库存";
                    }
                    entry.put("quantity", quantity);
                    // The changed item's whole shop group is priced again, because its sellerId
                    // picks the group.
                    out.put("relatedGroup", related(server, entries, groupId(server, entry)));
                    return Api3.SUCCESS;
                }
                case "mtop.trade.batchDelBag": {
                    JSONArray groups = new JSONArray();
                    // A cartId that is not found is skipped with no result. An id listed twice is
                    // removed once, and the second lookup finds nothing.
                    for (Object one : list(in, "delList")) {
                        JSONObject entry = entry(entries, ((JSONObject) one).getString("cartId"));
                        if (entry != null) {
                            // The entry goes before its group is priced, so the related group
                            // lists only what remains. Removing a shop's last entry gives that
                            // group an empty itemList. Two deletes from one shop add two groups
                            // with the same groupId, and the later one reflects both removals.
                            entries.remove(entry);
                            // Invalid entries belong to no shop group, so removing one adds no
                            // related group.
                            if (!entry.containsKey("invalid")) {
                                groups.add(related(server, entries, groupId(server, entry)));
                            }
                        }
                    }
                    out.put("relatedGroupList", groups);
                    return Api3.SUCCESS;
                }
                // This branch serves mtop.trade.bagToFavor. Each requested cartId gets one result,
                // which starts as a failure. An item already among the favourites stays in the
                // cart. Entries marked invalid are not excluded here, unlike the count update.
                default: {
                    JSONArray favList = new JSONArray();
                    JSONArray groups = new JSONArray();
                    JSONArray favorites = Items.favorites(server, user.getString("userId"));
                    for (Object one : list(in, "favorList")) {
                        String cartId = ((JSONObject) one).getString("cartId");
                        JSONObject entry = entry(entries, cartId);
                        JSONObject result = new JSONObject();
                        result.put("cartId", cartId);
                        result.put("success", false);
                        if (entry == null) {
                            result.put("msg", "宝贝不在购物车中");
                        } else if (favorites.contains(entry.getString("itemId"))) {
                            result.put("msg", "已收藏");
                        } else {
                            favorites.add(entry.getString("itemId"));
                            entries.remove(entry);
                            groups.add(related(server, entries, groupId(server, entry)));
                            result.put("success", true);
                        }
                        favList.add(result);
                    }
                    out.put("favList", favList);
                    out.put("relList", groups);
                    return Api3.SUCCESS;
                }
            }
        }
    }

    /** The list the request carries under key, sent as a JSON array or as its text. */
    private static JSONArray list(JSONObject in, String key) {
        Object value = in.get(key);
        // The list may arrive as JSON text, which is parsed, or as an array. A missing key gives
        // an empty list, and any other type fails the cast.
        return value instanceof String ? JSON.parseArray((String) value) : value == null ? new JSONArray() : (JSONArray) value;
    }

    /**
     * This is a linear scan, and the first entry with an equal cartId wins. A null cartId from the
     * request matches nothing.
     */
    private static JSONObject entry(JSONArray entries, String cartId) {
        for (Object entry : entries) {
            if (((JSONObject) entry).getString("cartId").equals(cartId)) {
                return (JSONObject) entry;
            }
        }
        return null;
    }

    /**
     * The valid entries grouped by shop, in the order the shops first appear, then the invalid
     * group (omitted when there are valid groups and no invalid entries).
     */
    private static JSONObject bagList(StubServer server, JSONObject cart) {
        // The LinkedHashMap keeps shops in the order their first valid entry appears in the cart.
        Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
        JSONArray invalid = new JSONArray();
        for (Object one : cart.getJSONArray("entries")) {
            JSONObject entry = (JSONObject) one;
            if (entry.containsKey("invalid")) {
                invalid.add(item(server, entry));
                continue;
            }
            String groupId = groupId(server, entry);
            JSONObject group = groups.get(groupId);
            if (group == null) {
                // The group is titled by the seller's shop name, or by an empty string when Shops
                // has no such seller.
                JSONObject shop = Shops.shop(server, Items.item(server, entry.getString("itemId")).getString("sellerId"));
                JSONObject info = new JSONObject();
                info.put("groupId", groupId);
                info.put("groupTitle", shop == null ? "" : shop.getString("name"));
                info.put("groupType", 0);
                info.put("groupDesc", new JSONArray());
                group = new JSONObject();
                group.put("groupInfo", info);
                group.put("itemList", new JSONArray());
                groups.put(groupId, group);
            }
            group.getJSONArray("itemList").add(item(server, entry));
        }
        JSONObject invalidInfo = new JSONObject();
        invalidInfo.put("groupId", "invalid");
        invalidInfo.put("groupTitle", "失效宝贝");
        invalidInfo.put("groupType", 1);
        JSONObject invalidGroup = new JSONObject();
        invalidGroup.put("groupInfo", invalidInfo);
        invalidGroup.put("itemList", invalid);
        JSONObject bagList = new JSONObject();
        bagList.put("orderLimit", cart.getIntValue("orderLimit"));
        bagList.put("validGroupList", new JSONArray(new ArrayList<Object>(groups.values())));
        // With two valid shop groups and no invalid entries, the key is absent. An empty cart has
        // no valid groups, so it still gets an empty invalidGroup.
        if (invalid.size() > 0 || groups.isEmpty()) {
            // left out when there are valid groups and nothing invalid; an empty cart has it empty
            bagList.put("invalidGroup", invalidGroup);
        }
        return bagList;
    }

    /**
     * Every item of one seller lands in the same group, whatever its item id.
     */
    private static String groupId(StubServer server, JSONObject entry) {
        return "shop-" + Items.item(server, entry.getString("itemId")).getString("sellerId");
    }

    /** A cart item as the list shows it: display part, prices, shop and hidden part. */
    private static JSONObject item(StubServer server, JSONObject entry) {
        JSONObject goods = Items.item(server, entry.getString("itemId"));
        JSONObject display = new JSONObject();
        display.put("title", goods.getString("title"));
        // Only the goods' first picture is shown.
        display.put("pic", goods.getJSONArray("pics").getString(0));
        display.put("skuInfo", entry.getString("skuInfo"));
        display.put("quantity", entry.getIntValue("quantity"));
        JSONObject shop = new JSONObject();
        shop.put("sellerId", goods.getString("sellerId"));
        JSONObject hidden = new JSONObject();
        hidden.put("cartId", entry.getString("cartId"));
        hidden.put("itemId", entry.getString("itemId"));
        // maxQuantity is sent as a string here, although updateBagCount compares it as a number.
        hidden.put("maxQuantity", entry.getString("maxQuantity"));
        JSONObject item = new JSONObject();
        item.put("itemDisplayPart", display);
        item.put("price", price(goods, entry.getIntValue("quantity")));
        item.put("shop", shop);
        item.put("itemHiddenPart", hidden);
        return item;
    }

    /**
     * descendPrice is the original price minus the current unit price, and tprice is the unit
     * price times quantity. For example, an original of 10.00 and a unit price of 8.5 at quantity
     * 3 give 1.50 and 25.5. BigDecimal keeps these exact, and toPlainString avoids exponent
     * notation.
     */
    private static JSONObject price(JSONObject goods, int quantity) {
        BigDecimal original = goods.getBigDecimal("price");
        BigDecimal unit = BigDecimal.valueOf(Items.currentPrice(goods));
        JSONObject price = new JSONObject();
        price.put("originalPrice", original.toPlainString());
        price.put("unitPrice", unit.toPlainString());
        price.put("descendPrice", original.subtract(unit).toPlainString());
        price.put("tprice", unit.multiply(BigDecimal.valueOf(quantity)).toPlainString());
        return price;
    }

    /** A group's valid entries with their prices now: the related group of a change. */
    private static JSONObject related(StubServer server, JSONArray entries, String groupId) {
        JSONArray items = new JSONArray();
        for (Object one : entries) {
            JSONObject entry = (JSONObject) one;
            // The groupId is worked out again for each entry, so the list follows sellers as Items
            // reports them now. Each item is only a price object with its cartId added.
            if (!entry.containsKey("invalid") && groupId(server, entry).equals(groupId)) {
                JSONObject item = price(Items.item(server, entry.getString("itemId")), entry.getIntValue("quantity"));
                item.put("cartId", entry.getString("cartId"));
                items.add(item);
            }
        }
        JSONObject related = new JSONObject();
        related.put("groupId", groupId);
        related.put("itemList", items);
        return related;
    }
}
