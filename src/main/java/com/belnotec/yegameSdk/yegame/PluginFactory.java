/*
 * Reads the two settings files the merge SDK ships in assets: the SDK parameters
 * (yy_developer_config.properties, key=value) and the plugin list (yy_plugin_config.properties,
 * plugin type=class name; 1 user, 2 pay, 4 share). initPlugin creates the class named for a type,
 * through its (Activity) constructor when it has one, or gives null for a type with no entry.
 */
package com.belnotec.yegameSdk.yegame;

import android.app.Activity;
import android.content.Context;

import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.SDKParams;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PluginFactory {
    private static final String SDK_PARAMS_FILE = "yy_developer_config.properties";
    private static final String PLUGIN_CONFIG_FILE = "yy_plugin_config.properties";

    private static PluginFactory instance;
    private Map<Integer, String> supportedPlugins = new HashMap<>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * 加载插件列表
     */
    public void loadPluginInfo(Context context) {
        Properties plugins = loadAssetProperties(context, PLUGIN_CONFIG_FILE);
        supportedPlugins.clear();
        for (String type : plugins.stringPropertyNames()) {
            supportedPlugins.put(Integer.parseInt(type.trim()), plugins.getProperty(type).trim());
        }
    }

    /**
     * 加载SDK参数
     */
    public SDKParams getSDKParams(Context context) {
        Properties params = loadAssetProperties(context, SDK_PARAMS_FILE);
        Map<String, String> configs = new HashMap<>();
        for (String key : params.stringPropertyNames()) {
            configs.put(key, params.getProperty(key).trim());
        }
        return new SDKParams(configs);
    }

    /**
     * 实例化插件
     *
     * @param type 插件类型
     */
    public Object initPlugin(int type) {
        String className = supportedPlugins.get(type);
        if (SDKTools.isNullOrEmpty(className)) {
            LogUtil.e("The plugin type " + type + " is not configured");
            return null;
        }
        try {
            Class<?> clz = Class.forName(className);
            try {
                return clz.getDeclaredConstructor(Activity.class).newInstance(chinaSDK.getInstance().getContext());
            } catch (NoSuchMethodException e) {
                return clz.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Properties loadAssetProperties(Context context, String fileName) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(fileName);
            properties.load(in);
            in.close();
        } catch (Exception e) {
            LogUtil.e("load " + fileName + " failed: " + e);
        }
        return properties;
    }
}
