/*
 * Runs MacAddrFileUpdate's main on files in a fresh temporary directory and reads the result with
 * runs of whitespace collapsed to one space, so tabs and padding do not affect the checks. The
 * second test also creates an empty oui.txt in the working directory for the run and removes it
 * afterwards.
 */
package com.calvavex.wsd.tns.server.framework.datarep;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.junit.Assume;
import org.junit.Test;

/**
 * Updating the MAC vendor file from a local IEEE OUI file (-i, never the web): new vendors are
 * added, changed names taken from the IEEE file, and vendors it no longer lists kept.
 */
public class MacAddrFileUpdateTest {

	/**
	 * Writes the text to a new file in dir, replacing any file of that name, and returns the file.
	 */
	private static File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	@Test
	public void updatesTheMacFileFromALocalOuiFile() throws Exception {
		// createTempFile reserves a unique name; deleting that file and creating a directory in
		// its place gives a new directory for this run.
		File dir = File.createTempFile("oui", "");
		dir.delete();
		dir.mkdirs();
		// Each vendor appears twice, once on a hex line with dashes and once on a base 16 line.
		File oui = write(dir, "oui.txt",
			"OUI\t\t\t\tOrganization\n\n"
			+ "00-01-02   (hex)\t\tAcme Networks Inc\n000102     (base 16)\t\tAcme Networks Inc\n\n"
			+ "00-A0-C9   (hex)\t\tIntel Corporation\n00A0C9     (base 16)\t\tIntel Corporation\n");
		// Four comment lines, then tab- or space-separated entries; the output should keep the
		// first line and replace the second with a last-updated line.
		File mac = write(dir, "MAC_Addr.txt",
			"# MAC vendor file\n# updated\n# short names\n# end\n"
			+ "00A0C9\tIntel  Intel Corp\n0000AA\tXerox  Xerox Corporation\n000476\t3Com\t3COM\n");
		File out = new File(dir, "MAC_Addr.new");

		MacAddrFileUpdate.main(new String[] { "-i", oui.getPath(), "-u", mac.getPath(), "-o", out.getPath() });

		StringBuffer text = new StringBuffer();
		BufferedReader in = new BufferedReader(new FileReader(out));
		String line;
		while ((line = in.readLine()) != null)
			text.append(line.replaceAll("\\s+", " ").trim()).append('\n');
		in.close();
		String s = text.toString();
		assertTrue(s, s.startsWith("# MAC vendor file\n# Last updated on "));
		// Greater than zero rather than non-negative, since the header comes first. A vendor only
		// in the OUI file gets ??? as its short name.
		assertTrue(s, s.indexOf("000102 ??? Acme Networks Inc\n") > 0);
		// The existing short name is kept and the long name is taken from the OUI file.
		assertTrue(s, s.indexOf("00A0C9 Intel Intel Corporation\n") > 0);
		assertTrue(s, s.indexOf("0000AA Xerox Xerox Corporation\n") > 0);
		assertTrue(s, s.indexOf("000476 3Com 3COM\n") > 0);
		// Only the relative order of these two entries is checked.
		assertTrue(s.indexOf("0000AA") < s.indexOf("000102"));
	}

	@Test
	public void anEmptyOuiFileWithAnEmptyDefaultLeavesTheMacFileAsItIs() throws Exception {
		File dflt = new File("oui.txt");
		// createNewFile returns false if oui.txt already exists, and the test is then skipped, so
		// an existing file is never overwritten or deleted.
		Assume.assumeTrue(dflt.createNewFile());
		try {
			File dir = File.createTempFile("oui", "");
			dir.delete();
			dir.mkdirs();
			File oui = write(dir, "oui.txt", "");
			File mac = write(dir, "MAC_Addr.txt", "# MAC vendor file\n# updated\n# short names\n# end\n000476\t3Com\t3COM\n");
			File out = new File(dir, "MAC_Addr.new");

			MacAddrFileUpdate.main(new String[] { "-i", oui.getPath(), "-u", mac.getPath(), "-o", out.getPath() });

			BufferedReader in = new BufferedReader(new FileReader(out));
			StringBuffer text = new StringBuffer();
			String line;
			while ((line = in.readLine()) != null)
				text.append(line.replaceAll("\\s+", " ").trim()).append('\n');
			in.close();
			// With an empty OUI file, the existing entry is still in the output.
			assertTrue(text.toString(), text.toString().indexOf("000476 3Com 3COM\n") > 0);
		} finally {
			// Removes the created default file even when the run or an assertion fails.
			dflt.delete();
		}
	}
}
