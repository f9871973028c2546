/*
 * Looks up resource ids by name for layouts, ids and styles, logging each miss.
 */
package com.meldelin.plugin_core.utils;

import android.content.Context;

/**
 * 按名字查找资源id（Resources.getIdentifier），找不到时返回0
 */
public class ResourceUtil {

    public static int getLayoutResIDByName(Context context, String name) {
        return getResIDByName(context, name, "layout");
    }

    public static int getIdResIDByName(Context context, String name) {
        return getResIDByName(context, name, "id");
    }

    public static int getStyleResIDByName(Context context, String name) {
        return getResIDByName(context, name, "style");
    }

    private static int getResIDByName(Context context, String name, String type) {
        // getIdentifier searches only the app's own package, so callers must handle a returned 0
        // themselves.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            LogUtil.e("resource not found: " + type + "/" + name);
        }
        return id;
    }
}
