package com.calvavex.wsd.tns.server.models.util.accdec.layer2;

import static org.junit.Assert.assertEquals;

import com.calvavex.wsd.tns.server.models.util.accdec.ADAccelDecoder;

import org.junit.Test;

/**
 * The layer 2 summary as the Switch 4400's sizing reads it, VLAN by VLAN up to getNumVlans: a
 * summary whose header counts more VLANs than it holds gives those it holds.
 */
public class Layer2AccelDecoderCountTest {

	@Test
	public void countsTheVlansThatWereRead() {
		// header: two VLANs; then one, static VLAN 1 (ifIndex 1001), ports 1..4, no trunks
		Layer2AccelDecoder decoder = new Layer2AccelDecoder(ADAccelDecoder.convertStringHexToOctet(
			"0101010201020C100103E901F001F001000100"));
		assertEquals(1, decoder.getNumVlans());
		assertEquals(1, decoder.getVlanId(decoder.getNumVlans() - 1));
	}
}
