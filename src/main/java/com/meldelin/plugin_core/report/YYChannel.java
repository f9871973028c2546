/*
 * Minimal channel whose only behaviour is resolving and logging the channel id; every other
 * callback is empty. Unlike the other channels, it is built through a public constructor rather
 * than a shared instance.
 */
package com.meldelin.plugin_core.report;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.meldelin.plugin_core.utils.ChannelUtils;

public class YYChannel implements IChannel {

    public YYChannel() {
        Log.i("YYModule", "YYChannel");
    }

    @Override
    public String getChannel(Context context) {
        // Reads the logic channel for the "u8channel_" prefix, the same source TTChannel falls
        // back to, and logs it under "YYModule".
        String shortChlId = ChannelUtils.getLogicChannel(context,"u8channel_");
        Log.i("YYModule", shortChlId);
        return shortChlId;
    }

    @Override
    public void applicationInit(Application context) {

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void register() {

    }

    @Override
    public void login() {

    }

    @Override
    public void pay(String goodName, String goodID, float price) {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }
}
