/*
 * Empty subclass of ReturnCode, so the shared result constants are also reachable through this
 * class name.
 */
package com.meldelin.plugin_common_classes;

public class BelnoTecCode extends ReturnCode{
}
