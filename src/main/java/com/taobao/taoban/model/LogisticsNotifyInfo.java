/*
 * Fills a logistics notification from a JSON object, HTML-unescaping the item name, status text
 * and carrier name. The nested LogisticsStatus enum maps the numeric status codes 1 to 4 to
 * constants. It builds a code-to-constant map once in its static block, and both formString and
 * getStatusDesc look codes up there.
 */
package com.taobao.taoban.model;

import android.taobao.util.StringEscapeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 物流通知信息
 * 
 * 
 */
public class LogisticsNotifyInfo implements JsonModel {
    public long sellerId;

    public long tradeId;

    // [status	int	物流节点状态  1 -  已发货  2- 运输中 3 -  派件中  4 - 已收货[当前有该状态值底色为深色]]
    public int logisticsStatus;

    // [statusDesc	String	物流状态描述]
    public String logisticsDesc;

    // [statusTime	Long	Unix时间戳，1970年1月1日 00:00:00 UTC到现在的毫秒数]
    public long logisticsTime;

    // [mailNo	String	物流运单号]
    public String mailNo;

    // [name	String	商品描述（用作通知输出主信息）]
    public String itemName;

    // [url	String	用于通知输出的图片，长宽比不限]
    public String imageUrl;

    public String companyName;

    // [Integer	本次物流通知内的状态节点个数，0 –无状态通知]
    public int newStepCount;

    public enum LogisticsStatus {
        YI_FA_HUO(1, "\u5df2\u53d1\u8d27"), YUN_SHU_ZHONG(2, "\u8fd0\u8f93\u4e2d"), PAI_JIAN_ZHONG(3, "\u6d3e\u4ef6\u4e2d"), YI_SHOU_HUO(4, "\u5df2\u6536\u8d27");

        private int status;
        private String desc;

        /**
         * Filled once when the enum class initializes, after all four constants have been
         * constructed.
         */
        public static final Map<Integer, LogisticsStatus> statusEnum = new HashMap<Integer, LogisticsStatus>();
        static {
            LogisticsStatus[] logisticsStatus = LogisticsStatus.values();
            for (LogisticsStatus status : logisticsStatus)
                statusEnum.put(status.status, status);
        }

        LogisticsStatus(int status, String desc) {
            this.status = status;
            this.desc = desc;
        }

        /**
         * Throws IllegalArgumentException for any unmapped code, such as 0 or 5.
         */
        public static LogisticsStatus formString(int status) {
            if (statusEnum.containsKey(status)) {
                return statusEnum.get(status);
            } else {
                throw new IllegalArgumentException("status error => sttus = "
                        + status);
            }
        }

        /**
         * Precondition: status must be a mapped code from 1 to 4, because the lookup result is
         * dereferenced directly.
         */
        public static String getStatusDesc(int status) {
            return statusEnum.get(status).desc;
        }

        public int intValue() {
            return this.status;
        }
    }

    @Override
    public void initFromJson(JSONObject obj) {
        itemName = StringEscapeUtil.unescapeHtml(obj.optString("name"));
        // Stored as the raw int, 0 when absent, and not checked against LogisticsStatus here.
        logisticsStatus = obj.optInt("status");
        sellerId = obj.optLong("sellerId");
        logisticsDesc = StringEscapeUtil.unescapeHtml(obj.optString("statusDesc"));
        tradeId = obj.optLong("tradeId");
        mailNo = obj.optString("mailNo");
        companyName = StringEscapeUtil.unescapeHtml(obj.optString("companyName"));
        logisticsTime = obj.optLong("statusTime");
        imageUrl = obj.optString("url");
        newStepCount = obj.optInt("newStepCount");
    }
}
