package com.calvavex.wsd.tns.server.network.NetworkDataSources;

/**
 * Interface for callback by which NetworkDataSource classes alert
 * their respective users that a data source has been found. In the case
 * that no data source could be found or instantiated, the exception error
 * will notify the callback client.
 *
 */
public interface NetworkDataSourceHomeCallback {
    /**
     * Callback with the data sources for the particular connectivity. If
     * an exception occured, it will be provided as an indication that no
     * data sources could be found.
     *
     * @param  dataSources  the array of data sources discovered for the request 
     *                      operation
     * @param  error  a non null value indicates why the DataSources array is null
     */
    public void dataSourceFound(NetworkDataSource[] dataSources, Exception error);
}
