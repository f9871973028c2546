/*
 * Answer to the user agreement dialog: exactly one of onAgree or onDisAgree.
 */
package com.belnotec.yegameSdk.yegame;

public interface ZW2UserAgrementCallback {
    void onAgree();

    void onDisAgree();
}
