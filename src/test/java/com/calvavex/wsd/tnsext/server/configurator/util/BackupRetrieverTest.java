package com.calvavex.wsd.tnsext.server.configurator.util;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Restore onto a two-unit Switch 3300 stack whose units have swapped places since the backup:
 * the restore wizard pairs each backed-up unit with the current unit of the same configuration.
 */
public class BackupRetrieverTest
{
	@Test
	public void unitsDifferingInTheirSecondModuleArePairedByConfiguration()
	{
		BRHeader backup = new BRHeader();
		backup.setUnitList(stack(new String[] { "X", "Y" }));

		// The current stack holds the unit with module Y at position 1 and the one with X at 2.
		Hashtable changes = new BackupRetriever("backups").getUnitIndexChanges(backup, stack(new String[] { "Y", "X" }));

		assertEquals(new Integer(2), changes.get(new Integer(1)));
		assertEquals(new Integer(1), changes.get(new Integer(2)));
	}

	/**
	 * Units at positions 1, 2, ... each with module "A" at position 1 and the given type at 2.
	 * Positions and types are separate String objects, as a parsed backup or the database gives.
	 */
	private static Vector stack(String secondModules[])
	{
		Vector units = new Vector();

		for (int x = 0; x < secondModules.length; x++)
		{
			StackUnit unit = new StackUnit(x + 1, "3C16980", "2.70");
			unit.getCompoundList().add(new CompoundType(new String("1"), new String("A")));
			unit.getCompoundList().add(new CompoundType(new String("2"), new String(secondModules[x])));
			units.add(unit);
		}

		return units;
	}
}
