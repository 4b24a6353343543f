package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.server.tools.merge.MGItemAndPorts;
import com.calvavex.wsd.tns.server.tools.reporter.columns.DeviceAndPorts;

/**
 * Middle man between the objects that detect connection problems and the unified connection
 * problem objects here.
 */
public class ConnectionDetails {
    private ConnectionTuple m_ct;
    private DeviceAndPorts m_src;

    public ConnectionDetails(MGItemAndPorts con) {
        // An MGItemAndPorts is assignable to DeviceAndPorts, so the connection passed in is kept
        // as the source side.
        m_src = con;
    }

    /**
     * Set/override the tuple.
     * @param oldCon see {@link ConnectionTuple#ConnectionTuple(MGItemAndPorts, MGItemAndPorts)}.
     * @param newCon see {@link ConnectionTuple#ConnectionTuple(MGItemAndPorts, MGItemAndPorts)}.
     */
    public void set(MGItemAndPorts oldCon, MGItemAndPorts newCon) {
        m_ct = new ConnectionTuple(oldCon, newCon);
    }

    /**
     * Single-side variant on {@link #set(MGItemAndPorts, MGItemAndPorts)}.
     * @param con any connection passed to {@link ConnectionTuple#ConnectionTuple(MGItemAndPorts, int)}
     * that will either create or set.
     * @param db see {@link ConnectionTuple#ConnectionTuple(MGItemAndPorts, int)}.
     */
    public void set(MGItemAndPorts con, int db) {
        // The first single-side call creates the tuple with only that side filled. Later calls
        // overwrite the given side.
        if (m_ct == null) {
            m_ct = new ConnectionTuple(con, db);
        } else {
            m_ct.set(con, db);
        }
    }

    /**
     * Variant on {@link #set} that only sets a side that is still empty.
     * @param con any connection passed to {@link ConnectionTuple#set(MGItemAndPorts, int)}.
     * @param db see {@link ConnectionTuple#ConnectionTuple(MGItemAndPorts, int)}.
     */
    public void setIfNull(MGItemAndPorts con, int db) {
        // Requires an earlier set call, because m_ct is null until then.
        if (m_ct.getOtherEnd(db) == null) m_ct.set(con, db);
    }

    public void setLinkValidatedState(boolean validated) {
        // Validation is stored as 1 for true and 0 for false.
        m_src.m_validated = validated ? 1 : 0;
    }

    /**
     * The source device paired with the other end of each side of the connection.
     * @return the 2x2 array.
     */
    public DeviceAndPorts[][] getDeviceAndPorts() {
        // The row is the side (0 old, 1 new). Column 0 is always the source and column 1 the other
        // end for that side, which may be null.
        DeviceAndPorts[][] ret = new DeviceAndPorts[2][2];
        ret[0][0] = m_src;
        ret[1][0] = m_src;
        ret[0][1] = m_ct.getOtherEnd(0);
        ret[1][1] = m_ct.getOtherEnd(1);
        return ret;
    }

    /**
     * These are the {@link DeviceAndPorts} that were found <i>other</i> than the one passed into
     * the {@link ConnectionDetails}.
     * The <code>MGItemAndPorts</code> so that the item and ports can both be accessed.
     */
    private class ConnectionTuple {
        // Index 0 holds the old connection, index 1 the new one.
        private MGItemAndPorts[] m_otherEnd = new MGItemAndPorts[2];

        /**
         * Sets for both simultaneously.
         * @param oldCon  device and ports for the old side of the connection.
         * @param newCon  device and ports for the new side of the connection.
         */
        public ConnectionTuple(MGItemAndPorts oldCon, MGItemAndPorts newCon) {
            m_otherEnd[0] = oldCon;
            m_otherEnd[1] = newCon;
        }

        /**
         * Sets for one side.
         * @param con  device and ports for that side.
         * @param db   index of the side.
         */
        public ConnectionTuple(MGItemAndPorts con, int db) {
            // db must be 0 or 1. The other side stays null until it is set.
            m_otherEnd[db] = con;
        }

        public void set(MGItemAndPorts con, int db) {
            m_otherEnd[db] = con;
        }

        /**
         * Access to the stored connection for one side of the link.
         * @param db  from what side of the connection the connection is being retrieved.
         * @return  the <code>MGItemAndPorts</code> object for that side. Either side of the
         * return value can be null, check before rendition.
         */
        public MGItemAndPorts getOtherEnd(int db) {
            return m_otherEnd[db];
        }
    }
}
