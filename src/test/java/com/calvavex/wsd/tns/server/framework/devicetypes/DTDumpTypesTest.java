/*
 * Runs DTDumpTypes.main into a temporary file and checks its header, its first rows and that one
 * expected entry appears somewhere. The second test asks DTDeviceTypes directly about object ids
 * that are not listed and about null.
 */
package com.calvavex.wsd.tns.server.framework.devicetypes;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import org.junit.Test;

/**
 * The device-type table the build makes (/devicetypes/3Com.dt from src/main/data/devicetypes) as
 * the program reads it: dumped sorted by object ID, and looked up with its fallbacks.
 */
public class DTDumpTypesTest {

	@Test
	public void dumpsTheBuiltTableSortedByObjectID() throws Exception {
		File out = File.createTempFile("typeinfo", ".txt");
		// The dump is removed when the JVM exits.
		out.deleteOnExit();
		DTDumpTypes.main(new String[] { out.getPath() });

		Vector rows = new Vector();
		BufferedReader in = new BufferedReader(new FileReader(out));
		String line;
		while ((line = in.readLine()) != null)
			rows.addElement(line);
		in.close();
		// Row 0 is the header and row 1 is not checked; rows 2 to 4 must hold the lowest object
		// ids in order.
		assertTrue((String) rows.elementAt(0), ((String) rows.elementAt(0)).startsWith("Device Types ("));
		assertTrue(((String) rows.elementAt(2)).startsWith("0.1\t0.1\t\tGeneric Device\tGENERIC(6)\t"));
		assertTrue(((String) rows.elementAt(3)).startsWith("0.2\t"));
		assertTrue(((String) rows.elementAt(4)).startsWith("0.3\t0.3\t\tGeneric SNMP Device\tGENERIC_SNMP(8)\t"));
		// The entry may be in any row, so the loop scans all of them and ORs the results.
		boolean found = false;
		for (int i = 0; i < rows.size(); i++)
			found |= ((String) rows.elementAt(i)).startsWith("1.3.6.1.4.1.43.10.27.4.1.2.2\t1.3.6.1.4.1.43.10.27.4.1.2.2\t\t"
				+ "3Com SuperStack Switch 3300\tSWITCH(3)\t");
		assertTrue(found);
	}

	@Test
	public void unknownDevicesFallBackToTheGenericTypes() {
		DTDeviceTypes dt = new DTDeviceTypes();
		// Neither id is expected to be listed; the two ids get different fallback families and
		// flags.
		assertEquals(DTDeviceTypeInfo.ROUTER, dt.getDeviceType("1.3.6.1.4.1.43.1.4.13").getFamily());
		assertEquals(0, dt.getDeviceType("1.3.6.1.4.1.43.1.4.13").getIs3ComDevice());
		assertEquals(DTDeviceTypeInfo.GENERIC_SNMP, dt.getDeviceType("1.3.6.1.4.1.8072.3.2.10").getFamily());
		assertEquals(1, dt.getDeviceType("1.3.6.1.4.1.8072.3.2.10").getIs3ComDevice());
		// A null object id still gives a type, of the GENERIC family.
		assertEquals(DTDeviceTypeInfo.GENERIC, dt.getDeviceType(null).getFamily());
	}
}
