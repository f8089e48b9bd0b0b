/*
 * Manages a tree of API cache groups: one lazily made root, per-key order groups beneath it, and
 * nested groups beneath those. getOrderGroup records the most recently created order group in
 * lastGroup. invalidateOrderCaches then clears that group plus the order-list sub-groups an
 * operation affects. Both fields are static, so this state is shared across the process.
 */
package com.taobao.taoban.mytao.misc;

import android.taobao.apirequest.ApiCacheGroup;

import cyvolor.com.tao.mtop.order.helper.OrderOperateEnum;
import cyvolor.com.tao.mtop.order.helper.OrderStatusId;

public class ApiCacheHelper {

    /**
     * The order group most recently created by getOrderGroup. It is null until the first one
     * exists, and while it is null invalidateOrderCaches does nothing.
     */
    private static ApiCacheGroup lastGroup;
    private static ApiCacheGroup rootGroup;

    /**
     * Created on the first call, and every group made here hangs beneath it.
     */
    public static ApiCacheGroup getRootGroup() {
        if (rootGroup == null) {
            rootGroup = new ApiCacheGroup("RootApiCacheGroup");
        }
        return rootGroup;
    }

    /**
     * Clears the last group's own cache and the groupKey sub-group, then the list sub-groups the
     * operation touches. For example, PAY or HELP_PAY also clears waitToPayOrderList,
     * waitToShipmentOrderList and allOrderList, while any operation not listed clears only the
     * first two.
     */
    public static void invalidateOrderCaches(OrderOperateEnum operate, String groupKey) {
        if (lastGroup != null) {
            lastGroup.invalidCache(lastGroup.getGroupKey());
            lastGroup.invalidCacheGroup(groupKey);
            if (operate == OrderOperateEnum.PAY || operate == OrderOperateEnum.HELP_PAY) {
                lastGroup.invalidCacheGroup(getOrderListKey(OrderStatusId.WAIT_TO_PAY_ORDERS));
                lastGroup.invalidCacheGroup(getOrderListKey(OrderStatusId.WAIT_TO_SHIPMENTS_ORDERS));
                lastGroup.invalidCacheGroup(getOrderListKey(OrderStatusId.ALL_ORDERS));
            } else if (operate == OrderOperateEnum.CANCEL_ORDER) {
                lastGroup.invalidCacheGroup(getOrderListKey(OrderStatusId.WAIT_TO_PAY_ORDERS));
                lastGroup.invalidCacheGroup(getOrderListKey(OrderStatusId.ALL_ORDERS));
            } else if (operate == OrderOperateEnum.CONFIRM_GOOD) {
                lastGroup.invalidCacheGroup(getOrderListKey(OrderStatusId.WAIT_TO_CONFIRM_ORDERS));
                lastGroup.invalidCacheGroup(getOrderListKey(OrderStatusId.WAIT_TO_EVALUATE_ORDERS));
                lastGroup.invalidCacheGroup(getOrderListKey(OrderStatusId.ALL_ORDERS));
            } else if (operate == OrderOperateEnum.RATE_ORDER) {
                lastGroup.invalidCacheGroup(getOrderListKey(OrderStatusId.WAIT_TO_EVALUATE_ORDERS));
                lastGroup.invalidCacheGroup(getOrderListKey(OrderStatusId.ALL_ORDERS));
            }
        }
    }

    /**
     * Maps a status to its list sub-group name. Statuses without a case fall back to their numeric
     * value as text.
     */
    private static String getOrderListKey(OrderStatusId status) {
        String orderListName = null;

        switch (status) {
        case ALL_ORDERS:
            orderListName = "allOrderList";
            break;
        case LOGISTIC_INFO:
            orderListName = "logisticList";
            break;
        case HISTORY_ORDERS:
            orderListName = "historyOrderList";
            break;
        case WAIT_TO_PAY_ORDERS:
            orderListName = "waitToPayOrderList";
            break;
        case WAIT_TO_CONFIRM_ORDERS:
            orderListName = "waitToConfirmOrderList";
            break;
        case WAIT_TO_EVALUATE_ORDERS:
            orderListName = "waitToRateOrderList";
            break;
        case WAIT_TO_SHIPMENTS_ORDERS:
            orderListName = "waitToShipmentOrderList";
            break;
        default:
            // do nothing
            break;
        }

        if (orderListName == null) {
            return Integer.toString(status.getValue());
        } else {
            return orderListName;
        }
    }

    /**
     * Suffixes the key, so "123" becomes "123:mytaobao". A new group is added to the root, the
     * previous lastGroup is invalidated, and the new group replaces it. An existing group whose
     * key differs from lastGroup's (ignoring case) invalidates lastGroup but does not replace it.
     */
    public static ApiCacheGroup getOrderGroup(String key) {
        key = key + ":mytaobao";
        ApiCacheGroup orderGroup = getRootGroup().getSubGroup(key);
        if (orderGroup == null) {
            orderGroup = new ApiCacheGroup(key);
            getRootGroup().addApiCacheGroup(orderGroup);
            if (lastGroup != null) {
                getRootGroup().invalidCacheGroup(lastGroup.getGroupKey());
            }

            lastGroup = orderGroup;
        } else if (lastGroup != null && !orderGroup.getGroupKey().equalsIgnoreCase(lastGroup.getGroupKey())) {
            getRootGroup().invalidCacheGroup(lastGroup.getGroupKey());
        }

        return orderGroup;
    }

    /**
     * Resolves the order group first, including its invalidation side effects, then finds or
     * creates the nested group.
     */
    public static ApiCacheGroup getNestedGroup(String orderGroupKey, String nestGroupKey) {
        ApiCacheGroup orderGroup = getOrderGroup(orderGroupKey);
        ApiCacheGroup nestedGroup = orderGroup.getSubGroup(nestGroupKey);
        if (nestedGroup == null) {
            nestedGroup = new ApiCacheGroup(nestGroupKey);
            orderGroup.addApiCacheGroup(nestedGroup);
        }
        return nestedGroup;
    }
}
