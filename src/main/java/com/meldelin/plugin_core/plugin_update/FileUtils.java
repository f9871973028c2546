/*
 * Static file helpers: copying and moving with 1024-byte buffers, MD5 hashing for comparing files,
 * deleting, writing and reading small text files, and listing a directory. Each method catches its
 * own exceptions and only prints them. Callers therefore learn of a failure only through return
 * values such as false, "" or null, and not at all from the void methods.
 */
package com.meldelin.plugin_core.plugin_update;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.meldelin.plugin_core.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 文件操作类
 *
 */
public class FileUtils {

    /**
     * 复制文件
     *
     * @param src （源文件）
     * @param target （目标文件）
     */
    public static void copyFile(File src, File target) {
        // FileOutputStream creates target or truncates it, and the data is copied byte for byte until
        // read returns -1.
        try (FileInputStream fis = new FileInputStream(src);
             FileOutputStream fos = new FileOutputStream(target)) {
            byte[] buf = new byte[1024];
            int c;
            while ((c = fis.read(buf)) != -1) {
                fos.write(buf, 0, c);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动文件
     *
     * @param src
     * @param target
     */
    public static void moveFile(File src, File target) {
        // Moves by copying and then deleting, so it also works between different filesystems. src
        // is deleted only after both streams have closed without an exception.
        try (FileInputStream fis = new FileInputStream(src);
             FileOutputStream fos = new FileOutputStream(target)) {
            byte[] buf = new byte[1024];
            int c;
            while ((c = fis.read(buf)) != -1) {
                fos.write(buf, 0, c);
            }
            fos.flush();
            fos.close();
            fis.close();
            src.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制文件
     *
     * @param is
     * @param targetFile
     */
    public static void copyFile(InputStream is, String targetFile) {
        // This method closes the passed-in stream once the copy succeeds, so the caller must not
        // read from it afterwards.
        try {
            File file = new File(targetFile);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int c;
            while ((c = is.read(buf)) != -1) {
                fos.write(buf, 0, c);
            }
            fos.flush();
            fos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when both hashes are non-empty and equal. A missing file or a read error
     * yields "" from getMd5ByFile and so gives false, even when both files are missing.
     */
    public static boolean compareMd5(File firstFile, File secFile) {

        try {
            String md5Str1 = getMd5ByFile(firstFile);
            String md5Str2 = getMd5ByFile(secFile);
            LogUtil.d("compareMd5 firstMd5=" + md5Str1 + ",secondMd5=" + md5Str2);
            if (!TextUtils.isEmpty(md5Str1) && !TextUtils.isEmpty(md5Str2)) {
                if (md5Str1.equals(md5Str2)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 读取文件md5
     *
     * @param file
     * @return
     */
    public static String getMd5ByFile(File file) {
        String value = "";
        // A path that does not exist, or that is a directory, returns "" without hashing.
        if (file.exists() && file.isFile()) {
            int numRead = 0;
            byte[] buf = new byte[2048];
            try (FileInputStream fis = new FileInputStream(file)) {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                while ((numRead = fis.read(buf, 0, buf.length)) != -1) {
                    messageDigest.update(buf, 0, numRead);
                }
                byte[] bytes = messageDigest.digest();
                StringBuffer md5Str = new StringBuffer();
                for (int i = 0; i < bytes.length; i++) {
                    // & 0xff turns the signed byte into 0..255. Values below 0x10 get a leading 0
                    // so every byte becomes two hex digits: byte 0x0a gives "0a", not "a", and a
                    // finished hash is always 32 characters.
                    int tempInt = bytes[i] & 0xff;
                    if (tempInt < 0x10) { //小于16的前面补0
                        md5Str.append("0");
                    }
                    md5Str.append(Integer.toHexString(tempInt));
                }
                value = md5Str.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 文件删除
     *
     * @param pathString
     */
    public static void deleteFile(String pathString) {
        // Deleting a missing path does nothing.
        File file = new File(pathString);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 在文件中存储信息
     *
     * @param filename
     * @param info
     */
    public static void saveInfoInFile(String filename, String info) {
        // Overwrites the whole file with info, encoded in the platform default charset, which is
        // UTF-8 on Android.
        try {
            File file = new File(filename);
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(info.getBytes());
            fos.close();
            LogUtil.d("saveInfoInFile:" + info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readSaveFileStr(Context context, String path) {
        String saveFileInfo = "";
        try {
            // Returns "" when the path does not exist, when READ_EXTERNAL_STORAGE has not been
            // granted, or when reading throws.
            if (new File(path).exists()) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    return saveFileInfo;
                }
                try (FileInputStream fin = new FileInputStream(path)) {
                    byte[] buf = new byte[1024];
                    // the bytes are decoded once, so a character split across two reads stays whole
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    int len;
                    while ((len = fin.read(buf)) > 0) {
                        bytes.write(buf, 0, len);
                    }
                    LogUtil.d("sfdsd readSaveFile: \n" + bytes.toString());
                    saveFileInfo=bytes.toString();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saveFileInfo;
    }
    /**
     * 获取指定目录下的所有文件路径的方法
     * @return
     */
    public static List<String> getFilesAllName(String path){
        File file=new File(path);
        File[] files=file.listFiles();
        // listFiles returns null when the path is not a readable directory, and that case returns
        // null. An empty directory returns an empty list.
        if (files == null){
            LogUtil.e("空目录");
            return null;
        }
        List<String> list=new ArrayList<>();
        for(int i =0; i<files.length; i++){
            list.add(files[i].getAbsolutePath());
        }
        return list;
    }
}
