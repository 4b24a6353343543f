package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.util.events.middleware.EventProcessingOptions;
import com.calvavex.wsd.tns.util.events.server.EventServiceImpl;

import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The event service of a running server asks one processor of each class after the factory is
 * recreated, as its documentation advises once a new processor class is registered.
 */
public class MasterCorrelatorFactoryTest
{
	/** The processors of this class that the event service has asked. */
	static Vector s_asked = new Vector();

	/** An event processor of a class registered at run time. */
	public static class AskedProcessor extends EventAlertGenerator
	{
		public int getEventProcessorType()
		{
			if (!s_asked.contains(this))
				s_asked.addElement(this);
			return super.getEventProcessorType();
		}
	}

	@Test
	public void aRecreatedFactoryReplacesTheProcessorsOfThePreviousOne()
	{
		DiscoveryClient.startServer();
		MasterCorrelatorFactory.getInstance();
		MasterCorrelatorFactory.addProcessorClass(AskedProcessor.class);
		MasterCorrelatorFactory factory = MasterCorrelatorFactory.recreateInstance();
		EventServiceImpl.instance().setEventProcessorOptions(new EventProcessingOptions());
		assertEquals(1, s_asked.size());
		assertEquals(factory.getEventProcessor(AskedProcessor.class), s_asked.elementAt(0));
	}
}
