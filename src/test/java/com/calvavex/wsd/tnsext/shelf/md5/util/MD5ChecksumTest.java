package com.calvavex.wsd.tnsext.shelf.md5.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The checksum the agent update compares with a device's: MD5 of a file's bytes, as 32 lowercase
 * hex digits, or null when the file can not be read.
 */
public class MD5ChecksumTest {

	@Test
	public void checksumsAFileAndGivesNullForAMissingOne() throws Exception {
		File file = File.createTempFile("md5", ".bin");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write("abc".getBytes("US-ASCII"));
		out.close();

		assertEquals("900150983cd24fb0d6963f7d28e17f72", new MD5Checksum(file.getPath()).compute());

		file.delete();
		assertNull(new MD5Checksum(file.getPath()).compute());
	}
}
