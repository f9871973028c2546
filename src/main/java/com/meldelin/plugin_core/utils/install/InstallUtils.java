/*
 * Checks a downloaded APK against an optional MD5 and hands it to ApkUtils.install on the
 * handler's thread. The path is remembered in gameFile so that rmoveInstalledFile can delete the
 * package later. openApp finds an installed app by its visible label and launches it. Call install
 * before rmoveInstalledFile, or there is no file to delete.
 */
package com.meldelin.plugin_core.utils.install;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.meldelin.plugin_core.utils.ApkUtils;
import com.meldelin.plugin_core.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class InstallUtils {
    public static File gameFile;
    /**
     * The Handler binds to the looper of the thread that first loads this class, and posted
     * installs run on that thread.
     */
    private static Handler mHandler = new Handler();

    public static boolean install(final String md5, final String filePath,
                                  final Context context) {
        // gameFile is set even when the file is missing or fails the check, so rmoveInstalledFile
        // always targets the last path passed in.
        File file = gameFile = new File(filePath);
        try {

            if (file.exists()) {
                // A null or empty md5 skips the check. The expected value is trimmed and compared
                // ignoring case, so uppercase hex matches fileMd5's lowercase output.
                if (!TextUtils.isEmpty(md5) && !md5.trim().equalsIgnoreCase(fileMd5(file))) {
                    LogUtil.d("安装包校验失败： " + file.getPath());
                    return false;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 启动安装apk的activty
                        ApkUtils.install(context, file);
                    }
                });
                // true only means the installer launch was queued, not that installation finished.
                return true;
            }
        } catch (Exception e) {
        }
        // A missing file, or any exception while hashing, gives false.
        return false;
    }

    private static String fileMd5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            // Reading in 8 KB chunks keeps large APKs out of memory as a whole.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking with 0xff turns byte -1 into 255, which prints as "ff". The 16 digest bytes
            // give 32 hex characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static void rmoveInstalledFile(Context ctx) {
        if (gameFile != null && gameFile.exists()) {
            LogUtil.d("删除安装包文件： " + gameFile.getPath());
            gameFile.delete();
        }
    }

    /**
     * 跳转应用
     */
    public static void openApp(final Activity activity, String appName) {
        PackageManager packageManager = activity.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null && !pinfo.isEmpty()) {
            String packageName = "";
            for (int i = 0; i < pinfo.size(); i++) {
                // Each package's label is compared, so if several apps share a label the last
                // match wins.
                if (appName.equals(pinfo.get(i).applicationInfo.loadLabel(activity
                        .getPackageManager()).toString())) {
                    packageName = pinfo.get(i).applicationInfo.packageName;
                }
            }

            if (!TextUtils.isEmpty(packageName)) {
                final Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    // The launch intent starts the app in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.startActivity(intent);
                        }
                    });
                }
            }
        }
    }
}
