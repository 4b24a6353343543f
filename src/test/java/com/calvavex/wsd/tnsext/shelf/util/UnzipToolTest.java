/*
 * Builds small zip archives in a temporary folder and checks that UnzipTool.decompress extracts
 * them under the target folder. It must return false for an entry whose path leads out of that
 * folder, and also for a missing archive.
 */
package com.calvavex.wsd.tnsext.shelf.util;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Unzipping a backup into a folder, its sub-folders made from folder entries or as needed, and the
 * refusal of an entry that climbs out of the folder.
 */
public class UnzipToolTest {

	private static File zip(File dir, String[] names) throws Exception {
		File f = new File(dir, "backup.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
		for (int i = 0; i < names.length; i++) {
			out.putNextEntry(new ZipEntry(names[i]));
			// Names ending in "/" are folder entries with no data. Each file holds "data of "
			// followed by its own name.
			if (!names[i].endsWith("/"))
				out.write(("data of " + names[i]).getBytes("US-ASCII"));
			out.closeEntry();
		}
		out.close();
		return f;
	}

	private static String read(File f) throws Exception {
		// Only the first line is read, and each written file has a single line.
		BufferedReader in = new BufferedReader(new FileReader(f));
		String s = in.readLine();
		in.close();
		return s;
	}

	@Test
	public void unzipsIntoTheFolderAndRefusesEntriesOutsideIt() throws Exception {
		File dir = File.createTempFile("unzip", "");
		dir.delete();
		dir.mkdirs();
		File out = new File(dir, "out");

		// folder entries first, as "zip -r" writes them
		File good = zip(dir, new String[] { "units/", "units/empty/", "config.txt", "units/unit1.cfg" });
		assertTrue(new UnzipTool(good.getPath(), out.getPath()).decompress());
		assertEquals("data of config.txt", read(new File(out, "config.txt")));
		assertEquals("data of units/unit1.cfg", read(new File(out, "units/unit1.cfg")));
		assertTrue(new File(out, "units/empty").isDirectory());

		File bad = zip(dir, new String[] { "../escaped.txt" });
		// This entry would land in dir, the parent of out, so both the false result and the absent
		// file are checked.
		assertFalse(new UnzipTool(bad.getPath(), out.getPath()).decompress());
		assertFalse(new File(dir, "escaped.txt").exists());
		assertFalse(new UnzipTool(new File(dir, "missing.zip").getPath(), out.getPath()).decompress());
	}
}
