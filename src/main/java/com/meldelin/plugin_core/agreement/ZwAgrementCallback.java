/*
 * A listener with two outcomes that the consent dialogs and AgreementManager use to report accept
 * or decline.
 */
package com.meldelin.plugin_core.agreement;

public interface ZwAgrementCallback {
    void onAgree();
    void onDisAgree();
}
