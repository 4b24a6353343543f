/*
 * Callback receiving the event total pushed whenever the ager's count changes.
 */
package com.calvavex.wsd.tns.util.events.server;

public interface EventCountListener
{
	public void eventCountChanged(int total);
}
