package com.calvavex.wsd.tns.baseapiprivate.datarep;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Base API physical IDs made from the same value are one key in a hash set or map.
 */
public class BaseApi_DRPhysicalIDTest {

	@Test
	public void equalPhysicalIDsAreOneKeyInAHashSet() {
		Set ids = new HashSet();
		ids.add(new BaseApi_DRPhysicalID("00-11-22-33-44-55"));

		assertTrue(ids.contains(new BaseApi_DRPhysicalID("00-11-22-33-44-55")));
	}
}
