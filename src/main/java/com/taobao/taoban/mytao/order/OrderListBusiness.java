/*
 * Builds and caches the paged loaders for the order list: current orders for a status and optional
 * keyword, or archived history orders. Each builder sets up an MTOP list connector with a query
 * request, the session id, the "total" and "cell" response keys and the inner restructor, then
 * wraps it in a data source and a ListDataLogic. The restructor flattens each response into one
 * item list per page. A non-empty session id must be set before any getter; until then the
 * builders do nothing and the getters return whatever was built before, null on first use.
 */
package com.taobao.taoban.mytao.order;

import android.app.Application;
import android.taobao.apirequest.ApiCacheGroup;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.BaseOutDo;
import android.taobao.apirequest.IDataRestructor;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.chardet.StringUtils;
import android.taobao.common.SDKConfig;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.business.RemoteBusinessExt;
import com.taobao.taoban.mytao.order.logic.ListDataLogic;
import com.taobao.taoban.mytao.order.logic.MtopDataSourceImpl;
import com.taobao.taoban.mytao.order.logic.OrderDataSource;
import com.taobao.taoban.mytao.order.logic.OrderHistoryListParamBuilder;
import com.taobao.taoban.mytao.order.logic.OrderListData;
import com.taobao.taoban.mytao.order.logic.ParameterBuilder;
import com.taobao.taoban.mytao.order.logic.QueryOrderListResponse;

import java.util.ArrayList;

import cyvolor.com.tao.mtop.order.helper.OrderStatusId;
import cyvolor.com.tao.mtop.order.queryOrderList.BoughtItemObject;
import cyvolor.com.tao.mtop.order.queryOrderList.OrderItemData;
import cyvolor.com.tao.mtop.order.queryOrderList.QueryOrderListRequest;

public class OrderListBusiness extends RemoteBusinessExt {
    private static final String TAG = OrderListBusiness.class.getSimpleName();
    /**
     * Session id; every builder skips all setup while StringUtils.isEmpty reports it empty, and
     * setSid pushes later values into connectors already built.
     */
    private String mSid;
    /**
     * Picks which builder can act: the history builders need HISTORY_ORDERS, the current-order
     * builder needs any other status; createHistoryOrderListDataLogic2 overwrites it.
     */
    private OrderStatusId mOrderStatusId;
    /**
     * Optional keyword sent as the request's q field; only the second constructor sets it.
     */
    private String mSearchKey;
    public static final String PAGE_SIZE_KEY = "pageSize";
    public static final String CURRENT_PAGE_KEY = "page";
    /**
     * Used both as the current list's page size and as the history parameter builder's offset row.
     */
    public static final int PAGE_SIZE = 15;
    public static final String TOTAL_NUM_KEY = "total";
    public static final String RESULT_LIST_KEY = "cell";
    private MTOPListConnectorHelper mOrderListConnectorHelper;
    private MTOPListConnectorHelper mHistoryOrderListConnectorHelper;
    /**
     * Returned by getOrderListDataLogic and also by getHistoryOrderListDataLogic2, which switches
     * this same loader to the history source in place.
     */
    private ListDataLogic mListDataLogic;
    private ListDataLogic mHistoryListDataLogic;
    /**
     * Only the first constructor sets this; without it getApiProperty yields null and the data
     * sources get no cache settings.
     */
    private ApiCacheGroup mApiCacheGroup;

    public OrderListBusiness(Application application, OrderStatusId orderStatusId, ApiCacheGroup apiCacheGroup) {
        super(application);
        mOrderStatusId = orderStatusId;
        mApiCacheGroup = apiCacheGroup;
    }

    /**
     * No cache group here, so loaders built from this instance carry a null ApiProperty.
     */
    public OrderListBusiness(Application application, OrderStatusId orderStatusId, String keyWord) {
        super(application);
        mOrderStatusId = orderStatusId;
        mSearchKey = keyWord;
    }

    /**
     * Connectors already built keep their own copy of the id, so they are updated here; builders
     * that run later read mSid directly.
     */
    public void setSid(String sid) {
        mSid = sid;
        if (mOrderListConnectorHelper != null) {
            mOrderListConnectorHelper.updateSid(mSid);
        }
        if (mHistoryOrderListConnectorHelper != null) {
            mHistoryOrderListConnectorHelper.updateSid(mSid);
        }
    }

