/*
 * Holds one shipment's tracking nodes with the item name, picture URL, tracking number and carrier
 * name.
 */
package com.taobao.taoban.model;

import java.util.List;

public class LogisticsDetail {

    public List<LogisticsNode> logisticsNodes;

    public String itemName;

    public String itemPicUrl;
    
    public String mailNo;
    
    public String companyName;

    
}
