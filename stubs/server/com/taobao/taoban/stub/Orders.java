/*
 * Part of the stand-in server (see StubServer): the orders and the payment stand-in.
 *
 * Data it uses (seed.json):
 *  - "orders": [{userId, orderId, payOrderId, statusId (the app's OrderStatusId: 0 to pay, 6 to ship,
 *    1 to confirm, 7 to rate; 8 for archived ones, which carry "archive": true), sellerId, createTime,
 *    postFee, items [{itemId, quantity}] (title, picture and price from "items"), receiver {name, phone,
 *    address}, reminded}], newest first in every list. Orders 91300001..23 are those of "logistics".
 *  - "sellerContacts": sellerId -> {name, tel}; the seller's nick is its shop's name ("shops").
 *
 * The operations of an order follow its status. mtop.order.doPay pays (pay/helpPay: answers the
 * cashier page's address; the cashier is a billing stand-in that answers unpaid and leaves the order
 * to pay) or confirms receipt (confirmGood: the order moves to "to rate"); mtop.trade.notifyDelivery
 * reminds the seller once (the remind operation goes away).
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class Orders implements Endpoints {

    private static final String[] STATUS = {"等待买家付款", "卖家已发货", "", "", "", "", "买家已付款", "交易成功", "交易成功"};

    @Override
    public String api3(StubServer server, String api, JSONObject in, Map<String, String> params, JSONObject user,
            JSONObject out) {
        if (!Arrays.asList("mtop.order.queryOrderList", "mtop.order.queryOrderDetail", "mtop.order.doPay",
                "mtop.trade.notifyDelivery").contains(api)) {
            return null;
        }
        if (user == null) {
            return "ERR_SID_INVALID::SESSION过期";
        }
        synchronized (server) {
            if (api.equals("mtop.order.queryOrderList")) {
                return list(server, user.getString("userId"), in, out);
            }
            JSONObject order = order(server, user.getString("userId"), in.getString("orderId"));
            if (order == null) {
                return "FAIL_BIZ_ORDER_NOT_FOUND::订单不存在";
            }
            switch (api) {
                case "mtop.order.queryOrderDetail":
                    detail(server, order, out);
                    return "SUCCESS::调用成功";
                case "mtop.order.doPay":
                    return pay(order, in.getString("type"), out);
                default:
                    if (!operations(order).contains("notifyDelivery")) {
                        return "FAIL_BIZ_NOTIFY_DELIVERY::已提醒过卖家发货";
                    }
                    order.put("reminded", true);
                    return "SUCCESS::调用成功";
            }
        }
    }

    @Override
    public StubServer.Reply http(StubServer server, String path, Map<String, String> params, JSONObject user) {
        if (!path.equals("/pay/cashier.htm") && !path.equals("/pay/confirm.htm")) {
            return null;
        }
        // the billing stand-in: no money moves, the order stays as it is
        String text = path.equals("/pay/cashier.htm") ? "支付宝（替身）：订单 " + params.get("orderIds") + " 未付款"
                : "支付宝（替身）：订单 " + params.get("orderIds") + " 已确认收货";
        return new StubServer.Reply(200, "text/html;charset=UTF-8",
                ("<html><body>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** A page of the user's orders of statusId (4: all), archived ones with archive; q searches the titles. */
    private static String list(StubServer server, String userId, JSONObject in, JSONObject out) {
        int statusId = in.getIntValue("statusId");
        boolean archive = in.getBooleanValue("archive");
        String q = in.getString("q");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject order : mine(server, userId)) {
            if (order.getBooleanValue("archive") == archive && (statusId == 4 || statusId == 8
                    || order.getIntValue("statusId") == statusId) && (q == null || titles(server, order).contains(q))) {
                found.add(order);
            }
        }
        found.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
        int from;
        int size;
        if (archive) {
            // archived orders page by row: offsetRow rows from lastStartRow
            from = in.getString("lastStartRow") == null ? 0 : Integer.parseInt(in.getString("lastStartRow"));
            size = in.getIntValue("offsetRow");
        } else {
            size = in.getIntValue("pageSize");
            from = (Math.max(in.getIntValue("page"), 1) - 1) * size;
        }
        JSONArray cell = new JSONArray();
        for (int i = from; i < Math.min(from + size, found.size()); i++) {
            cell.add(cell(server, found.get(i)));
        }
        out.put("total", String.valueOf(found.size()));
        out.put("cell", cell);
        out.put("lastStartRow", String.valueOf(from + cell.size()));
        out.put("lastPage", String.valueOf(from + cell.size() >= found.size()));
        return "SUCCESS::调用成功";
    }

    private static JSONObject cell(StubServer server, JSONObject order) {
        JSONObject cell = new JSONObject();
        cell.put("orderId", order.getString("orderId"));
        cell.put("orderStatus", STATUS[order.getIntValue("statusId")]);
        cell.put("sellerId", order.getString("sellerId"));
        cell.put("sellerNick", Shops.shop(server, order.getString("sellerId")).getString("name"));
        cell.put("payPrice", price(server, order));
        JSONArray bought = new JSONArray();
        for (int i = 0; i < order.getJSONArray("items").size(); i++) {
            JSONObject line = order.getJSONArray("items").getJSONObject(i);
            JSONObject item = Items.item(server, line.getString("itemId"));
            JSONObject b = new JSONObject();
            b.put("itemId", line.getString("itemId"));
            b.put("title", item.getString("title"));
            b.put("pic", item.getJSONArray("pics").getString(0));
            b.put("price", String.format("%.2f", unitPrice(item)));
            b.put("quantity", line.getString("quantity"));
            bought.add(b);
        }
        cell.put("boughtItem", bought);
        cell.put("orderOperate", operateObjects(order));
        return cell;
    }

    private static void detail(StubServer server, JSONObject order, JSONObject out) {
        JSONObject cell = cell(server, order);
        JSONObject info = new JSONObject();
        info.put("bizOrderId", order.getString("orderId"));
        info.put("payOrderId", order.getString("payOrderId"));
        info.put("type", "fixed");
        info.put("orderStatus", cell.getString("orderStatus"));
        info.put("totalPrice", cell.getString("payPrice"));
        info.put("postFee", order.getString("postFee"));
        info.put("createTime", order.getString("createTime"));
        JSONArray cells = new JSONArray();
        for (int i = 0; i < cell.getJSONArray("boughtItem").size(); i++) {
            JSONObject b = cell.getJSONArray("boughtItem").getJSONObject(i);
            JSONObject c = new JSONObject();
            c.put("orderId", order.getString("orderId"));
            c.put("itemId", b.getString("itemId"));
            c.put("title", b.getString("title"));
            c.put("pic", b.getString("pic"));
            c.put("sPrice", b.getString("price"));
            c.put("quantity", b.getString("quantity"));
            cells.add(c);
        }
        info.put("orderCell", cells);
        out.put("orderInfo", info);
        out.put("orderOperate", cell.get("orderOperate"));
        JSONObject seller = new JSONObject();
        JSONObject contact = server.table("sellerContacts").getJSONObject(order.getString("sellerId"));
        seller.put("sellerId", order.getString("sellerId"));
        seller.put("sellerNick", cell.getString("sellerNick"));
        seller.put("name", contact == null ? null : contact.getString("name"));
        seller.put("tel", contact == null ? null : contact.getString("tel"));
        out.put("sellerInfo", seller);
        out.put("deliverInfo", order.getJSONObject("receiver"));
    }

    /** pay / helpPay: the cashier's address, the order unchanged; confirmGood: the order moves to "to rate". */
    private static String pay(JSONObject order, String type, JSONObject out) {
        if (!operations(order).contains(type)) {
            out.put("canPay", "false");
            out.put("reason", "confirmGood".equals(type) ? "该订单不能确认收货" : "该订单不需要付款");
            return "SUCCESS::调用成功";
        }
        String page = "confirmGood".equals(type) ? "/pay/confirm.htm" : "/pay/cashier.htm";
        if ("confirmGood".equals(type)) {
            order.put("statusId", 7);
        }
        out.put("canPay", "true");
        out.put("alipayUrl", System.getProperty("taoban.host") + page + "?orderIds=" + order.getString("payOrderId")
                + "&type=" + type);
        out.put("orderIds", new JSONArray(Collections.singletonList(order.getString("orderId"))));
        out.put("orderOutIds", new JSONArray(Collections.singletonList(order.getString("payOrderId"))));
        return "SUCCESS::调用成功";
    }

    private static List<String> operations(JSONObject order) {
        List<String> names = new ArrayList<String>();
        switch (order.getIntValue("statusId")) {
            case 0:
                names.add("pay");
                names.add("helpPay");
                names.add("cancelOrder");
                break;
            case 6:
                if (!order.getBooleanValue("reminded")) {
                    names.add("notifyDelivery");
                }
                break;
            case 1:
                names.add("confirmGood");
                names.add("viewLogistic");
                break;
            case 7:
                names.add("rateOrder");
                names.add("viewLogistic");
                break;
            default:
                break;
        }
        return names;
    }

    private static JSONArray operateObjects(JSONObject order) {
        JSONArray list = new JSONArray();
        for (String name : operations(order)) {
            JSONObject operate = new JSONObject();
            operate.put("name", name);
            list.add(operate);
        }
        return list;
    }

    private static List<JSONObject> mine(StubServer server, String userId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray all = server.db.getJSONArray("orders");
        for (int i = 0; all != null && i < all.size(); i++) {
            if (userId.equals(all.getJSONObject(i).getString("userId"))) {
                list.add(all.getJSONObject(i));
            }
        }
        return list;
    }

    private static JSONObject order(StubServer server, String userId, String orderId) {
        for (JSONObject order : mine(server, userId)) {
            if (order.getString("orderId").equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    private static String titles(StubServer server, JSONObject order) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < order.getJSONArray("items").size(); i++) {
            titles.append(Items.item(server, order.getJSONArray("items").getJSONObject(i).getString("itemId"))
                    .getString("title")).append('\n');
        }
        return titles.toString();
    }

    private static double unitPrice(JSONObject item) {
        double promoted = item.getDoubleValue("promotedPrice");
        return promoted > 0 ? promoted : item.getDoubleValue("price");
    }

    private static String price(StubServer server, JSONObject order) {
        double total = Double.parseDouble(order.getString("postFee"));
        for (int i = 0; i < order.getJSONArray("items").size(); i++) {
            JSONObject line = order.getJSONArray("items").getJSONObject(i);
            total += unitPrice(Items.item(server, line.getString("itemId"))) * line.getIntValue("quantity");
        }
        return String.format("%.2f", total);
    }
}
