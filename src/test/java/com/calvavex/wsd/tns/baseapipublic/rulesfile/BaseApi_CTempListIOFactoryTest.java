/*
 * Tests a template list read through BaseApi_CTempListIOFactory. The first test writes a fixture
 * into a new directory, adds a record and reads the file again, to show that the add was written.
 * The second test feeds a cut-off document and expects BaseApi_CTempListException.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A template list read from a file and then changed is saved to that file.
 */
public class BaseApi_CTempListIOFactoryTest
{
	@Test
	public void changedListIsSavedToTheFileItWasReadFrom() throws Exception
	{
		File dir = File.createTempFile("ctemplates", "");
		dir.delete();
		dir.mkdirs();
		// The DOCTYPE names "./CTempList.dtd", which resolves beside the XML file, so an empty DTD
		// must exist there for the parse to succeed.
		new FileWriter(new File(dir, "CTempList.dtd")).close();
		File file = new File(dir, "CTempList.xml");
		FileWriter w = new FileWriter(file);
		w.write("<?xml version='1.0'?><!DOCTYPE CTempList SYSTEM \"./CTempList.dtd\"><CTempList>"
			+ "<PartRecord><PartNo>P100</PartNo><Version>1.0</Version></PartRecord></CTempList>");
		w.close();

		BaseApi_CTempListFactory list = BaseApi_CTempListIOFactory.getCTempList(file.getPath());
		BaseApi_CTemplateRecordFactory record = new BaseApi_CTemplateRecordFactory();
		record.setPartNo("P101");
		// No save is called, so the re-read at 216 passes only if add itself writes the file.
		list.add(record);

		list = BaseApi_CTempListIOFactory.getCTempList(file.getPath());
		// The list is the fixture's record, with Version 1.0, followed by the added record.
		assertEquals(2, list.size());
		assertEquals("1.0", list.get(0).getVersion());
		assertEquals("P101", list.get(1).getPartNo());
	}

	@Test(expected = BaseApi_CTempListException.class)
	public void aListFileCutShortIsRefusedNotReadAsEmpty() throws Exception
	{
		File file = File.createTempFile("CTempList", ".xml");
		FileWriter w = new FileWriter(file);
		// Neither PartRecord nor CTempList is ever closed.
		w.write("<?xml version='1.0'?><CTempList><PartRecord><PartNo>P100</PartNo>");
		w.close();

		BaseApi_CTempListIOFactory.getCTempList(file.getPath());
	}
}
