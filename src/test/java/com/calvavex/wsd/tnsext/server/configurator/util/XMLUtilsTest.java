package com.calvavex.wsd.tnsext.server.configurator.util;

import static org.junit.Assert.*;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Saving a value read from a device as an attribute and loading it back: a control character that
 * XML can not hold, such as 0x1F, is left out, so the file is written and reads back.
 */
public class XMLUtilsTest {

	@Test
	public void savesAndLoadsAValueWithAControlCharacter() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("TABLE");
		doc.appendChild(root);
		root.setAttribute("sysName", XMLUtils.toValue("core-\u001f1"));
		File file = File.createTempFile("table", ".xml");
		file.deleteOnExit();
		XMLUtils.printDocument(null, null, root, file.getPath());

		Document read = XMLUtils.getDocument(file.getPath());
		assertEquals("core-1", XMLUtils.getAttribute("sysName", read.getDocumentElement(), null));
	}
}
