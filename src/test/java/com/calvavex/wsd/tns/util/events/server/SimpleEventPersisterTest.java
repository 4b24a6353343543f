package com.calvavex.wsd.tns.util.events.server;

import java.io.File;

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
}
