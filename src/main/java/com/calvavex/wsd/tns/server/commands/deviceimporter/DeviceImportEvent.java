package com.calvavex.wsd.tns.server.commands.deviceimporter;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.refresh.DRRefreshDeviceList;

/**
  * Event sent by <code>DeviceImportSrvCommand</code>. Operation 2 reports progress with the
  * number of items read; operation 1 ends the import with the devices and the import status.
  */
public class DeviceImportEvent extends ServerEvent
{
	private int m_operation;
	private int m_itemNumber;
	private DRRefreshDeviceList m_results;
	private ImportStatusInfo m_status;

	/**
	  * @param operation 1 for the result, 2 for progress.
	  * @param itemNumber The number of items read so far.
	  * @param results The imported devices, or null with progress.
	  * @param status The import status, or null with progress.
	  */
	public DeviceImportEvent( int operation, int itemNumber, DRRefreshDeviceList results,
		ImportStatusInfo status )
	{
		super( new ServerCmdResult( ServerCmdResult.SUCCESS ) );
		m_operation = operation;
		m_itemNumber = itemNumber;
		m_results = results;
		m_status = status;
	}

	public int getOperation()
	{
		return m_operation;
	}

	public int getItemNumber()
	{
		return m_itemNumber;
	}

	public DRRefreshDeviceList getResults()
	{
		return m_results;
	}

	public ImportStatusInfo getResultStatus()
	{
		return m_status;
	}
}
