package com.calvavex.wsd.tns.util.resource;

import static org.junit.Assert.*;

import org.junit.Test;

import com.calvavex.wsd.tns.util.exception.TaskResult;

/**
 * Bundles that extend each other by dotted names, the form ResourceHandler documents.
 */
public class ResourceHandlerTest {

	@Test(timeout = 60000)
	public void bundlesExtendingEachOtherByDottedNamesLoadOnce() {
		ResourceHandler rh = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.util.resource.CycleA", new TaskResult());
		assertEquals("a", rh.getString("fromA"));
		assertEquals("b", rh.getString("fromB"));
	}
}
