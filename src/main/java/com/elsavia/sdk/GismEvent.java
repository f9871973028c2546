package com.elsavia.sdk;

import java.util.HashMap;

/** One event for GismSDK.onEvent: an action and its fields (GismEventBuilder makes them). */
public final class GismEvent {
    final String action;
    final HashMap<String, String> fields = new HashMap<>();

    GismEvent(String action) {
        this.action = action;
    }

    /** Values go into "`"-separated lines of the saved files: those and line breaks are left out. */
    GismEvent put(String name, String value) {
        fields.put(name, value == null ? "" : value.replaceAll("[`\\r\\n]", " "));
        return this;
    }
}
