package com.calvavex.wsd.tns.util.regexp;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Substitution as DRUnitInfo uses it to rename the old packages in stored sizing data.
 */
public class REStringExTest {

	@Test
	public void substituteReplacesEveryMatch() {
		assertEquals("wsd.tns.server.A$wsd.tns.server.B",
			new REStringEx("pdd.bt.A$pdd.bt.B").substitute("pdd\\.bt", "wsd.tns.server"));
	}
}
