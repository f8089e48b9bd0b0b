/*
 * Adapts a flat list of order rows for a list view with sticky headers. Each row is either a goods
 * row or an operate row, and both point to a group object holding the order's OrderItemData, which
 * supplies the sticky header (shop name and paid price) and the header id. Binding greys out rows
 * whose status is the closed-trade string and shows only the action buttons that the order's
 * operate list allows. Button clicks go through one shared listener to the registered
 * ListItemChildClickListener, and removeMemItem and replaceMemItem edit the in-memory rows after
 * an action, then refresh the list.
 */
package com.taobao.taoban.mytao.order.adapter;

import android.content.Context;
import android.taobao.common.TaoToolBox;
import android.taobao.datalogic.DynamicBaseAdapter;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ViewHolder;
import android.taobao.util.StringEscapeUtil;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.mytao.order.OrderListDO;
import com.taobao.taoban.mytao.order.OrderListViewHolders;
import com.taobao.taoban.ui.view.CustomFontTextView;
import com.taobao.taoban.ui.widget.LoadingTextview;
import com.taobao.taoban.ui.widget.stickylistheaders.StickyListHeadersAdapter;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cyvolor.com.tao.mtop.order.helper.OrderOperateEnum;
import cyvolor.com.tao.mtop.order.helper.OrderOperateUtil;
import cyvolor.com.tao.mtop.order.helper.OrderStatusId;
import cyvolor.com.tao.mtop.order.queryOrderList.BoughtItemObject;
import cyvolor.com.tao.mtop.order.queryOrderList.OrderItemData;
import cyvolor.com.tao.mtop.order.sharedObject.OrderOperateObject;

public class OrderListAdapter extends DynamicBaseAdapter implements StickyListHeadersAdapter {

    /**
     * Passed to the base adapter as the number of view types; it matches the two row layouts
     * returned by mapData2Id (goods and operate).
     */
    private static int         mViewTypeCount = 2;

    private ImageManager       mImageManager;
    private Context            mContext;
    /**
     * Receives every action-button click from operate rows; may stay null, in which case clicks
     * are ignored.
     */
    ListItemChildClickListener mOnListItemChildClickListener;

    public interface ListItemChildClickListener {
        void onListItemChildClick(View vew);
    }

    public OrderListAdapter(Context context) {
        super(context, mViewTypeCount);
        // The image manager instance is looked up by the context's string form, so each context
        // gets the instance registered under its own key.
        mImageManager = ImageManager.getInstance(context.toString());
        mContext = context;
        // A zero-length animation from 0.5 to 0.5 alpha with fillAfter set keeps a view at half
        // opacity until clearAnimation is called; bindGoodsView uses it to dim images of closed
        // orders.
        mAlphaAnimation = new AlphaAnimation(0.5f, 0.5f);
        mAlphaAnimation.setDuration(0);
        mAlphaAnimation.setFillAfter(true);
    }

    public List<?> getDataList() {
        // Returns the adapter's own list reference, so changes made through it affect the rows
        // shown on the next refresh.
        return mData;
    }

