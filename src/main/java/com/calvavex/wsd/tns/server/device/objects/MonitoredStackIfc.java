package com.calvavex.wsd.tns.server.device.objects;

public interface MonitoredStackIfc extends ManagedDeviceIfc
{
    /**
    * getUnit is used to get the Unit object for a particular unit
    * persistenet id
    *
    */
    public MonitoredUnitIfc getUnit( int unitID );

    /**
     * Return all of the units in a stack
     */
    public MonitoredUnitIfc[] getUnits();

    /**
     * Set the units for a stack
     *
     * @param units An array of units
     */
    public void setUnits( MonitoredUnitIfc[] units );
}
