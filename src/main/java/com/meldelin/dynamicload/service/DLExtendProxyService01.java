/*
 * Empty subclass of DLProxyService that adds no members and inherits all of its behaviour
 * unchanged.
 */
package com.meldelin.dynamicload.service;

import com.meldelin.dynamicload.DLProxyService;

public class DLExtendProxyService01 extends DLProxyService {
}
