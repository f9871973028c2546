package com.elsavia.tagent;

import java.util.HashMap;

/** The settings TagentManager.init takes: app identity, file and upload options, upload pace. */
public final class TagentInit {
    public String appId = "";
    public String appKey = "";
    public String channel = "";
    public String appVersion = "";
    /** Extra fields sent with every upload. */
    public HashMap<String, String> extra = new HashMap<>();
    public TagentFileStore.Options fileOptions = new TagentFileStore.Options();
    public TagentUploader.Options uploadOptions = new TagentUploader.Options();
    /** Save and upload once this many events were counted. */
    public int uploadCount = 20;
    /** Save and upload at this interval, in milliseconds. */
    public long uploadInterval = 60_000L;

    @Override
    public String toString() {
        return "TagentInit{appId=" + appId + ", channel=" + channel + ", appVersion=" + appVersion
                + ", extra=" + extra + ", fileOptions=" + fileOptions + ", uploadOptions=" + uploadOptions
                + ", uploadCount=" + uploadCount + ", uploadInterval=" + uploadInterval + "}";
    }
}
