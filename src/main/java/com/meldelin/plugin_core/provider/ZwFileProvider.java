/*
 * Subclass of the support library's FileProvider that adds no behaviour and only gives the host
 * its own provider class.
 */
package com.meldelin.plugin_core.provider;

import android.support.v4.content.FileProvider;

public class ZwFileProvider extends FileProvider {
}
