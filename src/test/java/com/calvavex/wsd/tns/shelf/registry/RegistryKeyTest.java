package com.calvavex.wsd.tns.shelf.registry;

import java.io.File;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Registry keys written through RegistryKey are read back, kept in the user's home, and absent
 * from a fresh one. Each test runs with user.home pointed at an empty folder.
 */
public class RegistryKeyTest
{
	private String m_oldHome;
	private File m_home;

	@Before
	public void setUp() throws Exception
	{
		m_oldHome = System.getProperty("user.home");
		m_home = File.createTempFile("reghome", "");
		m_home.delete();
		m_home.mkdirs();
		System.setProperty("user.home", m_home.getPath());
	}

	@After
	public void tearDown()
	{
		System.setProperty("user.home", m_oldHome);
		File[] files = m_home.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
		m_home.delete();
	}

	@Test
	public void valuesAreReadBackFromANewKey()
	{
		RegistryKey key = Registry.LOCAL_MACHINE.createSubKey("Software\\Test\\Settings");
		assertTrue(key.setValue("Home", "/opt/app"));
		assertTrue(key.setValue("Count", new Integer(66)));

		// a second key object on the same path, as another run would make
		RegistryKey again = Registry.LOCAL_MACHINE.createSubKey("SOFTWARE\\test\\Settings");
		assertEquals("/opt/app", again.getValue("Home"));
		assertEquals("66", again.getValue("count"));

		Vector children = Registry.LOCAL_MACHINE.createSubKey("Software\\Test").getEnumKeys();
		assertEquals(1, children.size());
		assertEquals("Settings", children.elementAt(0));

		again.deleteRegistryValue("Home");
		assertEquals("none", again.getValue("Home", "none"));
		assertTrue(new File(m_home, ".nativeregistry").exists());
	}

	@Test
	public void freshRegistryHoldsNothing()
	{
		RegistryKey key = new RegistryKey("HKEY_LOCAL_MACHINE", "Software\\Missing");
		assertNull(key.getValue("Home"));
		// a key that was never created takes no values
		assertFalse(key.setValue("Home", "x"));
		assertEquals(0, key.getEnumKeys().size());
	}
}
