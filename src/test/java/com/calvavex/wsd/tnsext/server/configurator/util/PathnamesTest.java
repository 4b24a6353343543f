package com.calvavex.wsd.tnsext.server.configurator.util;

import java.util.Date;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/**
 * Names of the backup files that Back Up Configurations writes into the archive.
 */
public class PathnamesTest
{
	/**
	 * Two backups of one device a second apart, in the same minute and at the same millisecond,
	 * get two files, so the second does not overwrite the first.
	 */
	@Test
	public void backupsOneSecondApartGetTheirOwnFiles()
	{
		long first = 1000000020000L;
		assertFalse(Pathnames.backupFilename(header(first)).equals(Pathnames.backupFilename(header(first + 1000))));
	}

	private static BRHeader header(long time)
	{
		StackUnit unit = new StackUnit();
		unit.setIP("127.0.0.3");
		unit.setControlUnit(true);
		Vector units = new Vector();
		units.add(unit);
		BRHeader header = new BRHeader();
		header.setUnitList(units);
		header.setOptime(new Date(time));
		return header;
	}
}
