/*
 * Loads environment settings from the "Environment" section of the "bt" application info into
 * public fields. It also builds a table of admin applications, marking each installed or not from
 * its stored command line and, for two of them, from whether an executable exists on disk. Read
 * failures are caught per setting, so the constructor still finishes with the rest. update()
 * writes back only the discovery log path.
 */
package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * this class is responsible for reading and storing environment options
 * through SIAppInfo
 */

public class OptionsEnvHandler extends OptionsHandler
{
	private static Logger s_logger = Logger.getLogger(OptionsEnvHandler.class.getName());

	// public members
	public String m_notepad;
	public String m_tempDir;
	public String m_dv;
	public String m_discoLog;

	// private members
	private AdminApplicationInfo[] m_adminApps;			// array of admin application information

	public static final String IMPL_NAME="com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler";

    public OptionsEnvHandler()
	{
		SIAppInfo info = SIAppInfo.getAppInfo("bt");
		try
		{
			// Wrapping the value in new String throws when the property is null, so a missing
			// value ends in the catch and leaves the field null.
			m_notepad = new String(info.getProperty("Environment", "Notepad"));
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to get Notepad cmdLine from SIAppInfo - ", e);
		}
		try
		{
			m_tempDir = new String(info.getProperty("Environment", "TempDir"));
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to get TemDir from SIAppInfo - ", e);
		}
		try
		{
			// A failure here is ignored without logging and m_discoLog stays null; update() then
			// stores it as an empty string.
			m_discoLog = new String(info.getProperty("Environment", "DiscoLog"));
		}
		catch (Exception e)
		{
		}

		initAdminApps(info);
	}

	/**
	 * Linear search that returns the first entry with the given id, or null when none matches;
	 * null slots are skipped.
	 */
	public AdminApplicationInfo getAdminApp(int id)
	{
		AdminApplicationInfo ret = null;

		for (int i = 0; i < m_adminApps.length; i++)
		{
			if (m_adminApps[i] != null && m_adminApps[i].m_appId == id)
			{
				ret = m_adminApps[i];
				break;
			}
		}

		return ret;
	}

	public AdminApplicationInfo[] getAdminApps()
	{
		// Returns the internal array itself, so callers see and can change the same entries,
		// including the null last slot.
		return m_adminApps;
	}


	private void initAdminApps(SIAppInfo info)
	{
		// There are five slots, but only indexes 0 to 3 are filled below, so index 4 stays null.
		m_adminApps = new AdminApplicationInfo[5];

		try
		{
			// Each entry is first created as not installed, then flagged installed only if its
			// command line is non-empty. A throw after creation leaves it uninstalled.
			m_adminApps[0] = new AdminApplicationInfo(AdminApplicationInfo.ADMIN_APP_DEVICE_VIEW, false, "", "", "DVCOMMAND");
			String cmdLine = new String(info.getProperty("Environment", "DeviceView"));
			if ((cmdLine != null) &&
				(cmdLine.length() != 0))
			{
				m_adminApps[0].m_bInstalled = true;
				m_adminApps[0].m_commandLine = cmdLine;
			}
		}
		catch(Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to get DV cmdLine from SIAppInfo - ", e);
		}

		try
		{
			m_adminApps[1] = new AdminApplicationInfo(AdminApplicationInfo.ADMIN_APP_NJACK, false, "", "", "NJACKCOMMAND");
			String cmdLine = new String(info.getProperty("Environment", "nj_ccm_install_path"));
			if (	(cmdLine != null) && (cmdLine.length() != 0))
			{
				m_adminApps[1].m_bInstalled = true;
				m_adminApps[1].m_commandLine = cmdLine;

				// If reading the version throws, the entry keeps the installed flag and the
				// command line already set above.
				String version = new String(info.getProperty("Environment", "nj_ccm_version"));
				m_adminApps[1].m_version = version;
			}
		}
		catch(Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to get NJackApp info from SIAppInfo - ", e);
		}

		try
		{
			m_adminApps[2] = new AdminApplicationInfo(AdminApplicationInfo.ADMIN_APP_SWITCH_MANAGER, false, "", "", "SWITCHMANAGERCOMMAND");
			String cmdLine = new String(info.getProperty("Environment", "DeviceManager"));
			if ((cmdLine != null) && (cmdLine.length() != 0))
			{
				// A trailing backslash is added before the executable path is appended. For
				// example, "C:\DM" is checked as "C:\DM\bin\SwitchManager.exe" and stored as
				// "C:\DM\".
				if (!cmdLine.endsWith("\\"))
					cmdLine = cmdLine + "\\";
				// only mark as installed if the executable is really there
				File f = new File(cmdLine+"bin\\SwitchManager.exe");
				if (f.exists())
				{
					m_adminApps[2].m_bInstalled = true;
					m_adminApps[2].m_commandLine = cmdLine;
				}
			}
		}
		catch(Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to get DeviceManager info from SIAppInfo - ", e);
		}
		
		try
		{
			m_adminApps[3] = new AdminApplicationInfo(AdminApplicationInfo.ADMIN_APP_ROUTER_MANAGER, false, "", "", "ROUTERMANAGERCOMMAND");
			// Reads the same DeviceManager key as the previous entry; only the executable checked
			// differs.
			String cmdLine = new String(info.getProperty("Environment", "DeviceManager"));
			if ((cmdLine != null) && (cmdLine.length() != 0))
			{
				if (!cmdLine.endsWith("\\"))
					cmdLine = cmdLine + "\\";
				// only mark as installed if the executable is really there
				File f = new File(cmdLine+"bin\\RouterManager.exe");
				if (f.exists())
				{
					m_adminApps[3].m_bInstalled = true;
					m_adminApps[3].m_commandLine = cmdLine;
				}
			}
		}
		catch(Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to get DeviceManager info from SIAppInfo - ", e);
		}	
	}

	/**
	 *	Put back the new values that the user has entered
	 */
	public void update()
 	{
  		SIAppInfo info = SIAppInfo.getAppInfo("bt");

 		// A null log path is stored as an empty string rather than passed through.
 		if (m_discoLog == null)
 		{
 	  		info.setProperty("Environment", "DiscoLog", "");
  		}
 		else
	 		info.setProperty("Environment", "DiscoLog", m_discoLog );

		// no other env info is settable now - leave all as is
	}
}
