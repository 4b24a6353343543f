package com.calvavex.wsd.tns.util.web;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;

import org.junit.Test;

import com.calvavex.wsd.tns.shelf.registry.Registry;
import com.calvavex.wsd.tns.shelf.resource.FileFind;

/**
 * Opening a page as the tool does: the registry's open command for web pages, exported to the
 * settings, run with the URL.
 */
public class URLHandlerTest {

	@Test
	public void opensThePageWithTheRegisteredBrowser() throws Exception {
		String oldHome = System.getProperty("user.home");
		File home = File.createTempFile("urlhome", "");
		home.delete();
		home.mkdirs();
		File page = new File(home, "page.html");
		FileWriter w = new FileWriter(page);
		w.write("<html>report</html>\n");
		w.close();
		File shown = new File(home, "shown.html");
		File bt = FileFind.findFile("com/calvavex/wsd/tns/util/systeminfo/bt.properties");
		byte[] saved = new byte[(int) bt.length()];
		FileInputStream in = new FileInputStream(bt);
		in.read(saved);
		in.close();
		System.setProperty("user.home", home.getPath());
		try {
			Registry.LOCAL_MACHINE.createSubKey("SOFTWARE\\Classes\\.htm").setValue("", "htmlfile");
			Registry.LOCAL_MACHINE.createSubKey("SOFTWARE\\Classes\\htmlfile\\shell\\open\\command")
				.setValue("", "cp %1 " + shown.getPath());

			URLHandler.main(new String[] { page.getPath() });

			// the browser runs on its own; wait until it has written the page
			for (int i = 0; i < 200 && shown.length() == 0; i++)
				Thread.sleep(50);
			BufferedReader r = new BufferedReader(new FileReader(shown));
			assertEquals("<html>report</html>", r.readLine());
			r.close();
		} finally {
			System.setProperty("user.home", oldHome);
			FileOutputStream out = new FileOutputStream(bt);
			out.write(saved);
			out.close();
		}
	}
}
