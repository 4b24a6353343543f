package com.calvavex.wsd.tns.server.models.util.accdec.hub.arnie;

import static org.junit.Assert.assertEquals;

import com.calvavex.wsd.tns.server.models.util.accdec.ADAccelDecoder;

import org.junit.Test;

/**
 * The fixed mode of a repeater, decoded from the status of its extended repeater info as the
 * fixed mode of a port is: the low bit alone is FIXED, the high bit alone NOT_FIXED.
 */
public class AADArnieAccelDecoderTest {

	/** A decoder of one extended repeater info (name 20) whose status (field 22) is the given octet. */
	private static AADArnieAccelDecoder withRepeaterStatus(String status) {
		return new AADArnieAccelDecoder(ADAccelDecoder.convertStringHexToOctet("1400160101" + status + "00"));
	}

	@Test
	public void repeaterFixedModeIsDecodedAsThePortFixedMode() {
		assertEquals(AADArnieAccelDecoder.FIXED, withRepeaterStatus("01").rptrFixedMode((short) 1));
		assertEquals(AADArnieAccelDecoder.NOT_FIXED, withRepeaterStatus("02").rptrFixedMode((short) 1));
	}
}
