/*
 * Reads the channel identifier embedded in an APK file through ChannelReader. The path overload
 * wraps the path in a File and delegates. The File overload tries getChannelByV2 first and calls
 * getChannelByV1 only when that returns null, so the result is null only when neither reader finds
 * a channel.
 */
package com.meldelin.plugin_core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.leon.channel.reader.ChannelReader;

import java.io.File;

/*****************************************************************
 * 广点通打渠道包工具类
 ******************************************************************
 */
public class GDTChannelReaderUtil {
    public static String getChannel(String path) {
        return getChannel(new File(path));
    }

    public static String getChannel(File file) {
        String channel = ChannelReader.getChannelByV2(file);
        if (channel == null) {
            channel = ChannelReader.getChannelByV1(file);
        }
        return channel;
    }


    private static String getApkPath(Context context) {
        String apkPath = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {//没有应用信息
                return null;//直接返回
            }
            apkPath = applicationInfo.sourceDir;//获取apk完整的安装路径
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return apkPath;
    }
}
