package com.calvavex.wsd.tns.server.device.traplogger.templates;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate;
import com.calvavex.wsd.tns.server.device.traplogger.TrapHolder;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.ipchange.ICIPConfigChangeData;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;

public class IPConfigChange extends TrapEventTemplate {

    /**
     * Resolve the node id on the trap before it is logged
     * @param trap trap to be logged
     * @return a resolved trap to be logged
     */
      
    public TMTrapDataInterface getTrap(TMTrapDataInterface trap) {
        // The trap is logged as a TrapHolder built from the trap, with its node ID replaced by the
        // one resolved from the stack serial number.
        TrapHolder t = new TrapHolder(trap);
        t.setNodeID(getRealID(trap));
        return t;
    }

    /**
     * Resolve the real id of the trap sender from the nodeID of the trap.
     * 
     * @param trap trap to resolve id for
     * @return resolved id for the trap node
     */
    private DRNodeID getRealID(TMTrapDataInterface trap) {
        // The node is looked up by stack serial number only when the change data is valid. The
        // trap's own node ID is used when the data is invalid or the lookup finds nothing.
        DRNodeID ret = null;
        ICIPConfigChangeData data = new ICIPConfigChangeData(trap);
        if (data.isValid()) {
            DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
            ret = db.getNodeID(data.getStackSerialNumber());
        }
        if (ret == null) {
            ret = trap.getNodeID();
        }
        return ret;
    }

    protected Object[] createMessageFormatParams(TMTrapDataInterface trapData) {
        ICIPConfigChangeData data = new ICIPConfigChangeData(trapData);
        String unit = data.getUnitDescription();
        if (unit == null || unit.length() == 0) {
            unit = getUnknownString();
        }
        else {
            unit = new StringBuffer().append('\"').append(unit).append('\"').toString();
        }
        // The parameters are the IP address, or "?" when the data is invalid; the quoted unit
        // description, or the unknown string; and the stack serial number, passed even when the
        // data is invalid.
        return new String[] {data.isValid() ? data.getIPAddress().toString() : "?", unit, data.getStackSerialNumber()};
    }
}
