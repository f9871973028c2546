/*
 * Subclasses FileProvider without changes, giving the SDK its own provider class name.
 */
package com.belnotec.yegameSdk.yegame.base;

import android.support.v4.content.FileProvider;

public class FENROTIXFileProvider extends FileProvider {
}
