/*
 * Static helpers used by the tagent code: an MD5 hex digest, local time formatting, a cached
 * per-app storage directory, an install time kept in preferences, gzip compression and two device
 * identifiers. The identifiers are cached in volatile fields and looked up off the calling thread.
 * The first call stores an empty string and starts the lookup, so callers get "" until the
 * background work writes the result.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.thread.BackgroundExecutor;
import com.elsavia.tool.DeviceInfo;
import com.elsavia.tool.GismLog;
import com.elsavia.tool.SpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public final class TagentUtil {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static String cacheDir = null;

    private static volatile String utdid = null;
    private static volatile String oaid = null;

    /**
     * Hex-encodes the MD5 of the text's UTF-8 bytes as 32 lowercase characters, high nibble first;
     * e.g. a digest byte 0x3f becomes "3f". Returns "" if MD5 or UTF-8 is unavailable.
     */
    public static String md5(String text) {
        try {
            byte[] bytes = text.getBytes("utf-8");
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();
            int length = digest.length;
            StringBuilder sb = new StringBuilder(length << 1);
            for (int i = 0; i < length; i++) {
                // The & 240 then >> 4 picks the high nibble as 0 to 15 even for negative bytes;
                // e.g. byte 0xAF gives 10, then 15 from & 15.
                byte value = (byte) (digest[i] & 255);
                sb.append(HEX_DIGITS[(value & 240) >> 4]);
                sb.append(HEX_DIGITS[value & 15]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String nowString() {
        return formatTime(System.currentTimeMillis());
    }

    public static String formatTime(long millis) {
        // A new SimpleDateFormat is made on each call, in the default time zone and locale; the
        // class is not thread-safe, so it is not shared between calls.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Returns the tagent/ directory under the app data dir, with a trailing separator, and creates
     * it on first use. The path is cached only once the directory exists, so a failed attempt
     * returns null and is retried on the next call.
     */
    public static String getCacheDir(Context context) {
        if (TextUtils.isEmpty(cacheDir)) {
            try {
                String path = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir + File.separator + "tagent" + File.separator;
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdir();
                }
                if (file.exists()) {
                    cacheDir = path;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (TagentDebug.debug) {
                    Log.e("TagentTool", e.toString());
                }
            }
        }
        return cacheDir;
    }

    public static void saveInstallTime(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = SpUtil.getPrefs(context).edit();
        // Stored in seconds, not milliseconds.
        edit.putLong("eeb27eb51b21", System.currentTimeMillis() / 1000);
        edit.apply();
    }

    public static long getInstallTime(Context context) {
        long nowSeconds = System.currentTimeMillis() / 1000;
        // Without a context, the current time in seconds is returned; with one, the stored value,
        // or -2 if none was saved.
        return context == null ? nowSeconds : SpUtil.getPrefs(context).getLong("eeb27eb51b21", -2L);
    }

    /**
     * Returns null for null or empty input, otherwise the gzip-compressed bytes; the stream is
     * closed before the buffer is read so the gzip trailer is included.
     */
    public static byte[] gzip(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        GZIPOutputStream gzipStream = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            gzipStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipStream.write(data);
            gzipStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                gzipStream.close();
                byteArrayOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Double-checked under the TagentConfig class lock so only the first caller starts a lookup;
     * "" marks a lookup in progress and is returned until the new thread stores its result.
     */
    public static String getUtdid(Context context) {
        if (utdid == null) {
            synchronized (TagentConfig.class) {
                if (utdid == null) {
                    utdid = "";
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            long currentTimeMillis = System.currentTimeMillis();
                            utdid = DeviceInfo.getUtdid(context);
                            GismLog.log("utdid = " + utdid + " , time cost: " + (System.currentTimeMillis() - currentTimeMillis));
                        }
                    }).start();
                }
            }
        }
        return utdid;
    }

    /**
     * Same pattern as getUtdid, but the lookup runs on BackgroundExecutor rather than on a new
     * thread; the first-upload path calls this to start the lookup before it waits.
     */
    public static String getOaid(Context context) {
        if (oaid == null) {
            synchronized (TagentConfig.class) {
                if (oaid == null) {
                    oaid = "";
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public final void run() {
                            long currentTimeMillis = System.currentTimeMillis();
                            oaid = DeviceInfo.getOaid(context);
                            GismLog.log("oaid = " + oaid + " , time cost: " + (System.currentTimeMillis() - currentTimeMillis));
                        }
                    });
                }
            }
        }
        return oaid;
    }
}
