/*
 * Watches hardware components of one device and turns their failure states into a health value and
 * an explanation text. The inner data source client polls the hardware resilience table and files
 * each returned row in the status data, keyed by stack location, location type and location. After
 * every stored row checkState rescans all rows to set the data value and rebuild the explanation.
 * monitorGetHealth maps that value to a stress level, and provideHealthDetails publishes the
 * explanation. setParent must run before the source methods, because it creates the client they
 * call.
 */
package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.AbstractSimpleDSC;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HardwareResilienceEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HardwareResilienceHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class HardwareResilienceMonitor extends SimpleMonitorLayer {
	
	 /**
	  * Used only by the inner client, to report a poll that returned no rows.
	  */
	 private static Logger s_logger = Logger.getLogger(HardwareResilienceMonitor.class.getName());
	// model properties
	private static final ColumnDesc[] S_COLS = new ColumnDesc[] { HardwareResilienceEntry.componentPhysEntityName,
		HardwareResilienceEntry.componentPhysEntityFault, HardwareResilienceEntry.componentPhysEntityState,
		HardwareResilienceEntry.componentPhysEntityFaultNum};
		
	//constructor stuff
	private DatasourceClientIfc m_client;
    /**
     * One empty unit string, handed with the bundle path to the base constructor.
     */
    private static final String[] S_UNITS = new String[] { "" };
    /**
     * Resource bundle path from which checkState reads the two explanation text keys.
     */
    private static final String S_BUNDLE = "com/calvavex/wsd/tns/server/models/health/monitors/HardwareResilienceMonitor";

    /**
     * Stress levels returned by monitorGetHealth: 125 for HIGH_DATA, 99 for any other non-OK
     * value, and 0 for OK or NaN.
     */
    private static HealthValue MAX_STRESS = new HealthValue(125);
    private static HealthValue WARNING_STRESS = new HealthValue(99);
    private static HealthValue LOW_STRESS = new HealthValue(0);
    
    //component states and types
    private static final int COMPONENT_FAILED = 5;
    /**
     * Compared with a row's location type, not with its state.
     */
    private static final int POWER_SUPPLY = 4;
    private static final int NOT_PRESENT = 6;
    /**
     * Compared with a row's fault number: a failed row of type POWER_SUPPLY with fault number 1
     * yields a warning rather than high stress.
     */
    private static final int NOT_WORKING = 1;
    
    //health detail manipulation
    private static final String EXPLAIN_TEXT_HEADING = "Explain_text_heading";
    /**
     * Key for the text placed before the unit number in each explanation entry.
     */
    private static final String EXPLAIN_TEXT_UNIT = "Explain_text_unit";
    /**
     * Written by checkState and read by provideHealthDetails; null until the first polled row is
     * processed.
     */
    private String m_newHardwareFaultsString; // Needed for explanation string
    
    public HardwareResilienceMonitor() {
        super(S_BUNDLE, S_UNITS);
    }
    
    /**
     * Finds the monitor's items.
     */
    public void monitorFindSources() {
        // m_client is null until setParent runs, so calling this earlier throws a
        // NullPointerException; the same holds for start and stop.
        m_client.dscFindSource();
    }
    
    /**
     * Called by baseclass on home level. Tells the monitor
     * to start looking for data.
     */
    protected void monitorStartSources() {
        m_client.dscStartMonitoring();
    }

    protected void monitorStopSources() {
        m_client.dscStopMonitoring();
    }

    /**
     * Returns the kind of data handled by this monitor.
     *
     * @return Returns the kind of data handled by this monitor.
     */
    public int getDataType() {
        return 2;
    }

    /**
     * Unimplemented
     */
	public void monitorNewPolledData(DatasourceClientIfc dsc) {
	}
	
	
	 protected boolean isInitialised() {
		 setState(STATE_WORKING);
		 // True only after setParent has built the client and the client reports itself
		 // initialised.
		 return m_client != null && m_client.dscIsInitialised();
	 }

    public void dataSourceFetchComplete(DatasourceClientIfc client, boolean success, Exception ex) {
        // Only a successful fetch sets the working state here; on failure the state is left as the
        // base class set it.
        super.dataSourceFetchComplete(client, success, ex);
        if (success)
        	setState(STATE_WORKING);
    }
    
    public DatasourceClientIfc constructDatasourceClient(
		AbstractMonitorData data) {
        // Passes this monitor as listener and shares its data object, so the rows the client
        // stores are the rows checkState reads.
        return new HardwareResilienceDSC(
            this, data, S_COLS);
    }
    
    public void setParent(BaseHealthObjectIfc parent) {
        super.setParent(parent);
        // Built from getData() after the parent is set, and replaces any client made by an earlier
        // call.
        m_client = constructDatasourceClient(getData());
    }
	
	public AbstractMonitorData monitorNewMonitorData() {
	        // monitorGetHealth and the client cast the data to this type, so any other data type
	        // would fail with a ClassCastException.
	        return new HardwareResilienceStatusData();
	}
	
	protected void provideHealthDetails(MonitorHealthDetails details) {
        super.provideHealthDetails(details);
        // Only the first explanation argument carries text; it is the fault list built by
        // checkState.
        details.setExplanationDefault(m_newHardwareFaultsString,"","","");
    }
	
	public HealthValue monitorGetHealth(AbstractMonitorData monitorData) {
        HardwareResilienceStatusData data = (HardwareResilienceStatusData)monitorData;       
        
        // Example: after checkState sets 1.0 (WARN_DATA) this returns 99, after 2.0 it returns
        // 125, and before any value is set (NaN) or for 0.0 it returns 0.
        if (Double.isNaN(data.getValue()) || (data.getValue() == HardwareResilienceStatusData.OK_DATA))
        	return new HealthValue(LOW_STRESS);
        else if (data.getValue() == HardwareResilienceStatusData.HIGH_DATA)
        	return new HealthValue(MAX_STRESS);
        else 
        	return new HealthValue(WARNING_STRESS);
	}
	
	/**
	 * Rescans every stored row, so rows from earlier polls still count until a later update
	 * overwrites their state.
	 */
	private void checkState() {  	
		StringBuffer explanation = new StringBuffer();
		// Stays OK when the table is empty or no row has state COMPONENT_FAILED.
		double state = HardwareResilienceStatusData.OK_DATA;
		String unitNumber = "";
		HardwareResilienceStatusData data = (HardwareResilienceStatusData)super.monitorGetMonitorData();
		Vector rowData = data.getHardwareComponentTable();
		//Create Iterator for this vector...
		Iterator iRows = rowData.iterator();
		while (iRows.hasNext()) {
				HardwareResilienceStatusDataRow row = (HardwareResilienceStatusDataRow)iRows.next();
				String hardwareComponentName = row.getHardwareComponentFault();
				int hardwareComponentState = row.getHardwareComponentState();
				String hardwareComponentCategory = row.getHardwareComponentName();
				int unitNum = row.getPhysStackLocation();
				
				// Example entry: heading, then the name field, " - ", the fault text, the unit
				// text and the stack location, as in "<heading> Fan - overheat <unit> 2.".
				if (hardwareComponentState == COMPONENT_FAILED){
					unitNumber = String.valueOf(unitNum);;
					String newHardwareFaultsString = 
					 (ResourceFormatter.get(getResourceBundle(), EXPLAIN_TEXT_HEADING)) + " " 
					   + hardwareComponentCategory + " - " + hardwareComponentName + " " + 
					 (ResourceFormatter.get(getResourceBundle(), EXPLAIN_TEXT_UNIT)) + " " + unitNumber + "." + "\n";
					
					// Each entry already ends in a newline, so the extra newline leaves a blank
					// line between entries.
					if (explanation.length() > 0)
						explanation.append("\n");
					explanation.append(newHardwareFaultsString);
					
					// The last failed row in table order decides the value: a failed power supply
					// with fault number 1 followed by any other failed row gives HIGH_DATA, and
					// the reverse order gives WARN_DATA.
					if ((row.getPhysLocationType()) == POWER_SUPPLY && (row.getHardwareComponentFaultNum()) == NOT_WORKING)
						state = HardwareResilienceStatusData.WARN_DATA;
					else
						state = HardwareResilienceStatusData.HIGH_DATA;
				} 
			}   		
			data.setValue(state);
			m_newHardwareFaultsString = explanation.toString();
	}
	
	/**
	 * Holds one row per distinct (stack location, location type, location) triple; the value set
	 * by checkState feeds monitorGetHealth.
	 */
	private class HardwareResilienceStatusData extends SimpleMonitorData {
		
		static final double  OK_DATA = 0.0;
		static final double  WARN_DATA = 1.0;
		static final double  HIGH_DATA = 2.0;
			
		Vector getHardwareComponentTable() {
			return m_dataRows;
		} 
		
		/**
		 * The index must have at least three elements: [0] stack location, [1] location type, [2]
		 * location, each cast to int.
		 */
		void update(String componentName, String fault, int state, int errorNumber,long[] index) {
			int physStackLocation = (int)index[0];
			int physLocationType = (int)index[1];
			int physLocation = (int)index[2];
			
			HardwareResilienceStatusDataRow row = getRowData(physLocation,physLocationType,physStackLocation);
			row.update(componentName, fault, state, errorNumber, index);
		}
	
		/**
		 * Linear scan in which the last matching row wins; with no match a new row is appended,
		 * and update fills its fields right after.
		 */
		HardwareResilienceStatusDataRow getRowData(int physLocation, int physLocationType, int physStackLocation) {
			Iterator iRows = m_dataRows.iterator();
			HardwareResilienceStatusDataRow dataRowToReturn = null;
			while (iRows.hasNext()) {
				HardwareResilienceStatusDataRow dataRow = (HardwareResilienceStatusDataRow)iRows.next();
				if (dataRow.getPhysLocation() == physLocation && dataRow.getPhysLocationType() == physLocationType && dataRow.getPhysStackLocation() == physStackLocation){
					dataRowToReturn = dataRow;
				}
			}
			if (dataRowToReturn == null) {
				dataRowToReturn = new HardwareResilienceStatusDataRow(physLocation,physLocationType,physStackLocation);
				m_dataRows.add(dataRowToReturn);
			}
		return dataRowToReturn;
		}
		private Vector m_dataRows = new Vector();	
	}
	
	/**
	 * Feeds polled rows into the monitor's shared status data and triggers checkState after each
	 * stored row.
	 */
	protected class HardwareResilienceDSC extends AbstractSimpleDSC {
		 public HardwareResilienceDSC(DatasourceClientListenerIfc listener,AbstractMonitorData data,ColumnDesc[] cols) {
	            super(listener, null, null, data, cols, true);
	    }
		
		 protected HomeIfc dscCreateHome() {
			 // The data source home is obtained from the factory for this client's probe.
			 return NetworkDataSourceFactory.getHardwareResilience(getProbe());       
		 }
		 
		 public void dscFindSource() {
			 ((HardwareResilienceHome)dscGetHome()).find(getNode(), getMgmtInfo(), null, null, 0, 0,this);
		 }
		
		 public void dscNewPolledData(NetworkDataSet dataSet) {
			 // Reads only the first row of each polled set; an empty set is logged at ERROR level
			 // and leaves the data and explanation unchanged.
			 NetworkDataRow row = dataSet.next();
			 if (row == null) {
				 if (s_logger.isEnabledFor(Level.ERROR)) {
					 Object[] params = new Object[] {
						 dscGetDataSourceName(), HardwareResilienceMonitor.this.getName(), HardwareResilienceMonitor.this.getItemName()
					 };
	                 s_logger.log(Level.ERROR,Debug.getDebugMessage("MonitorNoDataReturned",params) );
				 }
			 } 
			 else {
				 // Rows of another type would fail this cast with a ClassCastException.
				 HardwareResilienceEntry entry = (HardwareResilienceEntry)row;
				 HardwareResilienceStatusData data = (HardwareResilienceStatusData)getData();
				 data.update(entry.getPhysEntityName(),entry.getPhysEntityFault(),entry.getPhysEntityState(),entry.getPhysEntityFaultNum(), entry.getPhysEntityIndex());
				 // Recomputes the value and explanation from all stored rows, not just this one.
				 checkState();
			 }
		 }
		
	}
	
	
	
	/**
	 * Cached copy of one polled entry; the three location fields double as the lookup key in
	 * getRowData.
	 */
	private class HardwareResilienceStatusDataRow {
		
		 private String m_PhysEntityName;
		 private String m_PhysEntityFault;
		 private int m_PhysEntityState;
		 private int m_PhysEntityFaultNum;
		 private int m_physStackLocation;
		 private int m_physLocationType;
		 private int m_physLocation;
		 private long[] m_physEntityIndex;
		 
		 /**
		  * All fields stay 0 or null until update fills them.
		  */
		 HardwareResilienceStatusDataRow(int physLocation, int physLocationType, int physStackLocation) {}
		 public String getHardwareComponentFault() {
			 return m_PhysEntityFault;
		 }
		 public int getHardwareComponentFaultNum(){
			 return m_PhysEntityFaultNum;
		 }
		 public int getHardwareComponentState() {
			 return m_PhysEntityState;
		 }
		 public int getPhysLocation() {
			 return m_physLocation;
		 }
		 public int getPhysLocationType() {
			 return m_physLocationType;
		 }
		 public int getPhysStackLocation() {
			 return m_physStackLocation;
		 }
		 public String getHardwareComponentName() {
			 return m_PhysEntityName;
		 }
		 long[] getHardwareComponentIndex() {
			 return m_physEntityIndex;
		 }
		 
		 /**
		  * Sets the location fields from the index, so they hold the same key that getRowData
		  * matched on, and keeps a reference to the index array itself.
		  */
		 void update(String componentName, String fault, int state, int errorNumber,long[] index) {
			m_physStackLocation = (int)index[0];
			m_physLocationType = (int)index[1];
			m_physLocation = (int)index[2];
			m_PhysEntityFaultNum = errorNumber;
			m_PhysEntityFault = fault;
			m_physEntityIndex = index;
			m_PhysEntityName = componentName;
			m_PhysEntityState = state;
		 }		  	 
	}
	}
