/*
 * Contract for what the agent update wizard code gets from its host: localized strings and images,
 * help, the parent frame, component locking, database error handling and a find dialog. It also
 * holds the device list to upgrade, settable directly or by item IDs, with up-to-date devices
 * removable, plus the schedule choice and date, a few flags and the client.
 */
package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.DBException;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;

public interface AUWizardEnvironment {
    
    public String getString( String id );
    public ImageIcon getImage( String image );
    public void showHelp( String helpID );
    public Frame getParent();
    public void setLocked( Component c, boolean locked );
    public void handleDBException(Component c, DBException dbe );
    public java.util.List showFind( Component c );

    // Managing devices to be upgraded
    public java.util.ArrayList getDevices();
    public void setDevices( ArrayList newList );
    public void setDevicesByItemId( List itemIds );
    public void removeUpToDateDevices();

    // Scheduling information
    public void setScheduled( boolean scheduled );
    public boolean isScheduled();
    public void setScheduledDate( Date date );
    public Date getScheduledDate();

    // Miscellaneous
    public boolean allowDowngrades();
    public void    ignoreFinish();
    public AgentUpdateClient getClient();
    public boolean doesMapContainSupportedDevices();
}
