package com.calvavex.wsd.tns.client.dialogs.vlan.configuration;

import com.calvavex.wsd.tns.util.gui.dialogs.SummaryDialogData;

/**
 * Specialised class for keeping track of summary data for the VLANConfiguration operation.
 */
public class VLANConfigurationSummaryData extends SummaryDialogData
{
	private int m_totalDevices;
	private int m_successfulDevices;
	private boolean m_operationCancelled;

	/**
	 * Constructor
	 */
	VLANConfigurationSummaryData()
	{
		// With a total of 0, success is never set, because the first increment makes the count 1,
		// which never equals 0.
		this(0);
	}

	/**
	 * Constructor
	 * @param totalDevice the total number of devices the operation works on
	 */
	VLANConfigurationSummaryData(int totalDevice)
	{
		m_totalDevices = totalDevice;
		m_successfulDevices = 0;
		// Starts unsuccessful; only incrementSuccessfulDeviceCount turns success on.
		setSuccess(false);
		m_operationCancelled = false;
	}
	
	/**
	 * @return the total number of devices the operation works on
	 */
	public int getTotalNumberOfDevices()
	{
		return m_totalDevices;
	}

	/**
	 * @return the number of devices on which the operation succeeded
	 */
	public int getNumberOfSuccessfulDevices()
	{
		return m_successfulDevices;
	}

	/**
	 * increment the count of successful devices
	 */
	public void incrementSuccessfulDeviceCount()
	{
		m_successfulDevices++;
		
		// Success is set only when the count exactly equals the total. Further increments do not
		// clear it.
		if(m_successfulDevices == m_totalDevices)
		{
			setSuccess(true);		
		}
	}

	/**
	 * set the flag indicating that the operation was cancelled
	 */
	public void setOperationCancelled()
	{
		m_operationCancelled  = true;
	}
	
	/**
	 * @return whether the operation was cancelled
	 */
	public boolean operationCancelled()
	{
		return m_operationCancelled;
	}
}
