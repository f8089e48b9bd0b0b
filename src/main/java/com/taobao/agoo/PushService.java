package com.taobao.agoo;

import android.taobao.agoo.service.AgooService;

/**
 * 推送通道服务: 即应用内的 AgooService(AgooRegistrar 按类名启动的那个服务)
 */
public class PushService extends AgooService {
}
