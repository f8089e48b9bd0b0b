/*
 * Defines the page item types the order-list restructor produces: a group item wrapping one
 * order's data, one goods item per bought item, and one operate item holding the order's actions.
 * Goods and operate items each point back to their order's group item and store the order status
 * copied from it. All three types report isChanged as true.
 */
package com.taobao.taoban.mytao.order;

import android.taobao.datalogic.ItemDataObject;

import java.util.ArrayList;

import cyvolor.com.tao.mtop.order.queryOrderList.BoughtItemObject;
import cyvolor.com.tao.mtop.order.queryOrderList.OrderItemData;
import cyvolor.com.tao.mtop.order.sharedObject.OrderOperateObject;

/**
 * 类描述： DataObject
 */
public class OrderListDO {
    /**
     * One instance per order, created before that order's goods and operate items so they can all
     * reference it.
     */
    public static class GroupDO extends ItemDataObject {
        private OrderItemData mOrderItemData;

        public OrderItemData getOrderItemData() {
            return mOrderItemData;
        }

        public void setOrderItemData(OrderItemData orderItemData) {
            this.mOrderItemData = orderItemData;
        }

        /**
         * Always reports changed, so consumers that check this flag treat the item as changed on
         * every check.
         */
        @Override
        public boolean isChanged() {
            return true;
        }
    }

    public static class GoodsDO extends ItemDataObject {
        private String mOrderStatus;
        private BoughtItemObject mBoughtItemObject;
        /**
         * Shared reference: all goods items of an order and its operate item point to the same
         * group instance.
         */
        private GroupDO mGroupDO;

        public String getOrderStatus() {
            return mOrderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.mOrderStatus = orderStatus;
        }

        public BoughtItemObject getBoughtItemObject() {
            return mBoughtItemObject;
        }

        public void setBoughtItemObject(BoughtItemObject boughtItemObject) {
            this.mBoughtItemObject = boughtItemObject;
        }

        public GroupDO getGroupDO() {
            return mGroupDO;
        }

        public void setGroupDO(GroupDO groupDO) {
            this.mGroupDO = groupDO;
        }

        @Override
        public boolean isChanged() {
            return true;
        }
    }

    public static class OrderOperateDO extends ItemDataObject {
        /**
         * Holds the order's action list by reference, as passed to the setter.
         */
        private ArrayList<OrderOperateObject> mOrderOperate;
        private String mOrderStatus;
        private GroupDO mGroupDO;

        public ArrayList<OrderOperateObject> getOrderOperate() {
            return mOrderOperate;
        }

        public void setOrderOperate(ArrayList<OrderOperateObject> mOrderOperate) {
            this.mOrderOperate = mOrderOperate;
        }

        public String getOrderStatus() {
            return mOrderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.mOrderStatus = orderStatus;
        }

        public GroupDO getGroupDO() {
            return mGroupDO;
        }

        public void setGroupDO(GroupDO groupDO) {
            this.mGroupDO = groupDO;
        }

        @Override
        public boolean isChanged() {
            return true;
        }
    }
}
