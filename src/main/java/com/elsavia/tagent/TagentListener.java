package com.elsavia.tagent;

import android.content.Context;

import java.util.HashMap;

/** What the SDK hands its counted events to. */
public interface TagentListener {
    void init(Context context, TagentInit tagentInit);

    void onEvent(String action, HashMap<String, String> fields);
}
