/*
 * httpPost gives the url and form fields to the shared HttpConnectionUtil client and returns its
 * reply string unchanged.
 */
package com.belnotec.yegameSdk.yegame.utils;

import com.meldelin.plugin_core.net.HttpConnectionUtil;

import java.util.Map;

public class HttpUtils {

    /**
     * post表单请求：网络在工作线程上进行，调用方等待应答
     */
    public static String httpPost(String url, Map<String, String> params) {
        return HttpConnectionUtil.getHttp().postRequset(url, params);
    }
}
