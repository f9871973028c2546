/*
 * Start settings built by Builder and read by GismSDK.init from the same package. Builder turns
 * null strings into "", so appId, appName and channel are never null. The given context is reduced
 * to its application context when build runs.
 */
package com.elsavia.sdk;

import android.app.Application;
import android.content.Context;

/** What the app starts the SDK with: its application, UC app id, app name and channel. */
public final class GismConfig {
    final Application application;
    final String appId;
    final String appName;
    final String channel;

    private GismConfig(Builder builder) {
        // This line runs in build(), so a null context fails there rather than in newBuilder.
        this.application = (Application) builder.context.getApplicationContext();
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.channel = builder.channel;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        /**
         * Defaults of "" mean an unset value and an explicit null end up the same.
         */
        private String appId = "";
        private String appName = "";
        private String channel = "";

        private Builder(Context context) {
            this.context = context;
        }

        public Builder appID(String appId) {
            this.appId = appId == null ? "" : appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName == null ? "" : appName;
            return this;
        }

        public Builder appChannel(String channel) {
            this.channel = channel == null ? "" : channel;
            return this;
        }

        /**
         * Each call makes a new GismConfig, so one Builder can produce several configs.
         */
        public GismConfig build() {
            return new GismConfig(this);
        }
    }
}
