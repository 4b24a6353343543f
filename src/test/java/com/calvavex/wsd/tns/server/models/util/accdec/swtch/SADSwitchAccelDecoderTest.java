package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The VLAN data of a switch unit summary decoded by SADSwitchAccelDecoder.
 */
public class SADSwitchAccelDecoderTest {

	/** A summary without a VLAN field has no VLANs, so a lookup answers its default. */
	@Test
	public void summaryWithoutVlanFieldAnswersTheDefault() {
		SADSwitchAccelDecoder decoder = new SADSwitchAccelDecoder("");
		assertEquals(0, decoder.getNumVlans());
		assertNull(decoder.getVlanName(5));
		assertEquals(-1, decoder.getVlanGlobalId((short) 0));
	}
}
