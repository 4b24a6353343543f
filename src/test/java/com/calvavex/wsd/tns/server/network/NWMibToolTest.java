/*
 * The test writes a three-leaf MIB module and a keep-list naming testGroup into a fresh scratch
 * directory, then runs NWMibTool in a child JVM to compile and prune them into a precompiled file.
 * It reads that file back with NWMibList and checks three things: a kept leaf has its full OID and
 * leaf type, a kept leaf is found by a numeric OID lookup, and the ancestor testMib survives while
 * the leaf under otherGroup is gone.
 */
package com.calvavex.wsd.tns.server.network;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/**
 * The MIB tool run as users run it (its own process, since it ends with System.exit): a MIB text
 * compiled and pruned to a keep-list into a precompiled .pcm, which the program then loads.
 */
public class NWMibToolTest {

	private static File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	@Test
	public void compilesAndPrunesAMibIntoAPrecompiledFile() throws Exception {
		// createTempFile reserves a unique name; the file is deleted and a directory made under
		// that name, so each run gets its own scratch directory.
		File dir = File.createTempFile("mibtool", "");
		dir.delete();
		dir.mkdirs();
		File mib = write(dir, "TEST-MIB.txt", "TEST-MIB DEFINITIONS ::= BEGIN\n"
			+ "IMPORTS MODULE-IDENTITY, OBJECT-TYPE, Integer32, enterprises FROM SNMPv2-SMI\n"
			+ "        DisplayString FROM SNMPv2-TC;\n"
			+ "testMib MODULE-IDENTITY LAST-UPDATED \"200401010000Z\" ORGANIZATION \"test\"\n"
			+ "    CONTACT-INFO \"test\" DESCRIPTION \"A test module.\" ::= { enterprises 99999 }\n"
			+ "testGroup OBJECT IDENTIFIER ::= { testMib 1 }\n"
			+ "otherGroup OBJECT IDENTIFIER ::= { testMib 2 }\n"
			+ "testName OBJECT-TYPE SYNTAX DisplayString MAX-ACCESS read-write STATUS current\n"
			+ "    DESCRIPTION \"A name.\" ::= { testGroup 1 }\n"
			+ "testCount OBJECT-TYPE SYNTAX Integer32 MAX-ACCESS read-only STATUS current\n"
			+ "    DESCRIPTION \"A count.\" ::= { testGroup 2 }\n"
			+ "otherValue OBJECT-TYPE SYNTAX Integer32 MAX-ACCESS read-only STATUS current\n"
			+ "    DESCRIPTION \"Another value.\" ::= { otherGroup 1 }\n"
			+ "END\n");
		// Only testGroup is listed, so otherValue, which hangs under otherGroup, is expected to be
		// pruned; the leading line is a comment in the keep-list format.
		File keep = write(dir, "keep.txt", "# kept branch\ntestGroup\n");
		// The path has no extension; the load below reads this path with ".pcm" added.
		File out = new File(dir, "test");

		// The child uses this JVM's java binary, library path and class path, and its user.home
		// points at the scratch directory.
		Process p = new ProcessBuilder(new String[] { new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Djava.library.path=" + System.getProperty("java.library.path"), "-Duser.home=" + dir.getPath(),
			"-cp", System.getProperty("java.class.path"), NWMibTool.class.getName(),
			"-c", mib.getPath(), "-k", keep.getPath(), "-o", out.getPath() }).redirectErrorStream(true).start();
		// Reads and discards the merged output until the child closes it, so the child never
		// stalls writing to a full pipe before it exits.
		p.getInputStream().skip(Long.MAX_VALUE);
		assertEquals(0, p.waitFor());

		NWMibList list = new NWMibList();
		assertTrue(list.loadMib(out.getPath() + ".pcm", "test"));
		NWMibTree tree = list.getMibTree("test");
		NWMibNode name = tree.getNode("testName");
		assertEquals("1.3.6.1.4.1.99999.1.1", name.getOID().toString());
		assertEquals(NWMibNode.NODE_TYPE_LEAF, name.getNodeType());
		// Under enterprises (1.3.6.1.4.1), 99999 is testMib, 1 is testGroup and 2 is testCount, so
		// the numeric lookup must resolve to testCount.
		assertEquals("testCount", tree.getNode(new long[] { 1, 3, 6, 1, 4, 1, 99999, 1, 2 }).toString());
		assertNotNull(tree.getNode("testMib"));
		assertNull(tree.getNode("otherValue"));
	}
}
