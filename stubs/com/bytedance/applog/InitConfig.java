/*
 * Stand-in for the settings of ByteDance's attribution SDK (AppLog's InitConfig), a plain
 * stand-in: it holds what it receives for AppLog to log, and the logger AppLog also reports to
 * when logging is enabled.
 */
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;
    int uriConfig;
    boolean autoStart;
    boolean autoTrackEnabled;
    boolean enablePlay;
    boolean logEnable;
    boolean macEnable;
    boolean androidIdEnabled;
    ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setMacEnable(boolean macEnable) {
        this.macEnable = macEnable;
    }

    public void setAndroidIdEnabled(boolean androidIdEnabled) {
        this.androidIdEnabled = androidIdEnabled;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " channel=" + channel + " uriConfig=" + uriConfig + " autoStart=" + autoStart
                + " autoTrackEnabled=" + autoTrackEnabled + " enablePlay=" + enablePlay + " logEnable=" + logEnable
                + " macEnable=" + macEnable + " androidIdEnabled=" + androidIdEnabled;
    }
}
