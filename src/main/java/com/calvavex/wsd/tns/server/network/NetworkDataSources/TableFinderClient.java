package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import java.util.Vector;

/**
 * Notified by TableFinder when the walk ends, either after an error or with the matching rows.
 * Rows are null on error as well.
 */
public interface TableFinderClient {

    /**
     * Called when a TableFind access has completed.
     * @param rows  A Vector of rows that match the rowParams criteria used to construct the TableFinder object,
     * returns null if there were no matches found.
     * Note, that each row is an array of SNMPVarBinds representing a matching row.
     * @param error An exception if the SNMP table scan did not complete.
     */
    public void tableFindCompleted(Vector rows, Exception error);
}
