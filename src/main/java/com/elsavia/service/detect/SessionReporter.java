package com.elsavia.service.detect;

/** Hears what ForegroundTracker measures. */
public interface SessionReporter {
    /** Time in the foreground (ms) since the last report, the session's start time, and "page:ms:created|" per page. */
    void onSessionEnd(long foregroundTime, long startTime, String pageLog);

    /** A session was started: its id, whether this device had sessions before, whether the id was stored. */
    void onSessionResult(long sessionId, boolean fromLocal, boolean success);
}