    /**
     * Returns null when there is no cache group; otherwise a property with cache policy 8 whose
     * cache key is the group key.
     */
    private ApiProperty getApiProperty() {
        ApiProperty apiProperty = null;
        if (mApiCacheGroup != null) {
            apiProperty = new ApiProperty();
            apiProperty.setCachePolicy(8);
            apiProperty.setCacheKey(mApiCacheGroup.getGroupKey());
        }
        return apiProperty;
    }

    public ListDataLogic getOrderListDataLogic() {
        createOrderListDataLogicIfNeed(null);
        return mListDataLogic;
    }

    /**
     * The keys only take effect on the first successful build; once the loader exists, later keys
     * are ignored.
     */
    public ListDataLogic getOrderListDataLogicWithFitlerKey(String[] keys) {
        createOrderListDataLogicIfNeed(keys);
        return mListDataLogic;
    }

    /**
     * Builds at most once; if the status is HISTORY_ORDERS or the session id is empty,
     * mListDataLogic stays null and a later call tries again.
     */
    private void createOrderListDataLogicIfNeed(String[] key) {
        if (mListDataLogic == null) {
            if (mOrderStatusId != OrderStatusId.HISTORY_ORDERS && !StringUtils.isEmpty(mSid)) {
                mOrderListConnectorHelper = new MTOPListConnectorHelper(QueryOrderListResponse.class,
                        SDKConfig.getInstance().getGlobalBaseUrl());
                QueryOrderListRequest orderListApi = new QueryOrderListRequest();
                orderListApi.setStatusId(mOrderStatusId.getValue());
                // Current orders query the live list; the history builders set archive to true
                // instead.
                orderListApi.setArchive(false);
                if (!StringUtils.isEmpty(mSearchKey)) {
                    orderListApi.setQ(mSearchKey);
                }
                mOrderListConnectorHelper.setInputObj(orderListApi);
                Parameter param = new Parameter();
                // The session id goes through the connector's exclude-data parameter, not through
                // the request object.
                param.putParam("sid", mSid);
                mOrderListConnectorHelper.setExcludeDataParam(param);
                mOrderListConnectorHelper.setTotalNumKey(TOTAL_NUM_KEY);
                mOrderListConnectorHelper.setDataListKey(RESULT_LIST_KEY);
                mOrderListConnectorHelper.setDataRestructor(new OrderListDataRestructor());
                OrderDataSource dataSource = new OrderDataSource(mOrderListConnectorHelper, mApplication, mApiCacheGroup,
                        getApiProperty());
                dataSource.setFilterKey(key);
                mListDataLogic = new ListDataLogic(null, dataSource, 2, null);
                mListDataLogic.setPageSize(PAGE_SIZE);
                // The parameter builder may be absent, in which case the default page and page
                // size keys are left as they are.
                ParameterBuilder parameterBuilder = mListDataLogic.getParameterBuilder();
                if (parameterBuilder != null) {
                    parameterBuilder.setPageKey(CURRENT_PAGE_KEY);
                    parameterBuilder.setPageSizeKey(PAGE_SIZE_KEY);
                }
            }
        }
    }

    public ListDataLogic getHistoryOrderListDataLogic() {
        createHistoryOrderListDataLogic();
        return mHistoryListDataLogic;
    }

