package com.calvavex.wsd.tnsext.client.setupwizard.progress;

import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReporterClientInterface;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tnsext.client.common.DeviceStruct;
import com.calvavex.wsd.tnsext.client.setupwizard.SWSetupWizardData;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCBackupInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Builds the argument values for the setup summary report's "prod", "totals" and "source" tables.
 * All state is static and comes from setData, so it covers one summary at a time.
 */
public class SWSummaryReporterClient implements BaseApi_ReporterClientInterface 
{
	private static BaseApi_ResourceHandlerInterface s_rb = null;

	private static ArrayList				s_devs          = null;
	private static ArrayList				s_sizedDevs     = null;
	private static int						s_failedDevs    = 0;
	private static DeviceStruct 			s_sourceDev     = null;
	private static boolean					s_bSourceDevFailed = false;
	private static SWSetupWizardData		s_wizardData    = null;
	
	public SWSummaryReporterClient()
	{
		super();
	}
	
	public int getRepeatCount(String sTableName)
	{
		return 0;
	}
	
	public Vector[] getReportData(String sTableName)
	{
		return null;
	}
	
	/**
	 * setData must run first, because the "totals" and "source" branches read its static fields.
	 * Any other table name returns null.
	 */
	public Object[] getArguments(String sTableName, int nColId, int nRowId)
	{
		String appName = BaseApi_SystemFactory.getSystemInterface().getAppName(false);
		String[] ret = null;
		
		if (sTableName.equals("prod"))
		{
			String[] params = new String[1];
			params[0] = appName;
			ret = params;
		}
		else if (sTableName.equals("totals"))
		{
			String text, format;
			
			// When the source device failed, the totals line is replaced by a single message, and
			// no counts are shown.
			if ((s_sourceDev != null) && s_bSourceDevFailed)
			{
				//Replace template with the message we need to use in the case
				//that the source device failed.
				format = getLocalString("IDS_SourceDevFailed");
				String[] params = new String[1];
				params[0] = appName;
				text = MessageFormat.format(format, (Object[])params);
			}
			else
			{
				//Replace template with the overall succeess/failed totals.
				int numSucceeded = s_devs.size() - s_failedDevs;
				int total = s_devs.size();
				if (s_sourceDev != null)
				{
					//We will have included the source device in the counts.
					numSucceeded--;
					total = total - 1;
				}
				
				String succeeded = Integer.toString(numSucceeded);
				String all = Integer.toString(total);				

				String[] params = new String[3];
				params[0] = appName;
				params[1] = succeeded;
				params[2] = all;
				
				format = getLocalString("IDS_NumSetupsSucceeded");
				text = MessageFormat.format(format, (Object[])params);
			}
			String[] args = new String[1];
			args[0] = text;
			ret = args;
		}
		else if (sTableName.equals("source"))
		{
			ret = new String[1];
			ret[0] = "";
			if (s_sourceDev != null)
			{
				String text, format;
				
				//Get the string (template) that we use to start this message off.
				String leadin = getLocalString("IDS_LiveSourceDevice");
				
				//Insert the appname where indicated.
				String[] params = new String[1];
				params[0] = appName;
				text = MessageFormat.format(leadin, (Object[])params);
				leadin = text;				
				
				// Name, IP and description come from the wizard data, not from s_sourceDev.
				WCDeviceInfo devInfo = s_wizardData.getSourceDevice();

				//Get the device name, IP address, and short description (values
				//exist in the device info that we got...)
				params = new String[3];
				params[0] = devInfo.getDisplayName();
				params[1] = devInfo.getDevStruct().getIP();
				params[2] = devInfo.getDescr();
	
				//Fill in (as appropriate) the generic template for this string.
				format = getLocalString("IDS_SourceDeviceFormat");
				text = MessageFormat.format(format, (Object[])params);

				//Combine this string with the leadin so far.
				String[] args = new String[1];
				args[0] = leadin + text;
				ret = args;
			}
			else
			{
				String text, format;

				//Get the string (template) that we use to start this message off.
				String leadin = getLocalString("IDS_SourceBackup");
				
				//Insert the appname where indicated.
				String[] params = new String[1];
				params[0] = appName;
				text = MessageFormat.format(leadin, (Object[])params);
				leadin = text;				
				
				WCBackupInfo backup = s_wizardData.getSourceBackup();

				//Build a string that is used to open up the selected backup.

				StringBuffer label = new StringBuffer("");
				label.append("<a href=\"file://");
				label.append(escapeHtml(backup.getBackupFilename()));
				label.append("\">");
				label.append(escapeHtml(backup.getBackupLabel()));
				label.append("</a>");

				//Build the parms, and get the generic template to format this string.
				params = new String[5];
				params[0] = label.toString();
				params[1] = escapeHtml(backup.getBackupComments()); 
				params[2] = backup.getBackupTimeLongString();
				params[3] = backup.getDeviceName();
				params[4] = backup.getDeviceIP();
				
				format = getLocalString("IDS_SourceBackupFormat");
				text = MessageFormat.format(format, (Object[])params);

				//Combine this string with the leadin so far.
				String[] args = new String[1];
				args[0] = leadin + text;
				ret = args;
			}

		}
		return ret;
	}

