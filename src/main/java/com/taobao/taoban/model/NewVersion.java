/*
 * Adds four public update fields to ApiResult2: message text, two version flags and an upgrade
 * URL.
 */
package com.taobao.taoban.model;

import com.taobao.taoban.data.ApiResult2;

/**
 * @comment: 新版本信息
 */
public class NewVersion extends ApiResult2{

    public String updateMsg;
    public boolean hasNewVersion;
    public boolean forceVersion;
    public String upgradeUrl;

}
