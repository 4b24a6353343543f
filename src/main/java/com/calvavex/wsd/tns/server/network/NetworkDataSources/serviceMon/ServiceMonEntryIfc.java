/*
 * Getters through which listeners read one service test row's values.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon;

public interface ServiceMonEntryIfc
{
	public int  getStatus();
	public long getTime();
	public String getComment();

  public int getServiceFlag();
}
