/*
 * Builds cache paths under the external storage root. SD_PATH ends in a slash, so directory names
 * can be appended directly.
 */
package com.meldelin.plugin_core.sohot;

import android.os.Environment;

public class Config {

    public static final String SD_PATH = Environment.getExternalStorageDirectory() + "/";
    /***********************************************************************
     * 图片文件
     ***********************************************************************/
    public final static String IMAGE_CACHE_DIR = SD_PATH + "cache/image/";
}
