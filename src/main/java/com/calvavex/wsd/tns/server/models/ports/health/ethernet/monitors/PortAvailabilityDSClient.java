package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.RepeaterPortEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.RepeaterPortHome;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <p>PortAvailabilityDSClient - Class that provides data collection 
 * for a repeater.
 */

public class PortAvailabilityDSClient extends DatasourceClient
{
	private static Logger s_logger = Logger.getLogger(PortAvailabilityDSClient.class.getName());

	/**
	 * One column set for each level of probe support. dscGetColumns picks the set.
	 */
	private static final ColumnDesc[] M_RPTR_COLS_RP_MAU;
	private static final ColumnDesc[] M_RPTR_COLS_IF_MAU;
	private static final ColumnDesc[] M_RPTR_COLS_ALTERNATIVE;
	
	// A probe can be of 3 types (currently), and this typing is used for
	// determining the columns to collect.  The most strict method that we
	// currently trust is RPMAUMediaAvailable.  The 802.3 standard has been
	// spec'd which give us a guaranteed way to sense all administratively
	// disabled and physically disconnected ports.  The probe must support
	// this mib object to utilize it.  
	//
	// If this isn't supported then we try MauMediaAvailable which is a 
	// part of the interfaces table and is also an 802.3 standard.  If
	// the probe doesn't support this then we fall back to the vendor specific
	// RepeaterPortEntry->Operational to detect the state of the repeater port.
	//
	// These are done like this because of the following.  The enterprise
	// specific operational mib can give certain states that vendors deem to 
	// be part of their manufacturers.  One case is that some types of partitions
	// are exposed in this MIB, whereas either of the other two strategies will
	// NOT expose a partition other than LinkTestFail types of partitions. 

	static 
	{
		M_RPTR_COLS_RP_MAU = new ColumnDesc[] 
		{ 
			RepeaterPortEntry.AutoPartitioned,
			RepeaterPortEntry.Enabled,
			RepeaterPortEntry.MauMediaAvailable
		};

		// There is no media column here. When the ifTable MauMediaAvailable is supported, this
		// client leaves the media state unset, and IfMauMediaAvailableDSClient reads that column
		// from the ifTable.
		M_RPTR_COLS_IF_MAU = new ColumnDesc[] 
		{ 
			RepeaterPortEntry.AutoPartitioned,
			RepeaterPortEntry.Enabled
		};
		
		M_RPTR_COLS_ALTERNATIVE = new ColumnDesc[] 
		{ 
			RepeaterPortEntry.AutoPartitioned,
			RepeaterPortEntry.Enabled,
			RepeaterPortEntry.Operational
		};

	};

	private boolean m_bRpMauMediaAvailable;
	private boolean m_bIfMauMediaAvailable;

	public PortAvailabilityDSClient(
		DatasourceClientListenerIfc listener,
		ManagedDeviceIfc probe, 
		DRInterfaceIfc monitoredInterface,
		PortAvailabilityData data)
	{
		super(listener, probe, monitoredInterface, data);
		// Both flags are read once, here, so later property changes have no effect on this client.
		// If both flags are true, the repeater-port MAU column set wins.
		m_bRpMauMediaAvailable = supportsRpMauMediaAvailable(probe);
		m_bIfMauMediaAvailable = supportsIfMauMediaAvailable(probe);
	}

	protected HomeIfc dscCreateHome() 
	{
		return NetworkDataSourceFactory.getRepeaterPort(getProbe());
	}

	public void dscFindSource() 
	{
		((RepeaterPortHome)dscGetHome()).find(getNode(), getMgmtInfo(), getMonitoredInterface(), this);
	}
	
	public ColumnDesc[] dscGetColumns() 
	{
		// Determine what columns to pull depending
		// on if we support it or not.  RPMAUMediaAvailable
		// should provide more granular control and the ability
		// to detect physical disconnects and admin down.  If not
		// then we fall back to IfTable MauMediaAvailable and
		// then as a last attempt vendor specific MIBS.

		if (m_bRpMauMediaAvailable)
			return M_RPTR_COLS_RP_MAU;
			
		if (m_bIfMauMediaAvailable)
			return M_RPTR_COLS_IF_MAU;
			
		return M_RPTR_COLS_ALTERNATIVE;
	}

	public void dscNewPolledData(NetworkDataSet dataSet) 
	{
		NetworkDataRow row;

		row = dataSet.next();

		if (row == null)
		{
			if(s_logger.isEnabledFor(Level.ERROR))
			{
				Object[] args = new Object[] { dscGetDataSourceName(), getListener().getName(), getListener().getItemName() }; 
				s_logger.log(Level.ERROR,Debug.getDebugMessage("MonitorNoDataReturned", args));
			}

			getListener().dataSourceNoDataReturned(this, null);
		}
		else
		{
			// We want to map the data that we collected into the model
			// that will be used by the link monitor.
			PortAvailabilityData data = (PortAvailabilityData)getData();
			RepeaterPortEntry entry = (RepeaterPortEntry)row;
			
			data.setIsEnabled(entry.getEnabled());
			data.setIsAutoPartitioned(entry.getAutoPartitioned());

			// Mirrors dscGetColumns, reading only the column that was requested. With ifTable MAU
			// support, only the enabled and partition states are set here.
			if (m_bRpMauMediaAvailable)
				data.setMauMediaAvailable(entry.getMauMediaAvailable());
			else
			if (!m_bIfMauMediaAvailable)
				data.setIsRptrPortOperational(entry.getOperational());
		}
	}
	
	private boolean supportsRpMauMediaAvailable(ManagedDeviceIfc probe)
	{
		boolean isSupported = false;
		// Properties come from the probe's parent device, not from the probe itself. The parent
		// must be a HealthObjectIfc, or the cast fails.
		HealthObjectIfc ho = (HealthObjectIfc)probe.getParentDevice();
		String value = ho.getProperty("SUPPORTS_RPMAUMEDIAAVAILABLE");

		// A property that is unset, or any value other than "true" in any case, means the object
		// is unsupported.
		if (value != null)
			isSupported = new Boolean(value).booleanValue();
			
		return isSupported;	
	}
	
	private boolean supportsIfMauMediaAvailable(ManagedDeviceIfc probe)
	{
		boolean isSupported = false;
		HealthObjectIfc ho = (HealthObjectIfc)probe.getParentDevice();
		String value = ho.getProperty("SUPPORTS_IFMAUMEDIAAVAILABLE");

		if (value != null)
			isSupported = new Boolean(value).booleanValue();
			
		return isSupported;	
	}
}
