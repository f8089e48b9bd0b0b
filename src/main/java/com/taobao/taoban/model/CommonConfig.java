/*
 * Plain holder for two notification times, a coin switch and a version-check value. toString
 * prints all four as name=value pairs.
 */
package com.taobao.taoban.model;

/**
 * 给用户使用的客户端代理配置信息
 * 
 */
public class CommonConfig {

    public String coinNotifyTime; // 最后一次通过轮询获得淘贝的通知时间
    public String activityNotifyTime; // 最后一次通过轮询获得活动的通知时间
    public boolean isCoinEnable;// 是否有淘贝 true:有，false:没有
    public int versionCheck;// 非0:更新

    @Override
    public String toString() {
        // Example output:
        // versionCheck=1,coinNotifyTime=null,activityNotifyTime=null,isCoinEnable=true. A null
        // string prints as the text null.
        StringBuilder sb = new StringBuilder();
        sb.append("versionCheck=").append(versionCheck);
        sb.append(",coinNotifyTime=").append(coinNotifyTime);
        sb.append(",activityNotifyTime=").append(activityNotifyTime);
        sb.append(",isCoinEnable=").append(isCoinEnable);
        return sb.toString();
    }
}
