/*
 * Round-trips a base update list: it writes a one-record fixture, changes that record's
 * description through set, and reads the file again.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A base update list that is read, changed and saved reads back as it was saved.
 */
public class BaseApi_IoUtilsTest
{
	@Test
	public void savedBaseUpdateListReadsBack() throws Exception
	{
		File dir = File.createTempFile("baseupdates", "");
		dir.delete();
		dir.mkdirs();
		// The relative DOCTYPE resolves beside the XML, so an empty DTD must sit next to it.
		new FileWriter(new File(dir, "BaseUpdateList.dtd")).close();
		File file = new File(dir, "BaseUpdateList.xml");
		FileWriter w = new FileWriter(file);
		w.write("<?xml version='1.0'?><!DOCTYPE BaseUpdateList SYSTEM \"./BaseUpdateList.dtd\"><BaseUpdateList>"
			+ "<BaseUpdateRecord><FileName>patch1.exe</FileName><Date>01/02/2025</Date></BaseUpdateRecord></BaseUpdateList>");
		w.close();

		BaseUpdateList list = BaseApi_IoUtils.getBaseUpdateList(file.getPath());
		BaseUpdateRecord record = list.get(0);
		// The description holds &, < and >, so the check at 268 passes only if they survive the
		// save and the read as text.
		record.setDescription("Fixes & notes <1>");
		// Here set is the only write step that the re-read at 266 relies on.
		list.set(0, record);

		record = BaseApi_IoUtils.getBaseUpdateList(file.getPath()).get(0);
		// An unchanged date shows that the fields not edited were kept.
		assertEquals("01/02/2025", record.getDate());
		assertEquals("Fixes & notes <1>", record.getDescription());
	}
}
