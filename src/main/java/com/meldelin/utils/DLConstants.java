/*
 * Intent extra keys used when starting the proxy service with a plugin's class and package.
 */
package com.meldelin.utils;

public class DLConstants {
    /**
     * 启动代理服务时，插件服务的类名
     */
    public static final String EXTRA_CLASS = "extra.class";
    /**
     * 启动代理服务时，插件的包名
     */
    public static final String EXTRA_PACKAGE = "extra.package";
}
