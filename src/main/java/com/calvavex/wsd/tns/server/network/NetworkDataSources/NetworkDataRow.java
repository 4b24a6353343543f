package com.calvavex.wsd.tns.server.network.NetworkDataSources;

/**
 * An internal interface which implements the operations available on
 * a row in the NetworkDataSet. A row represents the data available from
 * a particular device and a particular class. For example, a MIB interfaces
 * data source would have a single row representing a particular interface.
 *
 */
public interface NetworkDataRow {
    /**
     * Callers must handle null. NetworkDataRowImpl returns null when the column is absent.
     */
    public NetworkDataValue getValue(ColumnDesc column);
}
