/*
 * Callback with two outcomes for an exit request: leave the game or continue playing.
 */
package com.meldelin.plugin_common_classes.callback;

public interface ZwExitCallback {
    public  void onExitGame();

    public void onContinue();
}
