/*
 * Wraps one ServiceMonResult as a data row. serviceMonTestFinished builds one entry per result and
 * hands it to each listener through the shared result set. Listeners read the values through the
 * ServiceMonEntryIfc getters, each of which delegates straight to the wrapped result.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon;

import com.calvavex.wsd.tns.server.health.monitors.serviceMon.ServiceMonResult;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataValue;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ServiceMonEntry	implements	NetworkDataRow,
											ServiceMonEntryIfc
{
	private static Logger s_logger = Logger.getLogger(ServiceMonEntry.class.getName());

	private ServiceMonResult m_result;


	public ServiceMonEntry(ServiceMonResult result)
	{m_result = result;}


	/**
	 * Always logs at ERROR and returns null, so column-based NetworkDataRow access yields nothing
	 * for this row.
	 */
	public NetworkDataValue getValue(ColumnDesc column)
	{
		if (s_logger.isEnabledFor(Level.ERROR))
			s_logger.log(Level.ERROR, "getValue - This method should not be called!");

		return null;
	}

	
	public int  getStatus()
	{return m_result.getResult();}
		
	public long getTime()
	{return m_result.getTimeRequired();}
	
	public String getComment()
	{return m_result.getComment();}

  public int getServiceFlag() {
    return m_result.getServiceFlag();
  }
}
