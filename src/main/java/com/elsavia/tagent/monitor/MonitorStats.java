/*
 * Keeps each count as decimal text in its own file in one folder; addCount reads, adds and
 * rewrites a count under the class lock, and appendLog adds lines that start with a timestamp.
 * Until init has made or found the folder, reads give 0 and writes are dropped.
 */
package com.elsavia.tagent.monitor;

import android.content.Context;

import com.elsavia.tagent.TagentUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Debug-only counts of the event store, kept in small files of the app (files/tagent_monitor):
 * events saved (on_event.log), files saved (save_file.log) and files taken for upload (get_file.log)
 * since the last good upload, and a log of good uploads.
 */
public final class MonitorStats {
    static final String EVENTS = "on_event.log";
    static final String SAVED = "save_file.log";
    static final String TAKEN = "get_file.log";
    private static volatile File dir;

    private MonitorStats() {
    }

    public static void init(Context context) {
        File d = new File(context.getFilesDir(), "tagent_monitor");
        // dir stays null when the folder can't be made, which quietly turns every count off.
        if (d.isDirectory() || d.mkdirs()) {
            dir = d;
        }
    }

    public static int eventCount() {
        return readCount(EVENTS);
    }

    public static int saveCount() {
        return readCount(SAVED);
    }

    public static int getCount() {
        return readCount(TAKEN);
    }

    /**
     * The read and the write happen under the same lock, so two adds don't lose one: a file
     * holding 7, plus 3, becomes 10.
     */
    static synchronized void addCount(String name, int delta) {
        writeCount(name, readCount(name) + delta);
    }

    private static int readCount(String name) {
        File d = dir;
        if (d == null) {
            return 0;
        }
        try {
            return Integer.parseInt(new String(Files.readAllBytes(new File(d, name).toPath()), StandardCharsets.UTF_8).trim());
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    public static synchronized void writeCount(String name, int count) {
        write(name, String.valueOf(count), false);
    }

    public static synchronized void appendLog(String name, String line) {
        write(name, TagentUtil.nowString() + "," + line + "\n", true);
    }

    private static void write(String name, String text, boolean append) {
        File d = dir;
        if (d == null) {
            return;
        }
        // Overwrites for counts and appends for logs; a failed write is dropped without a trace.
        try (FileWriter writer = new FileWriter(new File(d, name), append)) {
            writer.write(text);
        } catch (IOException ignored) {
        }
    }
}
