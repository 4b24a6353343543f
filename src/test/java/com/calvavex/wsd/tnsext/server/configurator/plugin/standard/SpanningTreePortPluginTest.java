package com.calvavex.wsd.tnsext.server.configurator.plugin.standard;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAIndexAbstractionHelper;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAPortEntity;
import com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRDevice;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Backing up the spanning tree priority of each bridge port of a device.
 */
public class SpanningTreePortPluginTest
{
	/**
	 * A bridge port that the device's index abstraction has no port for is left out of the table,
	 * and the other ports are kept. The device answers bridge ports 1 and 2; only port 1 is known.
	 */
	@Test
	public void aBridgePortWithoutAPortIsLeftOut() throws Exception
	{
		SpanningTreePortPlugin plugin = new SpanningTreePortPlugin()
		{
			protected boolean get(BaseApi_NWRequestInterface req)
			{
				return false;
			}

			public List getIndecesFor(String objectName)
			{
				return Arrays.asList(new String[] { "1", "2" });
			}

			public List getValuesFor(String objectName)
			{
				return Arrays.asList(new String[] { "128", "64" });
			}
		};
		final IAIndexAbstractionHelper helper = new IAIndexAbstractionHelper();
		IAPortEntity port = new IAPortEntity("1");
		port.setBridgePort("1");
		helper.addEntity(port);
		plugin.initialize(null);

		plugin.doGet(new BRDevice("127.0.0.3", null, "label", "comments", "public", "private", "", "", -1, -1,
			"3C16980", "2.10", "backup.xml", null)
		{
			public IAIndexAbstractionHelper getIAHelper()
			{
				return helper;
			}
		});

		ConfigurableTable table = (ConfigurableTable)plugin.getData();
		assertEquals(1, table.getNumRows());
		assertEquals("128", table.getValue("dot1dStpPortPriority", 0));
	}
}
