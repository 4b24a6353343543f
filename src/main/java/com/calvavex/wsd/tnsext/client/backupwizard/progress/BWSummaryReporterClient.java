/*
 * Supplies the backup summary report with argument values taken from static fields. setData must
 * run before getArguments, because it stores the lists, the failure count and the wizard data that
 * getArguments reads. The latest setData call therefore decides what every instance reports.
 * getReportData and getRepeatCount return fixed null and zero.
 */
package com.calvavex.wsd.tnsext.client.backupwizard.progress;

import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReporterClientInterface;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tnsext.client.backupwizard.BWBackupWizardData;
import com.calvavex.wsd.tnsext.client.common.DeviceStruct;

import java.util.ArrayList;
import java.util.Vector;

public class BWSummaryReporterClient implements BaseApi_ReporterClientInterface
{
	private static ArrayList m_devs;
	private static ArrayList m_sizedDevs;
	private static int m_failedDevs;
	private static BWBackupWizardData m_wizardData;

	public BWSummaryReporterClient()
	{
	}

	public Vector[] getReportData(String id)
	{
		return null;
	}

	public Object[] getArguments(String id, int index, int tableIndex)
	{
		String appName = BaseApi_SystemFactory.getSystemInterface().getAppName(false);
		String[] ret = null;
		if( id.equals("prod") )
		{
			ret = new String[] { appName };
		}
		else if( id.equals("totals") )
		{
			// Succeeded is the total minus the failed; for example, 5 devices with 2 failed give
			// "3" and "5".
			String succeeded = Integer.toString(m_devs.size()-m_failedDevs);
			String all = Integer.toString(m_devs.size());
			ret = new String[] { succeeded, all, appName };
		}
		else if( id.equals("label") )
		{
			ret = new String[] { m_wizardData.getBackupLabel(), m_wizardData.getBackupComments() };
		}
		return ret;
	}

	public int getRepeatCount(String id)
	{
		return 0;
	}

	public static Vector[] setData( ArrayList devs, ArrayList sizedDevs, int failedDevs, BWBackupWizardData wizardData )
	{
		m_devs       = devs;
		m_sizedDevs  = sizedDevs;
		m_failedDevs = failedDevs;
		m_wizardData = wizardData;

		Vector successList = new Vector();
		Vector failedList = new Vector();

		// devs and sizedDevs are paired by index, so sizedDevs needs at least as many entries as
		// devs.
		for( int i=0; i<devs.size(); i++ )
		{
			DeviceStruct mapDevStruct = (DeviceStruct) devs.get(i);
			DeviceStruct devStructs[] = new DeviceStruct[2];
			devStructs[0] = mapDevStruct;
			devStructs[1] = (DeviceStruct) sizedDevs.get(i);

			// Only OP_ERROR counts as a failure; every other status is listed as a success.
			switch( mapDevStruct.getOpStatus() )
			{
				case DeviceStruct.OP_ERROR:
					failedList.add(devStructs);
					break;
				default:
					successList.add(devStructs);
			}
		}
		// Index 0 holds the successes and index 1 the failures, each entry being a pair of a map
		// device and a sized device.
		return new Vector[] { successList, failedList };
	}
}
