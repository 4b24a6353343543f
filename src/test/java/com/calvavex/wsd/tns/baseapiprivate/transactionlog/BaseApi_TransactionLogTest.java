/*
 * Checks that one configuration record added to a transaction log is counted and comes back
 * through its config summary. setUp points user.home at a new, empty temporary directory before
 * the test, and tearDown puts the old value back afterwards.
 */
package com.calvavex.wsd.tns.baseapiprivate.transactionlog;

import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_ConfigSummaryInterface;

import java.io.File;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The transaction log keeps its records in the "Logging" ODBC data source, here a new database
 * under a temporary user home.
 */
public class BaseApi_TransactionLogTest
{
	private String m_oldHome;
	private File m_home;

	@Before
	public void setUp() throws Exception
	{
		m_oldHome = System.getProperty("user.home");
		// createTempFile only reserves a unique name; the delete and mkdirs that follow turn that
		// name into an empty directory.
		m_home = File.createTempFile("loghome", "");
		m_home.delete();
		m_home.mkdirs();
		// This must be set before the log is constructed at 125, so that anything the log resolves
		// from user.home lands in the new directory.
		System.setProperty("user.home", m_home.getPath());
	}

	@After
	public void tearDown()
	{
		System.setProperty("user.home", m_oldHome);
	}

	@Test
	public void configurationRecordIsLoggedAndReported() throws Exception
	{
		BaseApi_TransactionLog log = new BaseApi_TransactionLog();
		log.addConfigurationRecord("switch1", "127.0.0.2", "Switch", "1.0", "Unit 1", 105, 1, "Done",
			new Date(), "Map", "Label", "5", "127.0.0.1", "station", "PC", "Source", "2.0",
			"switch1.cfg", "00-11-22-33-44-55");

		assertEquals(1, log.getNumberOfRecords());
		BaseApi_ConfigSummaryInterface summary = log.getConfigSummaryIfc();
		assertNotNull(summary);
		assertEquals(1, summary.getDeviceName().length);
		assertEquals("switch1", summary.getDeviceName()[0]);
		assertEquals("127.0.0.1", summary.getSourceIpAddress()[0]);
	}
}
