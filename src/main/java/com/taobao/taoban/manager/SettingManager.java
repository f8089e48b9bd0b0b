/*
 * Posts a board message and checks for a newer app version, each through HttpDownloader. The
 * results are mapped into a BoardFeed and a NewVersion; one lazily created instance serves them.
 */
package com.taobao.taoban.manager;

import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.model.BoardFeed;
import com.taobao.taoban.model.NewVersion;
import com.taobao.taoban.util.JsonMapper;
import com.taobao.taoban.util.Logger;
import com.taobao.taoban.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class SettingManager {
    private static SettingManager instance;

    private SettingManager() {

    }

    public static SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    /**
     * 发表吧说
     */
    public BoardFeed postBoardFeed(String content) {
        // An empty BoardFeed is returned when the content cannot be encoded or the post fails.
        // Only status 0 replaces it.
        MultipartEntity requestParams = new MultipartEntity();
        BoardFeed b = new BoardFeed();
        try {
            requestParams.addPart("content", new StringBody(content, Charset.forName("utf-8")));
        } catch (UnsupportedEncodingException e) {
            Logger.warn("SettingManager", "编码转化错误：" + e);
            return b;
        }
        ApiResult2 result = HttpDownloader.postMultipart(UrlBuilder.getCommentTaobanUrl(), requestParams);
        if (result.status == 0) {
            // JsonMapper builds a new BoardFeed from the response, which replaces the empty
            // default.
            b = JsonMapper.fromJson(result.jsonObject, BoardFeed.class);
        }

        return b;
    }

    /**
     * 检查当前客户端是否有新版本，有封装属性中
     */
    public NewVersion checkNewVersion() {
        NewVersion n = new NewVersion();

        ApiResult2 result = HttpDownloader.requestJson(UrlBuilder.getCheckVersionUrl());
        // status and msg are copied from every response, so a failed request shows up through
        // n.status.
        n.status = result.status;
        n.msg = result.msg;
        if (result.status == 0) {
            JSONObject json = result.jsonObject;
            try {
                // hasNewVersion is required: if it is missing or not boolean-like, status becomes
                // -1 and msg empty, overriding the server's success. The other fields are
                // optional.
                n.hasNewVersion = json.getBoolean("hasNewVersion");
                n.forceVersion = json.optBoolean("forceVersion");
                n.updateMsg = json.optString("updateMsg");
                n.upgradeUrl = json.optString("upgradeUrl");
                if (StringUtil.isEmpty(n.upgradeUrl)) { //如果未获取到版本更新的地址，则用默认的版本更新地址
                    n.upgradeUrl = UrlBuilder.apkDownloadUrl;
                }
            } catch (Exception e) {
                Logger.warn("SettingManager", "" + e);
                n.status = - 1;
                n.msg = "";
            }
        }
        return n;
    }
}
