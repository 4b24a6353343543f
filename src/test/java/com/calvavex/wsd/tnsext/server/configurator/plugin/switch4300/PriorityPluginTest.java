package com.calvavex.wsd.tnsext.server.configurator.plugin.switch4300;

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
 * Backing up the default user priority of each port of a Switch 4300.
 */
public class PriorityPluginTest
{
	/**
	 * The priority table is indexed by bridge port, so bridge port 1 is saved as the port that has
	 * it, here the port with ifIndex 101.
	 */
	@Test
	public void eachPriorityIsSavedForThePortOfItsBridgePort() throws Exception
	{
		PriorityPlugin plugin = new PriorityPlugin()
		{
			protected boolean get(BaseApi_NWRequestInterface req)
			{
				return false;
			}

			public List getIndecesFor(String objectName)
			{
				return Arrays.asList(new String[] { "1" });
			}

			public List getValuesFor(String objectName)
			{
				return Arrays.asList(new String[] { "6" });
			}
		};
		final IAIndexAbstractionHelper helper = new IAIndexAbstractionHelper();
		IAPortEntity port = new IAPortEntity("1.1");
		port.setBridgePort("1");
		port.setIfIndex("101");
		helper.addEntity(port);
		plugin.initialize(null);

		plugin.doGet(new BRDevice("127.0.0.3", null, "label", "comments", "public", "private", "", "", -1, -1,
			"3C17203", "2.10", "backup.xml", null)
		{
			public IAIndexAbstractionHelper getIAHelper()
			{
				return helper;
			}
		});

		ConfigurableTable table = (ConfigurableTable)plugin.getData();
		assertEquals(port.getAbstrIndex(), table.getValue("index", 0));
		assertEquals("6", table.getValue("dot1dPortDefaultUserPriority", 0));
	}
}
