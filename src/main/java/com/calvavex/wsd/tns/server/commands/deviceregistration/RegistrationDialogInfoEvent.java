package com.calvavex.wsd.tns.server.commands.deviceregistration;

/**
 * 
 * Returns the show dialog value.  The value will say true is the 
 * dialog should be shown.
 *      
 */
public class RegistrationDialogInfoEvent extends DeviceRegistrationBaseEvent  {
    
    private Boolean m_showDialog;

    /**
     * Constructor.
     * 
     * @param showDialog Value of whether or not to show the
     * dialog box.
     */
    public RegistrationDialogInfoEvent(Boolean showDialog) {
        super(3);
        // Stored as given with no null check; getInfo hands it back unchanged, so callers must
        // allow for null.
        m_showDialog = showDialog;
    }
    
    /**
     * @see com.calvavex.wsd.tns.server.commands.deviceregistration.DeviceRegistrationBaseEvent#
     * getInfo()
     */
    public Object getInfo() {
        return m_showDialog;
    }

}
