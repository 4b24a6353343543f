package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.middleware.file.Atlas;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Map files on this machine: Save As carries the map's properties file over to the new map name,
 * and the default map folders are joined with the platform's separator.
 */
public class AtlasCommandTest
{
	@Test
	public void saveAsCarriesThePropertiesOverAndFoldersUseThePlatformSeparator() throws Exception
	{
		App.Instance(Toolkit.getDefaultToolkit());
		File dir = File.createTempFile("maps", "");
		dir.delete();
		dir.mkdirs();
		FileWriter old = new FileWriter(new File(dir, "old.properties"));
		old.write("labels=ip\n");
		old.close();
		Atlas atlas = new Atlas("new", new File(dir, "new.map").getPath());

		new SaveAtlasAsCommand(null, null).updateMapSpecificProperties(atlas, new File(dir, "old.properties").getPath());

		BufferedReader in = new BufferedReader(new FileReader(new File(dir, "new.properties")));
		assertEquals("labels=ip", in.readLine());
		in.close();

		SISystemInfo info = SISystemInfo.getSystemInfo();
		File maps = new File(info.getBottletopBaseDir(), "maps");
		assertEquals(new File(maps, "my_maps").getPath(), info.getDefaultMapDir());
		assertEquals(new File(maps, "samples").getPath(), info.getSampleMapDir());
	}
}
