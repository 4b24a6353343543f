package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoCache;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoID;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataValue;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The abstract base class for custom monitor data.
 */ 
public
abstract class AbstractMonitorData {
	/**
	 * Stays null until setClientHealthObjectIfc is called, and refresh reads from it, so refresh
	 * must not run before a health object is set.
	 */
	private ClientHealthObjectIfc m_cho;
	/**
	 * The default holds one entry, tagged in the constructor with the unnamed info from
	 * MonitorDataInfoCache.
	 */
	protected MonitorDataValue[] m_data = { new MonitorDataValue() };
	public double threshold;
	public int warningThreshold;
	
	//***************************************************************
	//******************* Constructors *************************
	public AbstractMonitorData() {
		m_data[0].setInfo(MonitorDataInfoCache.getUnnamedMonitorDataInfo());
	}
	
	/**
	 * Copies the thresholds and shares the same health object reference. The values come from
	 * getValues, so this object gets new MonitorDataValue instances rather than the source's
	 * array. If d.m_data is null, the single unnamed default entry is kept.
	 */
	public AbstractMonitorData(AbstractMonitorData d) {
		threshold = d.threshold;
		warningThreshold = d.warningThreshold;
		m_cho = d.m_cho; //this may / may not be a good idea
		if ( d.m_data != null ) {
			m_data = d.getValues();
		}
	}
	
	public void setClientHealthObjectIfc(ClientHealthObjectIfc cho) {
		m_cho = cho;
		refresh();
	}
	
	/** 
	 * In this implementation, we are doing thresholds. Extending classes should override this
	 * if that is not the case, e.g. they are doing count thresholds.
	 */ 
	public void refresh() {
		threshold = m_cho.getThreshold();
		warningThreshold = m_cho.getWarningThreshold();
	}
	
	/** 
	 * Tests for existence of data for a given id.
	 * @param id The data item id to test for.
	 * @return true if the data info id exists in the data array, false otherwise.
	 */ 
	public boolean containsValue(String id) {
		if ( m_data == null ) return false;
		// Ids are matched by equals on a MonitorDataInfoID built from the string, not by comparing
		// the raw strings.
		MonitorDataInfoID did = new MonitorDataInfoID(id);
		for ( int i=0; i < m_data.length; i++) {
			if ( m_data[i].getInfo().getID().equals(did) ) {
				return true;
			}
		}
		
		return false;
	}
	
	/** 
	 * Set the value for a given data info id.
	 * @param id The data item id.
	 * @param value The data value.
	 */ 
	public void setValue(String id, double value) {
		MonitorDataInfoID did = new MonitorDataInfoID(id);
		int i = 0;
		for ( ; i < m_data.length; i++ ) {
			if ( m_data[i].getInfo().getID().equals(did) ) {
				// Stored as float, so the double passed in loses precision.
				m_data[i].setValue((float)value);
				break;
			}
		}
		
		// no data item matches the id: only log an error.
		if (i == m_data.length) {
			Logger l = Logger.getLogger(getClass());
			if (l.isEnabledFor(Level.ERROR)) {
				l.log(Level.ERROR, "No data found matching id " + id);
			}
		}
	}
	
	/** 
	 * Get the value for a given data info id.
	 * @param id The data item id to get the value for.
	 * @return The value for the given id, or zero if no such id exists in the data info array.
	 */
	public double getValue(String id) {
		MonitorDataInfoID did = new MonitorDataInfoID(id);
		for ( int i=0; i < m_data.length; i++) {
			if ( m_data[i].getInfo().getID().equals(did) ) {
				return m_data[i].getValue();
			}
		}
		// A missing id and a stored zero both return 0.0; use containsValue to tell them apart.
		return 0.0;
	}
	
	/**
	 * The value the health is calculated from: by default the first data slot. A subclass whose
	 * value is derived from several figures overrides this.
	 */
	public double getValue() { return m_data[0].getValue(); }
	
	public double getThreshold() { return threshold; }
	public int getWarningThreshold() { return warningThreshold; }
	public ClientHealthObjectIfc getClientHealthObject() { return m_cho; }
	
	/** 
	 * Retrieve an array of MonitorData.
	 * In this implementation we make a deep copy of the inner MonitorDataValue array.
	 * @return Array of MonitorData.
	 */
	public MonitorDataValue[] getValues() {
		// Each element is wrapped in a new MonitorDataValue, so changes to the returned array's
		// slots leave m_data untouched.
		MonitorDataValue[] copy = new MonitorDataValue[m_data.length];
		for ( int i = 0; i < copy.length; i++ ) {
			copy[i] = new MonitorDataValue(m_data[i]);
		}
		return copy;
	}
}
