package com.calvavex.wsd.tns.util.events.server;

import static org.junit.Assert.*;

import java.io.File;

import com.calvavex.wsd.tns.middleware.events.TrapRegistrationStatusEventSource;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The events file that SimpleEventPersister writes beside a saved map.
 */
public class SimpleEventPersisterTest {

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/** A save that cannot write the file is reported, so the map save is not taken as done. */
	@Test(expected = EventPersisterException.class)
	public void saveIntoMissingFolderFails() throws Exception {
		File missing = new File(m_folder.getRoot(), "missing");
		new SimpleEventPersister().saveDatabase(missing.getPath(), "map");
	}

	/** A minimum-severity filter counts the events of that severity and above. */
	@Test
	public void minimumSeverityTakesHigherSeverities() throws Exception {
		SimpleEventPersister persister = new SimpleEventPersister();
		persister.create(new Event("info", Severity.INFO, new TrapRegistrationStatusEventSource(), false));
		persister.create(new Event("warning", Severity.WARNING, new TrapRegistrationStatusEventSource(), false));
		persister.create(new Event("critical", Severity.CRITICAL, new TrapRegistrationStatusEventSource(), false));
		BasicEventFilter filter = new BasicEventFilter();
		filter.setMinimumSeverity(Severity.WARNING);
		assertEquals(2, persister.countEvents(filter));
	}
}
