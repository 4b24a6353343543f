/*
 * Formats secure login failure traps. A static initializer reads the device link pattern from the
 * resource bundle once, when the class loads, and falls back to the empty string if the key is
 * missing. createMessageFormatParams decodes the trap into NetworkLoginData, looks up a node by
 * the reported MAC address and returns six parameters: a known-device flag, MAC, link text, unit,
 * port and user name.
 */
package com.calvavex.wsd.tns.server.device.traplogger.templates;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.networklogin.NetworkLoginData;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;
import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implementation of {@link com.calvavex.wsd.tns.server.device
 * .traplogger.TrapEventTemplate} for Secure Login Failure events
 * 
 */
public class SecureLoginFailure extends TrapEventTemplate
{
    private static Logger s_logger =
        Logger.getLogger( SecureLoginFailure.class.getName() );

    private static String DEVICE_LINK;

    static
    {
        final ResourceHandler rb = ResourceHandler.getResourceHandler
            ( "com/calvavex/wsd/tns/server/device/traplogger/templates/SecureLoginFailure" );
        try
        {
            // A missing key is only logged at debug level, so formatting still proceeds with the
            // fallback pattern.
            DEVICE_LINK = rb.getString( "devicelink" );
        }
        catch ( MissingResourceException e )
        {
            if ( s_logger.isEnabledFor( Level.DEBUG ) )
            {
                s_logger.log
                    (
                        Level.DEBUG,
                        "Missing resources for SecureLoginFailure",
                        e
                    );
            }

            DEVICE_LINK = "";
        }
    }

    /**
     * see {@link com.calvavex.wsd.tns.server.device
     * .traplogger.TrapEventTemplate#createMessageFormatParams}
     */
    protected Object[] createMessageFormatParams( TMTrapDataInterface trapData )
    {
        NetworkLoginData data = new NetworkLoginData( trapData );
        CFComponentFactory cf =
            CFComponentFactory.getComponentFactory();
        DBDatabaseAccessInterface db =
            ( DBDatabaseAccessInterface ) cf.getComponent
            (
                "com.calvavex.wsd.tns.server.database.DBDatabaseAccess",
                false
            );
        Object [] ret = new Object[6];
        // The MAC from the trap is wrapped in a DRMacAddress because the node lookup takes that
        // type.
        DRMacAddress mac = new DRMacAddress();
        mac.setValue( data.m_mac );
        DRNodeID id = db.getNodeID( mac );
        if ( id == null )
        {
            // Slot 0 is 1 when no node has this MAC, and slot 2 is then left null.
            ret[0] =  new Integer( 1 );
        }
        else
        {
            ret[0] = new Integer( 2 );
            // For a known node, slot 0 is 2 and the node's ID string is substituted into the link
            // pattern as argument 0.
            ret[2] = MessageFormat.format( DEVICE_LINK, id.toIDString() );
        }

        ret[1] = data.m_mac;
        ret[3] = new Integer( data.m_unitNum );
        ret[4] = new Integer( data.m_portNum );
        ret[5] = data.m_user;
        return ret;
    }
}
