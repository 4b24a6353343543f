/*
 * Writes four small source files into a fresh temporary directory, runs OIDConverter.main with
 * each one's flag and an output path, and reads the output back as one serialized Hashtable. The
 * table is keyed by object id string and holds DTDeviceTypeInfo values, which are checked field by
 * field against the sources.
 */
package com.calvavex.wsd.tns.server.framework.devicetypes.oidconverter;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.util.Hashtable;

import org.junit.Test;

import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

/**
 * The device-type file made from symbol, type, register and custom text files: names from the
 * type file, settings from the custom file's Default and Modify blocks, a Modify pattern that
 * matches no type stored under its pattern, a Delete block dropping a type, a block whose object id
 * is not quoted skipped.
 */
public class OIDConverterTest {

	/**
	 * Returns the path, since main takes file paths.
	 */
	private static String write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f.getPath();
	}

	@Test
	public void convertsTextSourcesToTheDeviceTypeTable() throws Exception {
		File dir = File.createTempFile("types", "");
		dir.delete();
		dir.mkdirs();
		// Lines of id, type and name separated by colons, after a # comment line; four ids, one of
		// which the Delete block removes.
		String sym = write(dir, "oid_to_sym", "# comment\n0.3:Computer:Generic SNMP\n"
			+ "1.3.6.1.4.1.43.10.27.4.1.2.2:Connector:Switch 3300\n1.3.6.1.4.1.43.1.4.13:Router:NETBuilder\n"
			+ "1.3.6.1.4.1.43.1.8.5:Connector:Hub10\n");
		String types = write(dir, "oid_to_type", "0.3:Generic:Generic SNMP Device\n"
			+ "1.3.6.1.4.1.43.10.27.4.1.2.2:3Com:Switch 3300\n1.3.6.1.4.1.43.1.4.13:3Com:Router # old\n");
		String reg = write(dir, "symbols", "SymbolType \"Connector\" : \"Switch 3300\" { Filebase \"sw\"; CursorSize 38; }\n");
		// One block of each kind: Default, a wildcard Modify, an exact Modify, an unquoted Modify,
		// a pattern Modify with its own ObjectID, and a Delete.
		String custom = write(dir, "custom", "Key \"Default\" { Family 8 SnmpReadCommunity \"public\" IsChassis 1 }\n"
			+ "Key \"Modify\" : \"1.3.6.1.4.1.43.10.*\" { Family 3 Is3ComDevice 0 }\n"
			+ "Key \"Modify\" : \"1.3.6.1.4.1.43.1.4.13\" { Family 1 SnmpReadCommunity \"secret\" }\n"
			+ "Key \"Modify\" : 1.3.6.1.4.1.43.1.4.13 { Family 4 }\n"
			+ "Key \"Modify\" : \"1.3.6.1.4.1.99.*\" { ObjectID \"1.3.6.1.4.1.99.*\" Family 4 }\n"
			+ "Key \"Delete\" : \"1.3.6.1.4.1.43.1.8.5\"\n");
		String out = new File(dir, "test.dt").getPath();

		OIDConverter.main(new String[] { "-S", sym, "-T", types, "-R", reg, "-C", custom, "-O", out });

		ObjectInputStream in = new ObjectInputStream(new FileInputStream(out));
		Hashtable table = (Hashtable) in.readObject();
		in.close();
		// Four entries: the three symbol-file ids left after the Delete, plus one stored under the
		// pattern string.
		assertEquals(4, table.size());

		DTDeviceTypeInfo sw = (DTDeviceTypeInfo) table.get("1.3.6.1.4.1.43.10.27.4.1.2.2");
		assertEquals("Switch 3300", sw.getName());
		assertEquals("Connector", sw.getType());
		// Family and Is3ComDevice come from the wildcard Modify; the read community and chassis
		// flag, which that block leaves unset, come from Default.
		assertEquals(DTDeviceTypeInfo.SWITCH, sw.getFamily());
		assertEquals(0, sw.getIs3ComDevice());
		assertEquals("public", sw.getSnmpReadCommunity());
		assertEquals(1, sw.getIsChassis());

		DTDeviceTypeInfo router = (DTDeviceTypeInfo) table.get("1.3.6.1.4.1.43.1.4.13");
		// The type file says "Router # old", so the trailing # comment is dropped from the name.
		assertEquals("Router", router.getName());
		// The quoted exact Modify applies; the unquoted block with another Family is skipped and
		// does not override it.
		assertEquals(DTDeviceTypeInfo.ROUTER, router.getFamily());
		assertEquals("secret", router.getSnmpReadCommunity());

		// 0.3 matches no Modify block, so its family is the Default block's.
		assertEquals(DTDeviceTypeInfo.GENERIC_SNMP, ((DTDeviceTypeInfo) table.get("0.3")).getFamily());
		// The pattern entry is stored under the pattern itself, with its own block's family.
		assertEquals(DTDeviceTypeInfo.HUB, ((DTDeviceTypeInfo) table.get("1.3.6.1.4.1.99.*")).getFamily());
		assertNull(table.get("1.3.6.1.4.1.43.1.8.5"));
	}
}
