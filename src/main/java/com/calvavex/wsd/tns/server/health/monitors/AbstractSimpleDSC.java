/*
 * A DatasourceClient whose columns are fixed when it is built: the array given to the constructor
 * is returned as is by dscGetColumns, which the base getColumns delegates to, while subclasses
 * still supply polled-data handling and the home.
 */
package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;

public abstract 
class AbstractSimpleDSC extends DatasourceClient {
	private final ColumnDesc[] m_cols;
	
	public AbstractSimpleDSC(
			DatasourceClientListenerIfc listener, 
			ManagedDeviceIfc probe, 
			DRInterfaceIfc iface,
			AbstractMonitorData data, 
			ColumnDesc[] cols) {
		// Defaults to one source, so dataSourceFound keeps only the first source found.
		this(listener, probe, iface, data, cols, false);
	}
	
	public AbstractSimpleDSC(
			DatasourceClientListenerIfc listener, 
			ManagedDeviceIfc probe, 
			DRInterfaceIfc iface,
			AbstractMonitorData data, 
			ColumnDesc[] cols,
			boolean useMultipleDataSources) {

		super(listener, probe, iface, data,useMultipleDataSources);
		m_cols = cols;
	}
	
	public ColumnDesc[] dscGetColumns() { return m_cols; }
}
