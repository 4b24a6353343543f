package com.calvavex.wsd.tns.util.systeminfo;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;

import com.calvavex.wsd.tns.shelf.registry.Registry;
import com.calvavex.wsd.tns.shelf.resource.FileFind;

/**
 * The registry export into the "bt" settings: the install folder from the system, and the open
 * commands of web pages and PDF files as MessageFormat patterns ("%1" becomes {0}, a command
 * without it gets the quoted file appended).
 */
public class SIRegistryToPropertyTest {

	@Test
	public void exportsTheOpenCommandsAsPatterns() throws Exception {
		String oldHome = System.getProperty("user.home");
		File home = File.createTempFile("reghome", "");
		home.delete();
		home.mkdirs();
		File bt = FileFind.findFile("com/calvavex/wsd/tns/util/systeminfo/bt.properties");
		byte[] saved = new byte[(int) bt.length()];
		FileInputStream in = new FileInputStream(bt);
		in.read(saved);
		in.close();
		System.setProperty("user.home", home.getPath());
		try {
			Registry.LOCAL_MACHINE.createSubKey("SOFTWARE\\Classes\\.htm").setValue("", "htmlfile");
			Registry.LOCAL_MACHINE.createSubKey("SOFTWARE\\Classes\\htmlfile\\shell\\open\\command").setValue("", "browser --new %1");
			Registry.LOCAL_MACHINE.createSubKey("SOFTWARE\\Classes\\.pdf").setValue("", "pdffile");
			Registry.LOCAL_MACHINE.createSubKey("SOFTWARE\\Classes\\pdffile\\shell\\open\\command").setValue("", "reader");

			SIRegistryToProperty.createFile();

			SIAppInfo info = SIAppInfo.getAppInfo("bt");
			assertEquals("browser --new {0}", info.getProperty("Environment", "WebBrowser"));
			assertEquals("reader \"{0}\"", info.getProperty("Environment", "PDFReader"));
			assertEquals(System.getProperty("user.dir"), info.getProperty("Environment", "Home"));
		} finally {
			System.setProperty("user.home", oldHome);
			FileOutputStream out = new FileOutputStream(bt);
			out.write(saved);
			out.close();
		}
	}
}
