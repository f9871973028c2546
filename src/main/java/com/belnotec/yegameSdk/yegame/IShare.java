/*
 * Share plugin: share takes a ShareParams, and isSupportMethod reports whether a named method is
 * supported.
 */
package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.param.ShareParams;

/**
 * 分享插件（插件类型 4）
 */
public interface IShare {
    void share(ShareParams params);

    boolean isSupportMethod(String methodName);
}
