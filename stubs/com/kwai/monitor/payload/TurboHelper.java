/*
 * Stand-in for the channel reader of Kuaishou's attribution SDK (TurboHelper): getChannel hands
 * on to ChannelReader on the app's own APK (V2 signing block first, then the V1 ZIP comment) and
 * logs what it found under the tag "TurboAgent".
 */
package com.kwai.monitor.payload;

import android.content.Context;
import android.util.Log;

import com.leon.channel.reader.ChannelReader;

import java.io.File;

public class TurboHelper {

    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        String channel = apk == null ? null : ChannelReader.getChannelByV2(new File(apk));
        if (channel == null && apk != null) {
            channel = ChannelReader.getChannelByV1(new File(apk));
        }
        Log.i("TurboAgent", "getChannel " + apk + " -> " + channel);
        return channel;
    }
}
