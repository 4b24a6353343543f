package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnGenerator;
import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnTools;
import com.calvavex.wsd.tnsext.client.reports.StatsSummary;

import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

import static org.junit.Assert.assertEquals;

/**
 * A report cell's text goes into the HTML report as text, while the backup report's link column
 * keeps the link it builds.
 */
public class TextColumnTest
{
	@Test
	public void cellTextIsEscapedAndLinkKept() throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		TextColumn text = new TextColumn(new Hashtable());
		assertEquals("Lab &lt;B&gt; &amp; C", text.getHTMLValue(text.getCell("Lab <B> & C", doc)));

		String link = "<a href=\"file:///backups/b1.xml\">Lab &amp; C</a>";
		DeviceBackupFileColumn backup = new DeviceBackupFileColumn(new Hashtable());
		assertEquals(link, backup.getHTMLValue(backup.getCell(link, doc)));
	}

	@Test
	public void aCopiedColumnGivesTheCellsOfItsOwnKind() throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// as the report wizard copies a column of a linked pair
		ColumnGenerator count = (ColumnGenerator) ColumnTools.constructColumn(StatsCountColumn.class.getName(), new Hashtable()).clone();
		assertEquals("3", count.getTextValue(count.getCell(new StatsSummary("ok", 3, 50), doc)));
		assertEquals(AUUnitColumn.class, new AUUnitColumn(new Hashtable()).clone().getClass());
		assertEquals(DeviceUnitColumn.class, new DeviceUnitColumn(new Hashtable()).clone().getClass());
	}
}
