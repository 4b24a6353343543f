package com.calvavex.wsd.tns.server.device.traplogger.templates;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate;
import com.calvavex.wsd.tns.server.events.LinkEventTools;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;

/**
 * The <code>LinkEventTemplate</code> class is an extended subclass of
 * <code>EventTemplate</code>. It provides functionality unique to link events.
 * 
 */

public class LinkEventTemplate
        extends TrapEventTemplate
{
    /**
     * Gets the ID of the target of the event (i.e. the managed object being
     * referenced by the event). If the trap carries an ifIndex and a link to
     * the trap's node on that interface is known, the link ID is returned,
     * otherwise the node ID of the trap.
     * 
     * @param trapData
     *            The notification object
     * 
     * @return target id or null if the trap has no node ID
     */
    public DRItemID getTargetId( TMTrapDataInterface trapData )
    {
        DRItemID result = trapData.getNodeID();

        // An ifIndex of -1 is treated as none, and the node ID is returned unchanged.
        int ifIndex = LinkEventTools.getIfIndex( trapData );

        // first check if it is DRDeviceID (trapData nodeID) or has
        // only ifIndex (if result == null)
        if ( ( result != null ) && ( ifIndex != -1 ) )
        {
            CFComponentFactory cf =
                    CFComponentFactory.getComponentFactory();

            DBDatabaseAccessInterface db = ( DBDatabaseAccessInterface ) cf.getComponent( "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false );

            // With no link known on this node and interface, the node ID stays the target.
            DRLinkInfo link = db.getLinkToDevice( trapData.getNodeID(), ifIndex );
            if ( link != null )
            {
                result = link.getId();
            }
        }

        return result;
    }

    /**
     * Gets the ID of the source of the event as a string. The target ID is
     * used if available, otherwise
     * "{node id or source address}:{ifIndex}".
     * 
     * @param trapData
     *            The notification object
     * 
     * @return the trap source id
     */
    public String getSourceId( TMTrapDataInterface trapData )
    {
        // this is the target of the trap
        DRItemID id = getTargetId( trapData );
        // maybe the Source is not present in the DB yet and ID is not available, in this case
        // an 'ip:x' format is used
        String ret;

        // The target is null when the trap has no node ID. In that case the text is built from the
        // trap itself.
        if ( id == null )
        {
            int ind = LinkEventTools.getIfIndex( trapData );
            if ( trapData.getNodeID() == null )
            {
                ret = new StringBuffer().append( trapData.getSourceAddr().toString() ).
                        append( ':' ).append( ind ).toString();
            }
            else
            {
                ret = new StringBuffer().append( trapData.getNodeID().toIDString() ).
                        append( ':' ).append( ind ).toString();
            }
        }
        else
        {
            ret = id.toIDString();
        }

        return ret;
    }
}
