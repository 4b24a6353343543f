package com.calvavex.wsd.tns.server.models.util.accdec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * An accelerator integer read with its name: the value is taken only when the expected name
 * precedes it.
 */
public class ADIntegerTest {

	@Test
	public void readsTheValueAfterItsOwnNameOnly() {
		// name 5, then a number (type 1) of one octet, 42
		ADInteger integer = new ADInteger(5);
		assertTrue(integer.read(new ADBuffer(ADAccelDecoder.convertStringHexToOctet("0501012A")), true));
		assertEquals(42, integer.getIntVal());

		// the same number after name 6
		integer = new ADInteger(5);
		assertFalse(integer.read(new ADBuffer(ADAccelDecoder.convertStringHexToOctet("0601012A")), true));
		assertEquals(0, integer.getIntVal());
	}
}
