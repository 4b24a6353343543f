package com.calvavex.wsd.tns.server.events;

import static org.junit.Assert.assertFalse;

import com.calvavex.wsd.tns.middleware.events.TrapRegistrationStatusEventSource;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventTypeProcessingOptions;
import com.calvavex.wsd.tns.util.events.middleware.Severity;

import org.junit.Test;

/**
 * The per event type options that the event service keeps for recurring and suppressed events.
 */
public class EventOptionsHandlerTest
{
	/** The options got for an event source may be changed, as documented, without changing the held ones. */
	@Test
	public void optionsOfASourceAreACopy()
	{
		EventOptionsHandler handler = new EventOptionsHandler();
		TrapRegistrationStatusEventSource source = new TrapRegistrationStatusEventSource();
		handler.updateOptions(new Event("info", Severity.INFO, source, false), new EventTypeProcessingOptions());
		handler.getOptions(source).enableOption(EventTypeProcessingOptions.RECURRING_ENABLED, true);
		assertFalse(handler.getOptions(source).isEnabled(EventTypeProcessingOptions.RECURRING_ENABLED));
	}
}