    @Override
    public void setDataList(List<?> mData) {
        this.mData = mData;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Identifies the order tab this adapter shows; only bindOrderOperateView reads it, to hide the
     * logistics button on the to-be-rated tab.
     */
    private OrderStatusId mOrderStatusId = OrderStatusId.ALL_ORDERS;

    public void setOrderStatusId(OrderStatusId orderStatusId) {
        mOrderStatusId = orderStatusId;
    }

    public void setOnListItemChildClickListener(ListItemChildClickListener listener) {
        mOnListItemChildClickListener = listener;
    }

    @Override
    public boolean isEnabled(int position) {
        // Operate rows are not selectable as list items; their buttons take the clicks instead,
        // through mOnClickListener.
        Object ido = getItem(position);
        if (ido instanceof OrderListDO.OrderOperateDO) {
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    protected int mapData2Id(ItemDataObject model) {
        // Anything that is not a goods row, including a group object if one were in the data, is
        // mapped to the operate layout.
        if (model instanceof OrderListDO.GoodsDO) {
            return R.layout.mytao_orderlist_goods_item;
        } else {
            return R.layout.mytao_orderlist_operate_item;
        }
    }

    @Override
    protected void bindView(ViewHolder vh, ItemDataObject model) {
        // Both the holder and the model must match; a mismatched pair is left unbound rather than
        // cast.
        if (vh instanceof OrderListViewHolders.GoodsViewHolder && model instanceof OrderListDO.GoodsDO) {
            bindGoodsView((OrderListViewHolders.GoodsViewHolder) vh, (OrderListDO.GoodsDO) model);
        } else if (vh instanceof OrderListViewHolders.OrderOperateViewHolder
                && model instanceof OrderListDO.OrderOperateDO) {
            bindOrderOperateView((OrderListViewHolders.OrderOperateViewHolder) vh, (OrderListDO.OrderOperateDO) model);
        }
    }

    /**
     * Builds a holder from a recycled view by reading the Integer layout id stored as its tag
     * under the view's own id. Returns null when convertView is null, the tag is not an Integer,
     * or it names neither row layout.
     */
    @Override
    protected ViewHolder view2Holder(View convertView) {
        ViewHolder holder = null;
        if (convertView != null) {
            Object tag = convertView.getTag(convertView.getId());
            if (tag instanceof Integer) {
                switch ((Integer) tag) {
                    case R.layout.mytao_orderlist_goods_item: {
                        OrderListViewHolders.GoodsViewHolder vh = new OrderListViewHolders.GoodsViewHolder();
                        vh.mGoodImage = (ImageView) convertView.findViewById(R.id.imageview_goodimage);
                        vh.mTitle = (TextView) convertView.findViewById(R.id.textview_title);
                        vh.mSkuDesc = (TextView) convertView.findViewById(R.id.textview_skudesc);
                        vh.mCount = (TextView) convertView.findViewById(R.id.textview_count);
                        vh.mPrice = (TextView) convertView.findViewById(R.id.textview_price);
                        vh.mView = convertView;
                        holder = vh;
                        break;
                    }
                    case R.layout.mytao_orderlist_operate_item: {
                        OrderListViewHolders.OrderOperateViewHolder vh = new OrderListViewHolders.OrderOperateViewHolder();
                        vh.btn_orderStatus = (CustomFontTextView) convertView.findViewById(R.id.btn_orderStatus);
                        vh.btn_notifyDelivery = (LoadingTextview) convertView.findViewById(R.id.btn_notifyDelivery);
                        vh.btn_logistic = (LoadingTextview) convertView.findViewById(R.id.btn_logistic);
                        vh.btn_rate = (LoadingTextview) convertView.findViewById(R.id.btn_rate);
                        vh.btn_pay = (LoadingTextview) convertView.findViewById(R.id.btn_pay);
                        vh.btn_confirmGood = (LoadingTextview) convertView.findViewById(R.id.btn_confirmGood);
                        vh.btn_help_pay = (LoadingTextview) convertView.findViewById(R.id.btn_help_pay);

                        // All six action buttons share one listener; the receiver tells them apart
                        // by the view it gets and reads the order from the tag set in
                        // bindOrderOperateView.
                        vh.btn_notifyDelivery.setOnClickListener(mOnClickListener);
                        vh.btn_logistic.setOnClickListener(mOnClickListener);
                        vh.btn_rate.setOnClickListener(mOnClickListener);
                        vh.btn_pay.setOnClickListener(mOnClickListener);
                        vh.btn_confirmGood.setOnClickListener(mOnClickListener);
                        vh.btn_help_pay.setOnClickListener(mOnClickListener);
                        vh.mView = convertView;

                        holder = vh;
                        break;
                    }
                }
            }
        }
        return holder;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        OrderListViewHolders.GroupViewHolder holder;
        if (convertView == null) {
            holder = new OrderListViewHolders.GroupViewHolder();
            convertView = mInflater.inflate(R.layout.mytao_orderlist_group_item, parent, false);
            holder.mShopName = (TextView) convertView.findViewById(R.id.textview_shopname);
            holder.mTotalPrice = (TextView) convertView.findViewById(R.id.textview_totalprice);
            holder.mView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (OrderListViewHolders.GroupViewHolder) convertView.getTag();
        }

        Object itemObj = getItem(position);
        OrderListDO.GroupDO groupDO = null;
        if (itemObj instanceof OrderListDO.GoodsDO) {
            groupDO = ((OrderListDO.GoodsDO) itemObj).getGroupDO();
        } else if (itemObj instanceof OrderListDO.OrderOperateDO) {
            groupDO = ((OrderListDO.OrderOperateDO) itemObj).getGroupDO();
        }
        // When the row has no group, a recycled header keeps whatever text it last showed.
        if (groupDO != null) {
            bindGroupView(holder, groupDO);
        }

        return convertView;
    }

    /**
     * Builds the header id by adding the numeric order id to the numeric item id of the order's
     * first bought item, e.g. order 1000 and item 25 give 1025. Every row of one order yields the
     * same id and so shares one sticky header.
     */
    @Override
    public long getHeaderId(int position) {
        Object itemObj = getItem(position);
        OrderListDO.GroupDO groupDO = null;
        if (itemObj instanceof OrderListDO.GoodsDO) {
            groupDO = ((OrderListDO.GoodsDO) itemObj).getGroupDO();
        } else if (itemObj instanceof OrderListDO.OrderOperateDO) {
            groupDO = ((OrderListDO.OrderOperateDO) itemObj).getGroupDO();
        }
        if (groupDO != null && groupDO.getOrderItemData() != null) {
            final String orderId = groupDO.getOrderItemData().getOrderId();
            if (groupDO.getOrderItemData().getBoughtItem() != null
                    && groupDO.getOrderItemData().getBoughtItem().get(0) != null) {
                final String itemId = ((BoughtItemObject) groupDO.getOrderItemData().getBoughtItem().get(0)).getItemId();
                try {
                    return Long.parseLong(orderId) + Long.parseLong(itemId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    private void bindGroupView(OrderListViewHolders.GroupViewHolder holder, OrderListDO.GroupDO model) {
        if (model != null && model.getOrderItemData() != null) {
            /**
             * 是否禁用
             */
            boolean hasOperate = false;
            // Any status other than the closed-trade string, including null, leaves the header
            // enabled.
            if (!"交易关闭".equals(model.getOrderItemData().getOrderStatus())) {
                hasOperate = true;
            }
            holder.mShopName.setEnabled(hasOperate);
            holder.mTotalPrice.setEnabled(hasOperate);

            String sellerNick = model.getOrderItemData().getSellerNick();
            holder.mShopName.setText(sellerNick);
            String payPrice = model.getOrderItemData().getPayPrice();
            // The price is shown as the currency resource followed by the raw payPrice string,
            // with no formatting.
            holder.mTotalPrice.setText(mContext.getString(R.string.mytao_rmb) + payPrice);
        }
    }

    private AlphaAnimation mAlphaAnimation;

    private void bindGoodsView(OrderListViewHolders.GoodsViewHolder holder, OrderListDO.GoodsDO item) {
        if (item != null && item.getBoughtItemObject() != null) {
            /**
             * 是否禁用
             */
            boolean hasOperate = false;
            if (!"交易关闭".equals(item.getOrderStatus())) {
                hasOperate = true;
            }
            holder.mTitle.setEnabled(hasOperate);
            holder.mCount.setEnabled(hasOperate);
            holder.mPrice.setEnabled(hasOperate);
            if (hasOperate) {
                // Rows are recycled, so an image dimmed for a closed order must be cleared when
                // the row is rebound to an open one.
                holder.mGoodImage.clearAnimation();
            } else {
                holder.mGoodImage.startAnimation(mAlphaAnimation);
            }

            BoughtItemObject iteminfo = item.getBoughtItemObject();
            String imageUrl = iteminfo.getPic();
            String smallImageSuffix = ImageSizeUtil.getSmallSuffix();
            // Takes the characters between index 1 and the first "x" of the small-image suffix as
            // the pixel size; for a suffix such as _120x120.jpg this gives 120, which
            // picUrlProcess then applies to the picture URL.
            int imageSize = Integer.valueOf(smallImageSuffix.substring(1, smallImageSuffix.indexOf("x")));
            imageUrl = TaoToolBox.picUrlProcess(imageUrl, imageSize);
            // Passes -1 as the resource argument and null as the last argument of the image
            // loader.
            mImageManager.loadImageWithResource(imageUrl, holder.mGoodImage, -1, null);

            String title = iteminfo.getTitle();
            // Titles may contain HTML entities, so they are unescaped before display.
            holder.mTitle.setText(StringEscapeUtil.unescapeHtml(title));
            holder.mCount.setText("x" + iteminfo.getQuantity());
            holder.mPrice.setText(mContext.getResources().getString(R.string.mytao_rmb) + iteminfo.getPrice());
            holder.mSkuDesc.setText(iteminfo.getSkuDesc());
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is read at click time, so a listener set after the rows were bound
            // still receives clicks.
            if (mOnListItemChildClickListener != null) {
                mOnListItemChildClickListener.onListItemChildClick(v);
            }
        }
    };

    private void bindOrderOperateView(OrderListViewHolders.OrderOperateViewHolder holder, OrderListDO.OrderOperateDO model) {
        if (model != null && model.getGroupDO() != null && model.getGroupDO().getOrderItemData() != null) {
            OrderItemData data = model.getGroupDO().getOrderItemData();
            // Every button, including the status label, carries the order's OrderItemData so a
            // click handler can tell which order it belongs to.
            holder.btn_pay.setTag(data);
            holder.btn_rate.setTag(data);
            holder.btn_orderStatus.setTag(data);
            holder.btn_notifyDelivery.setTag(data);
            holder.btn_logistic.setTag(data);
            holder.btn_help_pay.setTag(data);
            holder.btn_confirmGood.setTag(data);
            /**
             * 订单状态
             */
            holder.btn_orderStatus.setText(getOrderStatusText(model.getOrderStatus()));
            ArrayList<OrderOperateObject> operates = model.getOrderOperate();
            // Each button is visible only when the order's operate list contains its operation;
            // all others are set to GONE so a recycled row shows none of the previous order's
            // buttons.
            holder.btn_pay.setVisibility(OrderOperateUtil.hasOperate(operates, OrderOperateEnum.PAY) ? View.VISIBLE
                    : View.GONE);
            holder.btn_notifyDelivery.setVisibility(OrderOperateUtil.hasOperate(operates,
                    OrderOperateEnum.NOTIFY_DELIVERY) ? View.VISIBLE : View.GONE);
            holder.btn_logistic.setVisibility(OrderOperateUtil.hasOperate(operates, OrderOperateEnum.VIEW_LOGISTIC) ? View.VISIBLE
                    : View.GONE);
            holder.btn_rate.setVisibility(OrderOperateUtil.hasOperate(operates, OrderOperateEnum.RATE_ORDER) ? View.VISIBLE
                    : View.GONE);
            holder.btn_confirmGood.setVisibility(OrderOperateUtil.hasOperate(operates, OrderOperateEnum.CONFIRM_GOOD) ? View.VISIBLE
                    : View.GONE);
            holder.btn_help_pay.setVisibility(OrderOperateUtil.hasOperate(operates, OrderOperateEnum.HELP_PAY) ? View.VISIBLE
                    : View.GONE);

            /**
             * 恢复按钮状态为非loading 状态
             */
            holder.btn_pay.setLoading(false);
            // Only these four buttons and btn_pay are reset; the logistics and rate buttons keep
            // whatever loading state they had.
            holder.btn_notifyDelivery.setLoading(false);
            holder.btn_confirmGood.setLoading(false);
            holder.btn_help_pay.setLoading(false);
            /**
             * 等待买家评价时,去掉查看物流按钮
             */
            if (mOrderStatusId == OrderStatusId.WAIT_TO_EVALUATE_ORDERS) {
                holder.btn_logistic.setVisibility(View.GONE);
            }
            /**
             * 交易成功或交易关闭不显示查看物流按钮
             */
            if ("交易成功".equals(getOrderStatusText(model.getOrderStatus()))
                    || "交易关闭".equals(getOrderStatusText(model.getOrderStatus()))) {
                holder.btn_logistic.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a server status string to the shorter label shown on the status button, merging the
     * paid and waiting-for-shipment states into one label. Any other input, including null, gives
     * an empty string.
     */
    private String getOrderStatusText(String orderStatusText) {
        if ("交易成功".equals(orderStatusText)) {
            return "交易成功";
        } else if ("交易关闭".equals(orderStatusText)) {
            return "交易关闭";
        } else if ("等待买家付款".equals(orderStatusText)) {
            return "等待付款";
        } else if ("买家已付款".equals(orderStatusText) || "等待卖家发货".equals(orderStatusText)) {
            return "已付款";
        } else if ("卖家已发货".equals(orderStatusText)) {
            return "已发货";
        }
        return "";
    }

    /**
     * Deletes the rows of one order from memory: each matching goods row is removed, and the walk
     * stops after removing the first matching operate row, so goods rows of that order placed
     * after it stay. The position and operates arguments are only checked for null and are not
     * otherwise used. The list refreshes even when nothing matched.
     */
    public void removeMemItem(int position, String orderId, ArrayList<OrderOperateObject> operates) {
        if (StringUtil.isEmpty(orderId) || mData == null || operates == null) {
            return;
        }
        Iterator<?> iterator = mData.iterator();
        while (iterator.hasNext()) {
            ItemDataObject obj = (ItemDataObject) iterator.next();
            if (obj instanceof OrderListDO.GoodsDO) {
                OrderListDO.GoodsDO dodObject = (OrderListDO.GoodsDO) obj;
                // Reads the order id through the row's group and its OrderItemData without null
                // checks, so each goods row is expected to have both.
                if (dodObject != null && orderId.equals(dodObject.getGroupDO().getOrderItemData().getOrderId())) {
                    iterator.remove();
                }
            } else if (obj instanceof OrderListDO.OrderOperateDO) {
                OrderListDO.OrderOperateDO dodObject = (OrderListDO.OrderOperateDO) obj;
                if (dodObject != null && orderId.equals(dodObject.getGroupDO().getOrderItemData().getOrderId())) {
                    iterator.remove();
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Updates one order's status and allowed operations in place, searching only from the given
     * position to the end of the list; rows before position are never examined. Goods rows are
     * skipped, and the list refreshes even when no row matched.
     */
    public void replaceMemItem(int position, String orderId, ArrayList<OrderOperateObject> operates, String orderStatus) {
        if (StringUtil.isEmpty(orderId) || mData == null || operates == null) {
            return;
        }
        for (int i = position; i < mData.size(); i++) {
            ItemDataObject obj = (ItemDataObject) mData.get(i);
            if (obj instanceof OrderListDO.OrderOperateDO) {
                OrderListDO.OrderOperateDO dodObject = (OrderListDO.OrderOperateDO) obj;
                if (dodObject != null && orderId.equals(dodObject.getGroupDO().getOrderItemData().getOrderId())) {
                    // Only the first matching row is updated before the loop breaks, whether that
                    // is an operate row or a group row. The new operates list is stored as passed,
                    // and the status is written into the row, which shows it, and into the shared
                    // OrderItemData.
                    dodObject.setOrderOperate(operates);
                    dodObject.setOrderStatus(orderStatus);
                    dodObject.getGroupDO().getOrderItemData().setOrderStatus(orderStatus);
                    break;
                }
            } else if (obj instanceof OrderListDO.GroupDO) {
                OrderListDO.GroupDO dodObject = (OrderListDO.GroupDO) obj;
                if (dodObject != null && dodObject.getOrderItemData() != null && orderId.equals(dodObject.getOrderItemData().getOrderId())) {
                    // A matching group row only has its shared status updated; its operate list is
                    // left as it was.
                    dodObject.getOrderItemData().setOrderStatus(orderStatus);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }
}
