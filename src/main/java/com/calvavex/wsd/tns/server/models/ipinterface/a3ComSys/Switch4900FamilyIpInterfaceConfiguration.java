package com.calvavex.wsd.tns.server.models.ipinterface.a3ComSys;

/**
 * Uses the base configuration unchanged, passing false to its constructor.
 */
public class Switch4900FamilyIpInterfaceConfiguration extends A3ComSysIpInterfaceConfiguration
{
    /**
     * The default constructor for this class
     */
    public Switch4900FamilyIpInterfaceConfiguration()
    {
        super(false);
    }
}
