package com.calvavex.wsd.tns.client.fetch.download;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * A download from a location that gives no URL fails with a null file, as the retriever documents.
 */
public class FileRetrieverTest {

	@Test
	public void badLocationGivesNull() {
		assertNull(new FileRetriever().retrieveFile("nosuchscheme:", "update.txt"));
	}
}