    /**
     * Unlike the second history variant, this one applies no search keyword and no filter key, and
     * it uses MtopDataSourceImpl instead of OrderDataSource.
     */
    private void createHistoryOrderListDataLogic() {
        if (mHistoryListDataLogic == null) {
            if (mOrderStatusId == OrderStatusId.HISTORY_ORDERS && !StringUtils.isEmpty(mSid)) {
                QueryOrderListRequest orderListApi = new QueryOrderListRequest();
                orderListApi.setStatusId(OrderStatusId.HISTORY_ORDERS.getValue());
                orderListApi.setArchive(true);
                mHistoryOrderListConnectorHelper = new MTOPListConnectorHelper(QueryOrderListResponse.class,
                        SDKConfig.getInstance().getGlobalBaseUrl());
                mHistoryOrderListConnectorHelper.setInputObj(orderListApi);
                Parameter param = new Parameter();
                param.putParam("sid", mSid);
                mHistoryOrderListConnectorHelper.setExcludeDataParam(param);
                mHistoryOrderListConnectorHelper.setTotalNumKey(TOTAL_NUM_KEY);
                mHistoryOrderListConnectorHelper.setDataListKey(RESULT_LIST_KEY);
                mHistoryOrderListConnectorHelper.setDataRestructor(new OrderListDataRestructor());
                MtopDataSourceImpl dataSource = new MtopDataSourceImpl(mHistoryOrderListConnectorHelper, mApplication,
                        mApiCacheGroup, getApiProperty());
                // The history loader pages with OrderHistoryListParamBuilder, whose offset row is
                // set to PAGE_SIZE, 15, just below.
                mHistoryListDataLogic = new ListDataLogic(null, dataSource, new OrderHistoryListParamBuilder(), null);
                OrderHistoryListParamBuilder parameterBuilder = (OrderHistoryListParamBuilder) mHistoryListDataLogic
                        .getParameterBuilder();
                if (parameterBuilder != null) {
                    parameterBuilder.setOffsetRow(PAGE_SIZE);
                }
            }
        }
    }

    public ListDataLogic getHistoryOrderListDataLogic2() {
        createHistoryOrderListDataLogic2();
        return mListDataLogic;
    }

    /**
     * Acts only when mListDataLogic already exists, so the current-order builder must have
     * succeeded first. Forcing the status makes the next check depend on the session id alone.
     * Each call builds a new connector and replaces mHistoryOrderListConnectorHelper.
     */
    private void createHistoryOrderListDataLogic2() {
        if (mListDataLogic != null) {
            mOrderStatusId = OrderStatusId.HISTORY_ORDERS;
            if (mOrderStatusId == OrderStatusId.HISTORY_ORDERS && !StringUtils.isEmpty(mSid)) {
                QueryOrderListRequest orderListApi = new QueryOrderListRequest();
                orderListApi.setStatusId(OrderStatusId.HISTORY_ORDERS.getValue());
                orderListApi.setArchive(true);
                if (!StringUtils.isEmpty(mSearchKey)) {
                    orderListApi.setQ(mSearchKey);
                }
                mHistoryOrderListConnectorHelper = new MTOPListConnectorHelper(QueryOrderListResponse.class,
                        SDKConfig.getInstance().getGlobalBaseUrl());
                mHistoryOrderListConnectorHelper.setInputObj(orderListApi);
                Parameter param = new Parameter();
                param.putParam("sid", mSid);
                mHistoryOrderListConnectorHelper.setExcludeDataParam(param);
                mHistoryOrderListConnectorHelper.setTotalNumKey(TOTAL_NUM_KEY);
                mHistoryOrderListConnectorHelper.setDataListKey(RESULT_LIST_KEY);
                mHistoryOrderListConnectorHelper.setDataRestructor(new OrderListDataRestructor());
                MtopDataSourceImpl dataSource = new MtopDataSourceImpl(mHistoryOrderListConnectorHelper, mApplication,
                        mApiCacheGroup, getApiProperty());
                // Replaces the loader's source and parameter builder, so later calls to
                // getOrderListDataLogic also return this history configuration.
                mListDataLogic.setSource(dataSource);
                mListDataLogic.setParameterBuilder(new OrderHistoryListParamBuilder());
                OrderHistoryListParamBuilder parameterBuilder = (OrderHistoryListParamBuilder) mListDataLogic
                        .getParameterBuilder();
                if (parameterBuilder != null) {
                    parameterBuilder.setOffsetRow(PAGE_SIZE);
                    // A fresh Parameter drops any parameters carried over from earlier use.
                    parameterBuilder.setParam(new Parameter());
                }
            }
        }
    }

