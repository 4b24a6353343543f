package com.calvavex.wsd.tns.server.framework.devicetypes;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Contract shared by DTDeviceTypes and its wrapper. NAME is the component name string, and
 * DTDeviceTypes.zeroRef passes the same string when it dereferences itself.
 */
public interface DTDeviceTypesInterface
	extends CFComponent
{
	public static final String NAME = 
		"com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes";

    /** CFRef support */
	public
	CFComponent
	getComponent();

    /** CFRef support */
	public
	void
	zeroRef();

   
	public DTDeviceTypeInfo getDeviceType(String sOid);

    public DTDeviceTypeInfo getDTFromUnitType(int iStackUnitType);

    public DTDeviceTypeInfo getFamilyType(String sOid);

    public Hashtable getAllIndexes();

    /**
     * Return a Vector of all the device types that can be manually added by the user.
     * This is a subset of the device types.
     * @return the manually addable device types, sorted by name
     */
    public Vector getAllManuallyAddDevices();
}
