package com.calvavex.wsd.tns.server.commands.deviceregistration;

import java.util.Vector;

/**
 * 
 * Event sent to the caller of a device regstration or device registration 
 * removal with the devices that were successfully registered or removed.
 * Can also contain the devices that were not successfully registered or 
 * removed.
 *      
 */
public class RegisteredDevicesEvent extends DeviceRegistrationBaseEvent  {
    
    //Types of registered device events.
    public static final int DEVICES_THAT_HAVE_BEEN_REGISTERED_EVENT = 0;
    /**
     * The constructor does not check the sub-type against these values, so any int is stored and
     * returned by getEventSubType.
     */
    public static final int DEVICES_THAT_HAVE_NOT_BEEN_REGISTERED_EVENT = 1;
    public static final int REGISTRATION_LIST_UPDATED = 2;
    public static final int REGISTRATION_LIST_NEW_DEVICES_ADDED = 3;
    
    private int m_eventSubType;
    private Vector m_devices;

    /**
     * Constructor.
     * 
     * @param eventSubType Type of registered device event.
     * @param devices Devices to be stored in the event.
     * @see #DEVICES_THAT_HAVE_BEEN_REGISTERED_EVENT
     * @see #DEVICES_THAT_HAVE_NOT_BEEN_REGISTERED_EVENT
     */
    public RegisteredDevicesEvent(int eventSubType, Vector devices) {
        super(2);
        m_eventSubType = eventSubType;
        // The caller's Vector is kept by reference, not copied, so later changes to it show
        // through getInfo.
        m_devices = devices;
    }
    
    /**
     * Gets the type of the registered device event.
     * 
     * @return Type of event.
     * @see #DEVICES_THAT_HAVE_BEEN_REGISTERED_EVENT
     * @see #DEVICES_THAT_HAVE_NOT_BEEN_REGISTERED_EVENT
     */
    public int getEventSubType() {
        return m_eventSubType;
    }

    /**
     * @see com.calvavex.wsd.tns.server.commands.deviceregistration.DeviceRegistrationBaseEvent#
     * getInfo()
     */
    public Object getInfo() {
        // Returns the same Vector passed to the constructor, which callers must cast back from
        // Object.
        return m_devices;
    }

}
