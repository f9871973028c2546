/*
 * Callback interface with a single method, onInit, which receives an oaid string.
 */
package com.meldelin.plugin_core.listener;

public interface OaidInitCallBack {
    void onInit(String oaid);
}