    /* 系统类型转换操作类根据errorCode ，errorDescription构造ApiResult */
    protected ApiResult object2ApiResult(Object data_object) {

        /*
         * if parameter error
         */
        if (data_object == null || !(data_object instanceof BaseOutDo)) {
            // Null or non-BaseOutDo input yields a result with code -1000 and no data.
            TaoLog.Loge(TAG, "PARSE INPUT PARMA IS NULL ");
            return new ApiResult(-1000);
        }

        BaseOutDo base_outdo = (BaseOutDo) data_object;

        // Starts with code 200 and the raw object attached, so the caller gets the data even when
        // parsing the ret strings fails below.
        ApiResult result = new ApiResult(200);
        result.data = base_outdo;

        String[] rets = base_outdo.getRet();

        // A missing or empty ret array still returns the data, but with resultCode -1000 and no
        // error fields.
        if (rets == null || rets.length <= 0) {
            TaoLog.Loge(TAG, "PARSE RET IS NULL OR LENGTH IS ZERO ");
            result.resultCode = -1000;
            return result;
        }
        ApiResponse api_return = new ApiResponse();
        // Only errCode and errInfo are copied from the parsed ret; resultCode stays 200 on this
        // path.
        api_return.parserRet(rets);

        result.errCode = api_return.errCode;

        result.errDescription = api_return.errInfo;

        return result;

    }

    /**
     * Turns a QueryOrderListResponse into one PageDataObject; any other input gives null.
     */
    private class OrderListDataRestructor implements IDataRestructor {
        @Override
        public Object restruct(Object param) {
            if (param instanceof QueryOrderListResponse) {
                QueryOrderListResponse orderData = (QueryOrderListResponse) param;
                PageDataObject pdo = new PageDataObject();
                ArrayList<ItemDataObject> itemDataList = new ArrayList<ItemDataObject>();
                OrderListData orderListData = (OrderListData) orderData.getData();
                ApiResult dataResult = null;
                dataResult = object2ApiResult(param);
                pdo.errorCode = dataResult.errCode;
                pdo.errStr = dataResult.errDescription;
                pdo.result = dataResult;
                if (orderListData != null) {
                    if (orderListData.getCell() != null) {
                        // Each order adds its goods items in response order, then one operate
                        // item. Two orders with two bought items each give goods, goods, operate,
                        // goods, goods, operate: six entries.
                        for (OrderItemData orderItemData : orderListData.getCell()) {
                            OrderListDO.GroupDO correspondGroupDO = new OrderListDO.GroupDO();
                            correspondGroupDO.setOrderItemData(orderItemData);
                            for (BoughtItemObject itemNode : orderItemData.getBoughtItem()) {
                                OrderListDO.GoodsDO item = new OrderListDO.GoodsDO();
                                item.setBoughtItemObject(itemNode);
                                item.setOrderStatus(orderItemData.getOrderStatus());
                                item.setGroupDO(correspondGroupDO);
                                itemDataList.add(item);
                            }
                            OrderListDO.OrderOperateDO orderOperator = new OrderListDO.OrderOperateDO();
                            orderOperator.setOrderOperate(orderItemData.getOrderOperate());
                            orderOperator.setOrderStatus(orderItemData.getOrderStatus());
                            orderOperator.setGroupDO(correspondGroupDO);
                            itemDataList.add(orderOperator);
                        }
                        pdo.data = new ItemDataObject[itemDataList.size()];
                        pdo.data = itemDataList.toArray(pdo.data);
                        // This count of entries is overwritten just below whenever the data block
                        // is present.
                        pdo.totalnum = itemDataList.size();
                    } else {
                        pdo.data = null;
                        pdo.totalnum = 0;
                    }

                    // The server total replaces the entry count, so six entries with a total of
                    // "40" give totalnum 40. getTotal must be non-null and its string form a
                    // decimal int, or this line throws.
                    pdo.totalnum = Integer.valueOf(orderListData.getTotal().toString());
                } else {
                    pdo.data = null;
                    // -1 marks a response with no data block, as against 0 for a block with no
                    // cell list.
                    pdo.totalnum = -1;
                }
                // Only the first ret string is split on ":". "CODE:text" gives errorCode "CODE"
                // and errStr "text" unless the code is "SUCCESS"; a string with no colon keeps the
                // values from object2ApiResult.
                String[] rets = (orderData.getRet() != null && orderData.getRet().length > 0)
                        ? orderData.getRet()[0].split(":") : new String[0];
                if (rets.length >= 2) {
                    if (!TextUtils.equals(rets[0], "SUCCESS")) {
                        pdo.errorCode = rets[0];
                        pdo.errStr = rets[1];
                    }
                }
                return pdo;
            } else {
                return null;
            }
        }

    }

}
