/*
 * Lifecycle hooks for the game activity. onCreate has two overloads, one with the Activity and one
 * without. ActivityCallbackAdapter gives empty versions of all of them.
 */
package com.belnotec.yegameSdk.yegame;

import android.app.Activity;
import android.content.Intent;

/**
 * 游戏Activity的生命周期回调
 */
public interface IActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate();

    void onCreate(Activity activity);

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent newIntent);

    void onStop();

    void onDestroy();

    void onRestart();
}
