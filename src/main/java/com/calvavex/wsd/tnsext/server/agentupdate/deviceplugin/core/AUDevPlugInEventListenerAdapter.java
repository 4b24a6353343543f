/*
 * Passes agent update events on to device plug-in listeners, but only when the event is an
 * AUDevPlugInEvent. Listeners are kept in registration order, starting with the one given to the
 * constructor and growing through addListener, and notify calls each one in that order on the
 * caller's thread.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import com.calvavex.wsd.tnsext.server.agentupdate.AUEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.AUEventListenerInterface;

import java.util.ArrayList;
import java.util.Iterator;

public class AUDevPlugInEventListenerAdapter implements AUEventListenerInterface
{
	private ArrayList observers = new ArrayList();

	/**
	 * Constructor for AUDevPlugInEventListenerAdapter.
	 */
	public AUDevPlugInEventListenerAdapter(
		AUDevPlugInEventListenerInterface observer)
	{
		super();
		observers.add(observer);		
	}

	/**
	 * @see com.calvavex.wsd.tnsext.server.agentupdate.AUEventListenerInterface#actionAUEvent(AUEvent)
	 */
	public void actionAUEvent(AUEvent event)
	{
		// Any other AUEvent subclass is dropped without notice.
		if(event instanceof AUDevPlugInEvent)
		{
			notify((AUDevPlugInEvent)event);		
		}
	}
	
	public void notify(AUDevPlugInEvent event)
	{
		Iterator iterator = observers.iterator();
		while(iterator.hasNext())
		{
			AUDevPlugInEventListenerInterface eventInterface = (AUDevPlugInEventListenerInterface)iterator.next();
			// If a listener throws, the listeners after it are not called for this event.
			eventInterface.actionAUDevPlugInEvent(event);
		}
	}

	public void addListener(AUDevPlugInEventListenerInterface observer)
	{
		observers.add(observer);		
	}

}
