package com.calvavex.wsd.tns.server.tools.bulkconfig;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateID;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;

/**
 * A saved template's ID that went through a stream, as it does between a remote client and the
 * server, still finds the template in the inventory cache.
 */
public class ConfigurationTemplateInventoryCacheTest {

	@Test
	public void aStreamedIdFindsItsTemplate() throws Exception {
		ConfigurationTemplateInventoryCache cache = new ConfigurationTemplateInventoryCache();
		ConfigurationTemplateInventoryCacheEntry entry = new ConfigurationTemplateInventoryCacheEntry(
			ConfigurationTemplateType.SWITCH, "office", new File("office.Switch.cfg"));
		ConfigurationTemplateID id = cache.addEntry(entry);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(id);
		out.close();
		ConfigurationTemplateID streamed = (ConfigurationTemplateID) new ObjectInputStream(
			new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertSame(entry, cache.getEntry(streamed));
	}
}
