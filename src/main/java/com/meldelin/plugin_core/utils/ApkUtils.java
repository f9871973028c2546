/*
 * Groups three package-level actions: reading the app's versionCode, restarting the app by
 * relaunching its launch activity and killing the process, and handing an apk file to the system
 * installer.
 */
package com.meldelin.plugin_core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import com.meldelin.plugin_core.provider.ZwFileProvider;

import java.io.File;

public class ApkUtils {
    /**
     * ZwFileProvider 的 authority，与 AndroidManifest 中声明的一致
     */
    private static final String FILE_PROVIDER_AUTHORITY = ".zwfileprovider";

    /**
     * 获取应用版本号，取不到时返回0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 重启应用：重新打开启动页，结束当前进程（插件更新后重新加载）
     */
    public static void relaunchApp(Activity activity) {
        // Null when the app declares no launch activity; the process is then killed with no new
        // start.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // NEW_TASK with CLEAR_TASK opens the launch activity in a fresh task and drops the old
            // back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
        // Killing the process drops every class already loaded, so the next start loads everything
        // again.
        Process.killProcess(Process.myPid());
    }

    /**
     * 打开系统安装界面安装apk，7.0及以上通过 ZwFileProvider 提供文件
     */
    public static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = ZwFileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
