package com.elsavia.tagent;

import android.content.Context;

import com.elsavia.tool.GismLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The saved event files (encrypted counts) in the app's tagent folder. The files loaded for an
 * upload are deleted when the server took them and kept for the next upload when it did not.
 */
public final class TagentFileStore implements TagentUploader.Listener {
    /** Told when the files of an upload were dealt with. */
    public interface Callback {
        void onCompleted();
    }

    public static final class Options {
        /** At most this many files are kept; the oldest go first. */
        public int maxFiles = 50;

        @Override
        public String toString() {
            return "{maxFiles=" + maxFiles + "}";
        }
    }

    private static final String PREFIX = "tg_";
    private final Context context;
    private final List<File> pending = new ArrayList<>();
    private int sequence = 0;
    public Options options = new Options();
    public TagentCrypto crypto;
    public Callback callback;

    public TagentFileStore(Context context, TagentParams params) {
        this.context = context.getApplicationContext();
        this.crypto = new TagentCrypto(params.appKey);
    }

    private File dir() {
        String path = TagentUtil.getCacheDir(context);
        return path == null ? null : new File(path);
    }

    /** The saved files, oldest first. */
    private File[] files(File dir) {
        File[] files = dir == null ? null : dir.listFiles((d, name) -> name.startsWith(PREFIX));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
        return files;
    }

    public boolean save(byte[] data) {
        File dir = dir();
        if (dir == null || data == null || data.length == 0) {
            return false;
        }
        File file = new File(dir, String.format("%s%013d_%04d", PREFIX, System.currentTimeMillis(), sequence++ % 10000));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            GismLog.log("TagentFileStore", "save failed: " + e);
            file.delete();
            return false;
        }
        File[] files = files(dir);
        for (int i = 0; i < files.length - Math.max(1, options.maxFiles); i++) {
            files[i].delete();
        }
        return true;
    }

    /** The contents of the saved files, which stay pending until the upload's result. */
    public List<String> loadFromFile() {
        pending.clear();
        List<String> contents = new ArrayList<>();
        for (File file : files(dir())) {
            try {
                String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                if (content.isEmpty()) {
                    file.delete();
                    continue;
                }
                contents.add(content);
                pending.add(file);
            } catch (IOException e) {
                GismLog.log("TagentFileStore", "read failed: " + e);
            }
        }
        return contents;
    }

    @Override
    public void onUploadResult(int errCode) {
        if (errCode == 0) {
            for (File file : pending) {
                file.delete();
            }
        }
        GismLog.log("TagentFileStore", (errCode == 0 ? "deleted " : "kept ") + pending.size() + " files");
        pending.clear();
        if (callback != null) {
            callback.onCompleted();
        }
    }
}
