package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.device.config.ConfigObject;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

/**
 * In MonitoredUnit, a unit with a parent is in a stack and takes its node info, enablement and
 * alerts from that stack.
 */
public interface MonitoredUnitIfc extends ManagedDeviceIfc {
    /**
     * Return the DRUnitInfo where this object has stored the information for the unit
     * @return the DRUnitInfo where this object has stored the information for the unit
     */
    public DRUnitInfo getUnitInfo();
    
    /**
     * Indicates if this unit is in a stack
     * @return true if unit is in the stack
     */
    public boolean isInStack();

    /**
     * Used for unit config purposes.
     * @param co the ConfigObject to set
     */
    public void setConfigObject(ConfigObject co);
    
    /**
     * Used for unit config purposes.
     * @return the ConfigObject for this unit
     */
    public ConfigObject getConfigObject();

}
