package com.elsavia.tagent;

import java.util.HashMap;

/** Event counts not yet saved, by key (action and fields). Used on TagentManager's work thread only. */
public final class EventCache {
    final HashMap<String, Integer> counts = new HashMap<>();

    public HashMap<String, Integer> getCounts() {
        return counts;
    }

    public int size() {
        return counts.size();
    }
}
