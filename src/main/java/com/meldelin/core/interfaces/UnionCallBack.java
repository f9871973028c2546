/*
 * Result callback: an object on success, a message string on failure.
 */
package com.meldelin.core.interfaces;

public interface UnionCallBack {
    void onSuccess(Object data);

    void onFailure(String data);
}
