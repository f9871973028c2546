package com.elsavia.tagent;

/** What the event store is built with: the app key that its file crypto is derived from. */
public final class TagentParams {
    public final String appKey;

    public TagentParams(String appKey) {
        this.appKey = appKey == null ? "" : appKey;
    }
}
