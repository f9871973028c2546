/*
 * Gives every IActivityCallback method an empty body, so a subclass overrides only the lifecycle
 * events it handles. Both onCreate overloads are separate no-ops. onConfigurationChanged is an
 * extra no-op that IActivityCallback does not declare, so a subclass can override it without an
 * @Override mismatch.
 */
package com.belnotec.yegameSdk.yegame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * IActivityCallback 的空实现，按需覆盖
 */
public abstract class ActivityCallbackAdapter implements IActivityCallback {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
