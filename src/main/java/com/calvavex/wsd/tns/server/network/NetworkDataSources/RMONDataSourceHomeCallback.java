package com.calvavex.wsd.tns.server.network.NetworkDataSources;

/** A RMONDataSourceHomeCallback receives the results of create and delete
 * operations on an {@link RMONDataSource}.
 * @see RMONDataSource
 */

public interface RMONDataSourceHomeCallback 
                              extends NetworkDataSourceHomeCallback {
    /**
     * newSrc is null whenever error is non-null; on success error is null.
     */
    public void dataSourceCreated(RMONDataSource newSrc, Exception error);
    /**
     * error is null when the row was deleted or there was none to delete.
     */
    public void dataSourceDeleted(RMONDataSource oldSrc, Exception error);
}
