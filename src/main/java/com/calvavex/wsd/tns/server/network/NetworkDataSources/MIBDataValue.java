/*
 * Base for a column value that refreshes itself from SNMP varbinds, either from a whole response
 * or from one varbind.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import java.util.Vector;

public abstract class MIBDataValue
    extends NetworkDataValue
{
    public abstract void update (Vector varBinds, long sysUpTime);
    public abstract void update (SNMPVarBind vb, long sysUpTime);


    public MIBDataValue (ColumnDesc desc)
    {
        super (desc);
    }

    /**
     * Casts the descriptor, so the value must be built with a MIBColumnDesc, and returns only that
     * column's first OID.
     */
    public SNMPOID getOID ()
    {
        return ((MIBColumnDesc) m_descriptor).getOID ();
    }
}
