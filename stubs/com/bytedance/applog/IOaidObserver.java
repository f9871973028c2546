/*
 * Stand-in for the OAID callback of ByteDance's attribution SDK (AppLog's IOaidObserver and its
 * Oaid, which carries the id).
 */
package com.bytedance.applog;

public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
