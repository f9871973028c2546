/*
 * Abstract IListener that declares no members, so subclasses implement every callback.
 */
package com.meldelin.plugin_common_classes.listener;

public abstract class ChannelListener implements IListener {

}
