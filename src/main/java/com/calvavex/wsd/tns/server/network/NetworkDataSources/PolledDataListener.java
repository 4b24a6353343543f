/*
 * Receives polled results through newData and failures, including deletion of the source, through
 * dataPollingError.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

public interface PolledDataListener
{
   public void newData(NetworkDataSet dataSet);
   public long getUpdateRate();
   public ColumnDesc[] getColumns();
   public void dataPollingError(Exception error);
}
