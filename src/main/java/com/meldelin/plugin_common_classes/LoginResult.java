/*
 * Holds the outcome of a login as three plain string fields, uid, user_name and extension, each
 * with a getter and setter and no checks; unset fields read as null.
 */
package com.meldelin.plugin_common_classes;

public class LoginResult {
    private String uid;
    private String user_name;
    private String extension;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
