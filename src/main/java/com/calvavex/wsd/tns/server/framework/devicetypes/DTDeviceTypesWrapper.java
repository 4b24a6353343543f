package com.calvavex.wsd.tns.server.framework.devicetypes;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Forwards every call to the wrapped component, cast to DTDeviceTypesInterface. The constructor
 * accepts any CFComponent, so a component without that interface fails with ClassCastException on
 * the first call. The constructor is package-private, so only this package can create wrappers.
 */
public class DTDeviceTypesWrapper
	extends CFComponentWrapper
	implements DTDeviceTypesInterface
{
	
	/** Constructor */
	DTDeviceTypesWrapper(CFRef ref, CFComponent component)
	{
		super(ref, component);
	}
	
    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface#getComponent()
     */
    public CFComponent getComponent() {
        // This forwards instead of returning this, so with DTDeviceTypes each call yields a fresh
        // wrapper over the same object.
        return ((DTDeviceTypesInterface)m_component).getComponent();
    }
	
	/** Shutdown the component */
	public void shutdown()
	{
		((DTDeviceTypesInterface)m_component).shutdown();
	}

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface#getDeviceType(java.lang.String)
     */
    public DTDeviceTypeInfo getDeviceType(String sOid) {
        return ((DTDeviceTypesInterface)m_component).getDeviceType(sOid);
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface#getDTFromUnitType(int)
     */
    public DTDeviceTypeInfo getDTFromUnitType(int iStackUnitType) {
        return ((DTDeviceTypesInterface)m_component).getDTFromUnitType(iStackUnitType);
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface#getFamilyType(java.lang.String)
     */
    public DTDeviceTypeInfo getFamilyType(String sOid) {
        return ((DTDeviceTypesInterface)m_component).getFamilyType(sOid);
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface#getAllIndexes()
     */
    public Hashtable getAllIndexes() {
        return ((DTDeviceTypesInterface)m_component).getAllIndexes();
    }
    
    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface#getAllManuallyAddDevices()
     */
    public Vector getAllManuallyAddDevices() {
        return ((DTDeviceTypesInterface)m_component).getAllManuallyAddDevices();
    }
    
}
