package com.calvavex.wsd.tns.server.tools.reporter;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/**
 * Every shipped report descriptor (templates/*.rdf) reads through ReportDescriptor: its id is its
 * file name, its client class is built, and every column it names is built. The reports the
 * program asks for by id are all there.
 */
public class ReportTemplatesTest {

	private static final String TEMPLATES = "com/calvavex/wsd/tns/server/tools/reporter/templates";

	private static final String[] NEEDED = {"changes", "devmon_hist", "disco", "import", "misconfig",
		"refresh", "switchvlan", "unpridev", "vlancreation", "vlanedit"};

	@Test
	public void everyDescriptorReads() throws Exception {
		URL url = getClass().getClassLoader().getResource(TEMPLATES);
		assertNotNull(TEMPLATES, url);
		File[] files = new File(url.toURI()).listFiles();
		Set ids = new HashSet();
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			if (!name.endsWith(".rdf"))
				continue;
			ReportDescriptor rd = new ReportDescriptor(files[i]);
			assertEquals(name, name.substring(0, name.length() - 4), rd.getId());
			assertNotNull(name + ": client", rd.getClientIfc());
			int cols = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(files[i])
				.getElementsByTagName("COL").getLength();
			int built = 0;
			TableInfo[] tables = rd.getTables();
			for (int t = 0; t < tables.length; t++) {
				SimpleTableInfo[] parts = tables[t] instanceof CompoundTableInfo
					? ((CompoundTableInfo)tables[t]).m_tables : new SimpleTableInfo[] {(SimpleTableInfo)tables[t]};
				for (int p = 0; p < parts.length; p++)
					built += parts[p].m_columns.length;
			}
			assertEquals(name + ": columns built", cols, built);
			ids.add(rd.getId());
		}
		for (int i = 0; i < NEEDED.length; i++)
			assertTrue("no descriptor for " + NEEDED[i], ids.contains(NEEDED[i]));
	}
}
