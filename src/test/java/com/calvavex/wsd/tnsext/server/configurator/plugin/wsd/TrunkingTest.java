package com.calvavex.wsd.tnsext.server.configurator.plugin.wsd;

import com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRDevice;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;
import com.calvavex.wsd.tnsext.server.configurator.util.PluginDataList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Restoring port trunks: a trunk table that a damaged backup left unusable is skipped, and the
 * restore reports it as a warning.
 */
public class TrunkingTest
{
	@Test
	public void anUnusableTrunkTableIsReportedAsAWarning() throws Exception
	{
		ConfigurableTable table = new ConfigurableTable(new String[] { "trunkIndex", "ifAdminStatus" });
		table.invalidate("Columns are not same size, table unusable.");
		PluginDataList data = new PluginDataList();
		data.add(table);
		Trunking trunking = new Trunking();
		trunking.setData(data);

		trunking.doSet(new BRDevice("127.0.0.3", null, "label", "comments", "public", "private", "", "", -1, -1,
			"3C16980", "2.10", "backup.xml", null));

		assertEquals(1, trunking.getWarnings().size());
	}
}
