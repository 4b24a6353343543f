package com.calvavex.wsd.tnsext.server.configurator.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * Reading a backup file's header as the backup list does: the label, the description and the
 * control unit's name come back as the file holds them when the file is indented.
 */
public class SAX2ToolTest {

	@Test
	public void readsTheHeaderOfAnIndentedBackupFile() throws Exception {
		File file = File.createTempFile("backup", ".xml");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(("<backup>\n"
			+ "  <head>\n"
			+ "    <label>Before upgrade</label>\n"
			+ "    <description>Core switch</description>\n"
			+ "    <stack controller=\"1\">\n"
			+ "      <unit position=\"1\" type=\"3C16980\" agent=\"2.10\">\n"
			+ "        <name>core-1</name>\n"
			+ "      </unit>\n"
			+ "    </stack>\n"
			+ "  </head>\n"
			+ "</backup>\n").getBytes("UTF-8"));
		out.close();

		BRHeader read = new BRHeader();
		new SAX2Tool(read).parseBackupbyDevice(read, "file:///" + file.getPath(), false);
		assertEquals("Before upgrade", read.getLabel());
		assertEquals("Core switch", read.getDescr());
		assertEquals("core-1", read.getDevname());
	}
}
