package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import java.util.Enumeration;

/**
 * A set of data results from a particular network data source retrieve operation. In reality,
 * it is a collection of NetworkDataRows that includes a single NetworkDataValue for
 * each column specified in the original request.
 *
 */
public class NetworkDataSet {
    /**
     * The iterator over the rows in the set.
     */
    private Enumeration m_iterator;

    /**
     * The current row within the iterator.
     */
    private NetworkDataRow m_currentRow;

    /**
     * Returns the data row for the current position in the iteration.
     *
     * @return the current row in the results set.
     */
    public NetworkDataRow next() {
        // After the last row, next returns null, and keeps returning null on later calls.
        // setIterator must be called before next.
        if (m_iterator.hasMoreElements()) {
            m_currentRow = (NetworkDataRow)m_iterator.nextElement();
        }
        else {
            m_currentRow = null;
        }
        return m_currentRow;
    }

    /**
     * Sets the iterator associated with the rows in the result set.
     * @param  e  the iterator for the rows in the result set.
     */
    public void setIterator(Enumeration e) {
        // Replacing the iterator does not reset m_currentRow.
        m_iterator = e;
    }
}
