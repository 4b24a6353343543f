package com.calvavex.wsd.tns.client.map.graph;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Loading a map picture from a Windows metafile.
 */
public class GMetaFileTest
{
	@Test
	public void aMetafileWithoutAPlaceableHeaderIsScaledAsTheMapsOwnMetafiles() throws Exception
	{
		// header: type 1, 9 header words, version 0x300, size, 0 objects, largest record, 0;
		// then a move to (0,0) and a line to (96,96), each given y first
		byte[] wmf = {
			1, 0, 9, 0, 0, 3, 19, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0,
			5, 0, 0, 0, 0x14, 2, 0, 0, 0, 0,
			5, 0, 0, 0, 0x13, 2, 0x60, 0, 0x60, 0 };
		File file = File.createTempFile("plain", ".wmf");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(wmf);
		out.close();

		GMetaFile metafile = new GMetaFile(file.getPath(), 1);

		assertEquals(15f, metafile.getBoundRect().max.x, 0.01f);
	}
}
