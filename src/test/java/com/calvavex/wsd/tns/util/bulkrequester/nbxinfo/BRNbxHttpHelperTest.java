package com.calvavex.wsd.tns.util.bulkrequester.nbxinfo;

import static org.junit.Assert.*;

import org.junit.Test;

import com.calvavex.wsd.tns.server.network.NWHttpEvent;

/**
 * Reading an NBX phones page as the NBX info requester does.
 */
public class BRNbxHttpHelperTest {

	@Test
	public void aVersionWithoutMinorPartIsAParseFailure() {
		String page = "HTTP/1.0 200 OK\r\n\r\nVersion:\r\n5\r\nPhones:\r\n";
		BRNbxHttpHelper helper = new BRNbxHttpHelper(new NWHttpEvent(null, null, page, 0));
		assertEquals("5", helper.getVersion());
		assertNull(helper.getPhoneList());
	}
}
