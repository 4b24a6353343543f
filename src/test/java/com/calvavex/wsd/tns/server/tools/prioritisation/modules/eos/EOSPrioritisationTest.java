/*
 * Tests two steps of EOS device prioritisation separately: fitting a new classifier priority
 * between existing ones in an EOSPriorityList, and how EOSCLIParser reacts to CLI text that
 * matches a special message or lacks a requested section. Each test builds its own objects and
 * shares no state.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

import com.calvavex.wsd.tns.server.tools.prioritisation.StringVector;

import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Prioritisation of an EOS device, whose CLI no stand-in answers here, in its own steps: the
 * numbering of classifier priorities and the reading of the device's CLI output.
 */
public class EOSPrioritisationTest
{
	@Test
	public void aPriorityFitsBetweenTwoAdjacentOnesWhenTheFreeSlotsLieAbove()
	{
		EOSPriorityList list = new EOSPriorityList(1, 10);
		list.setElementAt(100, 0);
		list.setElementAt(200, 1);
		Vector values = new Vector();
		values.addElement(new Integer(150));

		assertTrue(list.insert(values, 1, 0, 1));
		Vector order = new Vector();
		// Empty slots read -1, so only filled slots are collected, in index order; getting 100,
		// 150, 200 shows 150 landed between the two set values.
		for (int i = 0; i < 10; i++)
			if (list.getElementAt(i) != -1)
				order.addElement(new Integer(list.getElementAt(i)));
		assertEquals("[100, 150, 200]", order.toString());
	}

	@Test
	public void theCLIOutputGivesAWholeLineMessageAndNoSectionItLacks() throws Exception
	{
		StringVector none = new StringVector();
		StringVector specmsg = new StringVector();
		specmsg.addElement("No service list defined");
		try
		{
			// Output that equals an entry of the special-message list makes the constructor itself
			// throw, before any section is asked for.
			new EOSCLIParser("No service list defined", none, specmsg, none);
			fail("special message not reported");
		}
		catch (CLIParserSpecialMessageException e)
		{
		}

		EOSCLIParser parser = new EOSCLIParser("--- IP Address List ---\nAL1 203.0.113.7/32\n", none, none, none);
		try
		{
			// The output has only the IP Address List header, so asking for another section throws
			// instead of returning an empty result.
			parser.parseSection("IP Service List");
			fail("missing section not reported");
		}
		catch (CLIParserNoSectionException e)
		{
		}
	}
}
