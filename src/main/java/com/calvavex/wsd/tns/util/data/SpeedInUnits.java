package com.calvavex.wsd.tns.util.data;

/*
 * Simple container for a speed value and its unit measurement
 */
public class SpeedInUnits {
	
	private long m_speedValue;
	private long m_unitMeasurement;
	
	/**
	 * Both fields stay 0 until set.
	 */
	public SpeedInUnits() { }
	
	/**
	 * The value and the unit are stored independently. Nothing converts between them or rejects
	 * zero or negative numbers.
	 */
	public SpeedInUnits(long speedValue, long unitMeasurement) {
		
		m_speedValue = speedValue;
		m_unitMeasurement = unitMeasurement;
	}
	
	/**
	 * Speed value, 10bps, 10kbs(10bps*1000) 10mbs etc etc
	 * @return the speed value
	 */
		public long getSpeedValue() {
		return m_speedValue;
	}
	/**
	 * Speed value, 10bps, 10kbs(10bps*1000) 10mbs etc etc
	 * @param speedValue
	 */
	public void setSpeedValue(long speedValue) {
		m_speedValue = speedValue;
	}
	/**
	 * This is the unit how many bytes each transfer should be
	 * @return the unit measurement
	 */
	public long getUnitMeasurement() {
		return m_unitMeasurement;
	}
	/**
	 * This is the unit how many bytes each transfer should be
	 * @param unitMeasurement
	 */
	public void setUnitMeasurement(long unitMeasurement) {
		m_unitMeasurement = unitMeasurement;
	}
	
	
}
