/*
 * Stand-in for the OAID callback of Kuaishou's attribution SDK (OAIDListener).
 */
package com.kwai.monitor.log;

public interface OAIDListener {
    void OnOAIDValid(String oaid);
}
