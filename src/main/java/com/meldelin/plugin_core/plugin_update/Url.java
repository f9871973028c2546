/*
 * Declares an empty public class with no fields or methods.
 */
package com.meldelin.plugin_core.plugin_update;

public class Url {
}
