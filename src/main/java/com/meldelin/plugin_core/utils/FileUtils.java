/*
 * Provides static file helpers: write or read a small text file, copy a file or a stream, compare
 * two files by MD5, and delete a path. The helpers share no state. Most catch and print their own
 * exceptions and return quietly, so callers learn of failure only through the return value (""
 * from readSaveFileStr, false from compareMd5, null from getMd5ByFile) or not at all for the void
 * methods. compareMd5 is built on getMd5ByFile, and both produce hex strings in the same format,
 * so their results are comparable.
 */
package com.meldelin.plugin_core.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

    // 保存数据到本地文件
    public static void saveInfoInFile(String filePath, String saveData) {
        try {
            File file = new File(filePath);
            // createNewFile does nothing if the file already exists. The FileOutputStream opened
            // next truncates it, so the file ends up holding exactly saveData.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            fos.write(saveData.getBytes());
            fos.close();
            Log.d("gamesdk", "saveInfoInFile:" + saveData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 读取本地文件内容
    public static String readSaveFileStr(String filePath) {
        FileInputStream fis;
        String result = "";
        try {
            File file = new File(filePath);
            // A missing file is not an error: the method returns "", the same value it returns
            // after a read exception.
            if (file.exists()) {
                fis = new FileInputStream(filePath);
                byte data[] = new byte[1024];// 用于存储每次从流中读取到的数据
                // 先收齐字节再解码，跨块的多字节字符不被拆开
                ByteArrayOutputStream builder = new ByteArrayOutputStream();
                int len = 0;// 每次从流中读取到的数据字节长度
                while ((len = fis.read(data)) > 0) {
                    builder.write(data, 0, len);
                }
                Log.d("msg", "readSaveFile: \n" + builder.toString());
                result = builder.toString();
                fis.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void copyFile(File src, File dst) {
        try (FileInputStream in = new FileInputStream(src);
             FileOutputStream out = new FileOutputStream(dst)) {

            byte[] buff = new byte[1024];
            int len = 0;
            // read returns -1 only at end of stream. A positive len is copied as is, so the last,
            // shorter chunk is written without padding.
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
            // dst is created or truncated when the output stream opens, so after a copy it holds
            // exactly the bytes of src.
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将输入流复制到指定文件
     */
    public static void copyFile(InputStream in, String targetFilePath) {
        FileOutputStream out;
        try {
            File file = new File(targetFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file);

            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
            out.flush();
            out.close();
            // The caller's stream is closed here, so the caller must not reuse it after a
            // successful copy.
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断两个文件md5是否相等
     */
    public static boolean compareMd5(File file1, File file2) {
        try {
            String firstMd5 = FileUtils.getMd5ByFile(file1);
            String secondMd5 = FileUtils.getMd5ByFile(file2);
            LogUtil.d("compareMd5 firstMd5=" + firstMd5 + ",secondMd5=" + secondMd5);
            // Both hashes must be non-empty and equal. A null from getMd5ByFile (digest failure)
            // or a missing file (the catch below) makes the result false, even for two missing
            // files.
            if ((!TextUtils.isEmpty(firstMd5)) &&(!TextUtils.isEmpty(secondMd5))&& firstMd5.equals(secondMd5)) {
                return true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 计算文件的md5值，出错时返回null
     */
    public static String getMd5ByFile(File file) throws FileNotFoundException {
        String value = null;
        // The file is opened outside the try block, so a FileNotFoundException reaches the caller
        // instead of being turned into null.
        FileInputStream in = new FileInputStream(file);
        try {

            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");

            while (true) {
                int len = in.read(buffer, 0, 1024);
                if (len == -1)
                    break;
                digest.update(buffer, 0, len);
            }
            // Signum 1 makes the 16-byte digest a positive number. %032x keeps its leading zeros,
            // so the hash has 32 hex digits, as the server's MD5 for the plugin has.
            BigInteger bi = new BigInteger(1, digest.digest());
            value = String.format("%032x", bi);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return value;
    }


    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        // A path that doesn't exist is skipped silently, and the boolean result of delete is
        // ignored.
        if (file.exists()) {
            file.delete();
        }
    }

    private void saveMessageToSDCard(Context context, String message) {
        String logPath = "";
        if (context.getExternalCacheDir() != null) {
            logPath = context.getExternalCacheDir().getPath() + File.separator + "message" + File.separator;
        } else {
            logPath = context.getCacheDir().getAbsolutePath() + File.separator + "message" + File.separator;
        }
        File localFile = new File(logPath);
        if (!localFile.exists()) {
            localFile.mkdirs();
        }
        long timemillis = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date time = new Date(timemillis);
        String format = formatter.format(time);
        File file = new File(logPath + "message" + format + ".trace");
        PrintWriter pWriter;
        try {
            pWriter = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pWriter.println("android版本号：" + android.os.Build.VERSION.RELEASE);
            pWriter.println("android版本号API：" + android.os.Build.VERSION.SDK_INT);
            pWriter.println("手机制造商:" + Build.MANUFACTURER);
            pWriter.println("手机型号：" + android.os.Build.MODEL);
            pWriter.println("message：" + message);
            pWriter.close();
        } catch (Exception e) {
        }
    }
}
