package com.calvavex.wsd.tns.server.device.objects.cache;

import com.calvavex.wsd.tns.server.health.objects.MonitorDataValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A time-stamped list of monitor data objects.
 */
public class TimedMonitorDataValueList 
{
	private Date m_time;
	private MonitorDataValue[] m_dataValues;
	
	/**
	 * Stamps the list with the current time truncated to whole seconds; for example, 12,345,678 ms
	 * becomes 12,345,000 ms. Lists built in the same second therefore share a time.
	 */
	public TimedMonitorDataValueList(MonitorDataValue[] values)
	{
		this(values, new Date());
		//trimming to 1000 ms increments
		m_time.setTime((m_time.getTime() / 1000) * 1000);
	}
	
	/**
	 * The Date is stored, not copied, and may later be shifted in place. Each value goes through
	 * MonitorDataValue's copy constructor, and a null array throws NullPointerException.
	 */
	public TimedMonitorDataValueList(MonitorDataValue[] values, Date timeLogged)
	{	
		m_time = timeLogged;
		//deep copy the list of collected data values
		m_dataValues = new MonitorDataValue[values.length];
		for (int i = 0; i < values.length; i++)
		{
			MonitorDataValue clonedValue = new MonitorDataValue(values[i]);
			m_dataValues[i] = clonedValue;
		}
	}
	
	public Date getTime() {
		return m_time;
	}

	public MonitorDataValue[] getValues() {
		return m_dataValues;
	}
	
	public List getCoreIndices()
	{
		List coreIndexList = new ArrayList();
		for(int i = 0; i < getValues().length;i++){
			if(getValues()[i].getInfo().isCore()){
				coreIndexList.add(new Integer(i));
			}//end if
		}//end for
		return coreIndexList;
	}//end getCoreIndices()
	
	
	/**
	 * Returns the index of the summary value. The summary value 
	 * is a value that should be used if the chart is to be displayed
	 * as a summary. It is useful for disparate data sets that cannot be
	 * succinctly displayed as a single line on a chart.
	 * @return the index of the summary value. Returns -1 for no summary value.
	 */
	public int getSummaryIndex()
	{
		int summaryDataIndex = -1;
		for (int i = 0; i< getValues().length; i++)
		{
			// The first summary value wins, and later ones are ignored.
			if (getValues()[i].getInfo().isSummary())
			{
				summaryDataIndex = i;
				break;
			}
		}
		return summaryDataIndex;
	}
	
	public int hashCode()
	{
		return m_time.hashCode();
	}
	
	/**
	 * Equality and hashCode use only the time, so two lists from the same second are equal
	 * whatever their values.
	 */
	public boolean equals(Object obj)
	{
		boolean isEqual = false;
		if (obj != null && obj instanceof TimedMonitorDataValueList)
		{
			isEqual = m_time.equals(((TimedMonitorDataValueList) obj).getTime());
		}
		return isEqual;
	}
	
	public String toString()
	{
		StringBuffer toStringBuffer = new StringBuffer(new StringBuffer().append("Time: ").append(m_time.toString()).toString());
		for (int i = 0; i < m_dataValues.length; i++)
		{
			toStringBuffer.append(new StringBuffer().append("\n\t").append(m_dataValues[i].getInfo().toString())
							.append(", ").append(m_dataValues[i].getValue()).toString());
		}
		return toStringBuffer.toString();
	}
	
}//end TimedMonitorDataValueList
