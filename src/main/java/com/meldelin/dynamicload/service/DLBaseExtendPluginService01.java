/*
 * Empty subclass of DLBasePluginService that adds no members and inherits all of its behaviour
 * unchanged.
 */
package com.meldelin.dynamicload.service;

import com.meldelin.dynamicload.DLBasePluginService;

public class DLBaseExtendPluginService01 extends DLBasePluginService {

}
