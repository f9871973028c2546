/*
 * Works out which distribution channel the installed APK belongs to. getFinalChannel tries sources
 * in a fixed order, most of them gated by a manifest meta-data key. The order is local_gid, then
 * TurboHelper, then HumeSDK, then ChannelReader on the APK file, and finally marker entries under
 * META-INF that getLogicChannel finds by scanning the APK as a zip. A source that comes back empty
 * falls through to the next one.
 */
package com.meldelin.plugin_core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.leon.channel.reader.ChannelReader;

import java.io.File;
import java.util.Enumeration;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {
    /**
     * 获取最终渠道
     */
    public static String getFinalChannel(Context context){
        /**
         * 1、获取渠道的本地工具 gid
         * 2、快手 appname
         * 3、巨量 appid
         * 4、广点通 action
         * 5、APK本身logic
         */
        String local_gid = SDKTools.getMetaData(context, "local_gid");
        // A non-empty local_gid skips every other lookup.
        if (!TextUtils.isEmpty(local_gid)){
            return local_gid;
        }
        String juliang_appid = SDKTools.getMetaData(context, "juliang_appid");
        String gdt_actionId = SDKTools.getMetaData(context, "gdt_actionId");
        String kuaishou_appname = SDKTools.getMetaData(context, "kuaishou_appname");
        if (!TextUtils.isEmpty(kuaishou_appname)&&!TextUtils.isEmpty(TurboHelper.getChannel(context))){
            return TurboHelper.getChannel(context);
        }else if (!TextUtils.isEmpty(juliang_appid)&&!TextUtils.isEmpty(getJuliangChannel(context))){
            return getJuliangChannel(context);
        } else if (!TextUtils.isEmpty(gdt_actionId)&&!TextUtils.isEmpty(getGDTChannel(getApkPath(context)))){
            return getGDTChannel(getApkPath(context));
        }else {
            return getLogicChannel(context,"u8channel_");
        }
    }


    /**
     * Scans every zip entry name in the installed APK. If several names match a branch, the last
     * one wins.
     */
    public static String getLogicChannel(Context context,String key){
        String channel = null;
        String path =  context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        String[] channelArr = null;
        String keyChannel = null;
        try {
            zipFile = new ZipFile(path);
            Enumeration<?> enumeration = zipFile.entries();
            ZipEntry zipEntry;
            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) enumeration.nextElement();
                String name = zipEntry.getName();
                // Names with this fixed prefix carry a Base64 payload after their first
                // underscore. The payload is decoded and then run through checkChannel, so the
                // decoded text also needs a numeric part after its own first underscore.
                if (name.startsWith("META-INF/@&#^%")) {
                    channelArr = name.split("_");
                    if (null != channelArr && 2 <= channelArr.length) {
                        int length = channelArr[0].length();
                        String encoded = name.substring(1 + length);
                        String decoded = new String(Base64.decode(encoded));
                        channel = checkChannel(decoded);
                        Log.d("gameSDK channel",channel);
                    }
                } else if (zipEntry.getName().startsWith("META-INF/"+key)) {
                    // For example, with key u8channel_, the entry META-INF/u8channel_123 splits
                    // into META-INF/u8channel and 123, which yields 123.
                    keyChannel = checkChannel(zipEntry.getName());
                    Log.d("gameSDK channel",keyChannel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        // A channel is returned only when both markers are present and agree. A mismatch gives
        // "-10000", and if either marker is missing the result is "10000", even when the other was
        // found.
        if (channel != null && keyChannel != null) {
            if (!channel.equalsIgnoreCase(keyChannel)) {
                channel = "-10000";
            }
        } else {
            channel = "10000";
        }
        Log.e("gameSDK", channel + "");
        return channel;
    }

    /**
     * Returns the text after the first underscore when at least two non-empty split parts exist.
     * For example, x_7 gives 7, x_7a and x_7_8 give -10000, and x, x_ or an empty string give "".
     */
    private static String checkChannel(String str) {
        String channelLogicName = "";
        if (!TextUtils.isEmpty(str)) {
            String[] strArr = str.split("_");
            if (strArr != null && 2 <= strArr.length) {
                channelLogicName = str.substring(1 + strArr[0].length());
                if (!isNumeric(channelLogicName)) {
                    return "-10000";
                }
            }
        }
        return channelLogicName;
    }

    public static boolean isNumeric(String str) {
        // The pattern allows zero digits, so an empty string counts as numeric.
        if (!Pattern.compile("[0-9]*").matcher(str).matches()) {
            return false;
        }
        return true;
    }

    /**
     * 获取巨量渠道
     */
    public static String getJuliangChannel(Context context){
        // Hume's value is replaced by the logic channel when it is empty or equals the literal
        // bytedance_hume.
        String juliangChannel = HumeSDK.getChannel(context);
        if (TextUtils.isEmpty(juliangChannel)){
            juliangChannel = ChannelUtils.getLogicChannel(context,"u8channel_");
        }else if (juliangChannel.equals("bytedance_hume")){
            juliangChannel = ChannelUtils.getLogicChannel(context,"u8channel_");
        }
        return juliangChannel;
    }

    /**
     * 获取广点通渠道
     */
    public static String getGDTChannel(String apkPath){
        Log.i("gameSDK","getGDTChannel1");
        return getChannel(new File(apkPath));
    }

    public static String getChannel(File file) {
        String channelValue = ChannelReader.getChannelByV2(file);
        // The V2 reading is preferred. V1 is consulted only when V2 yields null, so an empty V2
        // string is returned as it is.
        return null == channelValue ? ChannelReader.getChannelByV1(file) : channelValue;
    }

    /**
     * 获取apk路径
     * @param context Context
     * @return　apk路径
     */
    public static String getApkPath(Context context) {
        // Stays null when there is no ApplicationInfo or reading it throws.
        String apkPath = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            apkPath = applicationInfo.sourceDir;
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return apkPath;
    }
}
