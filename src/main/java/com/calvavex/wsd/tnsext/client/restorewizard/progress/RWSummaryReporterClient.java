/*
 * Builds the text for the restore summary report. setData stores the device lists, failure count
 * and wizard data in static fields and splits the devices into success and failed lists. The
 * report generator then calls getArguments, which reads those statics to fill the "prod", "result"
 * and "source" entries. setData must run first, because "source" dereferences s_wizardData. The
 * state is static and shared by every instance, so the latest setData call wins.
 */
package com.calvavex.wsd.tnsext.client.restorewizard.progress;

import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReporterClientInterface;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tnsext.client.common.DeviceStruct;
import com.calvavex.wsd.tnsext.client.restorewizard.RWRestoreWizardData;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCBackupInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Reporter client
 */
public class RWSummaryReporterClient
	implements BaseApi_ReporterClientInterface
{

	/**
	 * Loaded lazily by getLocalString; if loading fails it stays null and the load is retried on
	 * each lookup.
	 */
	private static BaseApi_ResourceHandlerInterface s_rb;
	private static ArrayList s_devs;
	private static ArrayList s_sizedDevs;
	private static int s_failedDevs;
	private static RWRestoreWizardData s_wizardData;


	/**
	 * @see com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReporterClientInterface#getReportData(java.lang.String)
	 */
	public Vector[] getReportData(String id)
	{
		return null;
	}

	/**
	 * @see com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReporterClientInterface#getArguments(java.lang.String, int, int)
	 */
	public Object[] getArguments(String id, int row, int count)
	{
		String appName = BaseApi_SystemFactory.getSystemInterface().getAppName(false);
		String[] ret = null;
		// An id other than the three handled here yields null.
		if (id.equals("prod"))
			ret =new String[]{ appName };
		else if (id.equals("result"))
		{
			// overall summary comments
			if (s_failedDevs == 0)
			{
				String[] values = {appName};
				String s = MessageFormat.format(getLocalString("IDS_ReportRestoreSuccess"),values);
				ret = new String[]{ s };
			}
			else
			{
				String[] values = {appName};
				String s = MessageFormat.format(getLocalString("IDS_ReportRestoreFail"),values);
				ret = new String[]{ s };
			}
		}
		else if (id.equals("source"))
		{
			// source backup arguments
			WCBackupInfo src = s_wizardData.getSourceBackup();

			// The filename and label are escaped before going into the anchor, so a quote or angle
			// bracket cannot end the href attribute or the link text early. The comments are
			// escaped too; the time, name and IP are inserted as they are.
			StringBuffer backupLabel = new StringBuffer("");
			backupLabel.append("<a href=\"file://");
			backupLabel.append(escapeHtml(src.getBackupFilename()));
			backupLabel.append("\">");
			backupLabel.append(escapeHtml(src.getBackupLabel()));
			backupLabel.append("</a>");

			String[] values =
				{ backupLabel.toString(),
					escapeHtml(src.getBackupComments()),
					src.getBackupTimeLongString(),
					src.getDeviceName(),
					src.getDeviceIP() };
			String s = MessageFormat.format(getLocalString("IDS_SourceBackupFormat"),values);
			ret = new String[]{ s };
		}

		return ret;
	}

	/**
	 * @see com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReporterClientInterface#getRepeatCount(java.lang.String)
	 */
	public int getRepeatCount(String id)
	{
		return 0;
	}

	/**
	 * Store the report data and split the devices into succeeded and failed lists
	 * @return array of the success list and the failed list
	 */
	public static Vector[] setData(ArrayList devs,
		ArrayList sizedDevs,
		int failedDevs,
		RWRestoreWizardData wizardData)
	{
		s_devs = devs;
		s_sizedDevs = sizedDevs;
		s_failedDevs = failedDevs;
		s_wizardData = wizardData;

		Vector success = new Vector();
		Vector failed = new Vector();

		// sizedDevs is read at the same index as devs, so it must be at least as long as devs or
		// get throws IndexOutOfBoundsException.
		for(int i=0; i<devs.size(); i++)
		{
			DeviceStruct origDev = (DeviceStruct)devs.get(i);
			DeviceStruct[] data = {origDev, (DeviceStruct)sizedDevs.get(i)};
			switch(origDev.getOpStatus())
			{
			// Only OP_ERROR counts as failed; every other status goes into the success list.
			case DeviceStruct.OP_ERROR:
				failed.add(data);
				break;
			default:
				success.add(data);
			}
		}

		return new Vector[]{success, failed};
	}

	/**
	* Get a String from the resource that is associated with the key
	*
	* @param key			A resource key
	* @return The string, or an empty string if it cannot be found
	*/
	protected static String getLocalString(String key)
	{
		// Yields an empty string when the key is missing or no handler loaded, because both
		// exceptions are swallowed.
		String value = "";
		if (s_rb == null)
		{
		   try
		   {
				// Get the resource bundle.
				s_rb = BaseApi_ResourceHandlerFactory.getResourceHandler("com.calvavex.wsd.tnsext.client.restorewizard.progress.Progress");
		   }
		   catch(Exception e)
		   {
			}
		}

		// lookup value in the bundle
		try
		{
			value = s_rb.getString(key);
		}
		catch(Exception e)
		{
		}
		return value;
	}

	/**
	 * Replace HTML markup characters with their entity references
	 */
	private static String escapeHtml(String s)
	{
		// A null input stays null, which MessageFormat renders as the text "null".
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
			// Each character is mapped on its own, so a<b"c becomes a&lt;b&quot;c, and an existing
			// "&lt;" becomes "&amp;lt;".
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
