/*
 * Application subclass that only defers to the SDK's base application class.
 */
package com.fenrotix.appweb;

import com.belnotec.yegameSdk.yegame.chinaApplication;

public class App extends chinaApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }

}
