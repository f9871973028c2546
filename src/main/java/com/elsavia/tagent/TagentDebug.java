package com.elsavia.tagent;

/** Debug switch of the event store: logs and monitor counts (GismSDK.debug() turns it on). */
public final class TagentDebug {
    public static volatile boolean debug = false;

    private TagentDebug() {
    }
}
