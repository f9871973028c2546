/*
 * Stand-in for the log sink of ByteDance's attribution SDK (AppLog's ILogger).
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