	/**
	 * devs and sizedDevs are parallel lists read at the same index, so sizedDevs must be at least
	 * as long as devs. When sourceDev is set, index 0 is the source. Returns {succeeded, failed,
	 * failed source}, and each entry is a {devs item, sizedDevs item} pair.
	 */
	public static Vector[] setData(ArrayList devs, ArrayList sizedDevs, int failedDevs, DeviceStruct sourceDev, boolean bSourceDevFailed, SWSetupWizardData wizardData)
	{
		s_devs          = devs;
		s_sizedDevs     = sizedDevs;
		s_failedDevs 	= failedDevs;
		s_sourceDev     = sourceDev;
		s_bSourceDevFailed = bSourceDevFailed;
		s_wizardData    = wizardData;

		Vector successList = new Vector();
		Vector failedList  = new Vector();
		Vector failedSource = new Vector();

		int startIndex      = 0;

		if (sourceDev != null)
		{
			//The source device is included in the devices devs array,
			//so if we have it, we want to make sure we leave it out
			//of our arrays.
			startIndex = 1;
			
			//If the source device failed, then we want to pull it out
			//of the device list now, so that the minion devices can be
			//displayed correctly (without failed source device...)
			
			if (bSourceDevFailed)
			{
				DeviceStruct[] ds = new DeviceStruct[2];
				ds[0] = (DeviceStruct) devs.get(0);
				ds[1] = (DeviceStruct) sizedDevs.get(0);
				
				failedSource.add(ds);
				//We want to skip the loop when the source device failed, so set
				//start index beyond the size of the array.
				startIndex = devs.size();
			}
		}

		// Only an op status of 2 counts as failed. Every other status is listed as succeeded.
		for (int i = startIndex; i < devs.size(); i++)
		{
			DeviceStruct mapDevStruct = (DeviceStruct) devs.get(i);
			DeviceStruct ds[] = new DeviceStruct[2];
			ds[0] = mapDevStruct;
			ds[1] = (DeviceStruct) sizedDevs.get(i);
			
			switch (mapDevStruct.getOpStatus())
		    {
		        case DeviceStruct.OP_ERROR: // failed
		            failedList.add(ds);
		            break;

		        default:	            	
		    		successList.add(ds);
		    		break;
		    }
		}

		Vector ret[] = new Vector[3];
		ret[0] = successList;
		ret[1] = failedList;
		ret[2] = failedSource;
		return ret;
	}
	
    /**
     * Loads the SWProgress resources on first use. If loading fails, s_rb stays null, the lookup
     * below throws and is caught, and "" is returned. Loading is tried again on the next call.
     */
    protected static String getLocalString(String key)
    {
        String s = "";
        if (s_rb == null)
        {
            try
            {
                s_rb = BaseApi_ResourceHandlerFactory.getResourceHandler(
                        "com.calvavex.wsd.tnsext.client.setupwizard.progress.SWProgress");
            }
            catch (Exception e)
            {
            	// Just return empty string if not found.
            }
        }
        try
        {
            s = s_rb.getString(key);
        }
        catch (Exception e)
        {
        }
        
        return s;
    }	

    /**
     * Replace HTML markup characters with their entity references
     */
    private static String escapeHtml(String s)
    {
        return (s == null) ? null : s.replaceAll("&", "&amp;").replaceAll("<", "&lt;")
                .replaceAll(">", "&gt;").replaceAll("\"", "&quot;").replaceAll("'", "&#39;");
    }
}
