package com.calvavex.wsd.tns.server.device.traplogger.templates;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.events.LinkEventTools;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.text.MessageFormat;

/**
 * <code>LinkUpDown</code> is an implementation of EventTemplate for
 * generic linkUp or linkDown trap processing.
 *
 */
public class LinkUpDown
	extends LinkEventTemplate
{
	/**
	 * Creates the list of parameters to be used when formatting the message and
	 * subject.
	 * The order of the objects must match the order in the application
	 * resource bundle entry.
	 * NAME - name of the device
	 * ifDescr - port info
	 * port info, or the "ON", "WITH" or "PORT_WITH" format string
	 * with ifDescr parameter
	 * 0 - if the link is known
	 * 1 - otherwise
	 * application name
	 *
	 * @param trapData   trap data
	 *
	 * @return a list of parameters.
	 */
	protected Object[] createMessageFormatParams( TMTrapDataInterface trapData )
	{
		// Slots: device name, port description, port phrase, link-known flag, application name.
		Object[] pars = new Object[ 5 ]; // 5 is number of parameters in resource

		DRNodeInfo ni = null;

		if ( trapData.getNodeID() != null )
		{
			ni = getDb().getNodeInfo( trapData.getNodeID() );
			if ( ni != null )
			{
				pars[ 0 ] = ni.getDisplayName();
			}
		}

		// The source address is used when the trap has no node ID or the database has no info for
		// it.
		if ( pars[ 0 ] == null )
		{
			pars[ 0 ] = trapData.getSourceAddr().toString();
		}

		DRItemID id = getTargetId( trapData );
		if ( id instanceof DRLinkID )
		{
			pars[ 3 ] = new Integer( 0 ); // link is known
            DRLinkInfo li = getDb().getLink( (DRLinkID) id );
            DRMapItemInfo otherItem;
            DRPortID pid;
			// The end of the link that matches the trap's node gives the local port. The other end
			// gives the neighbour named in the message.
			if ( li.getConnection1().getMapItemID().equals( trapData.getNodeID() ) )
			{
				otherItem = getDb().getMapItem( li.getConnection2().getMapItemID() );
				pid = li.getConnection1().getPortID();
			}
			else
			{
				otherItem = getDb().getMapItem( li.getConnection1().getMapItemID() );
				pid = li.getConnection2().getPortID();
			}

            DRPortInfo port = getDb().getPort( pid );
			pars[ 1 ] = getDescription( port, ni  );

            // "ON" is used for a port with a valid number and "WITH" otherwise. Both patterns take
            // the neighbour name and the port description.
            pars[ 2 ] = getParam( port.isValidPortNum() ? "ON" : "WITH",
            new Object[] {otherItem.getDisplayName(), pars[ 1 ]} );

		}
		else
		{
			pars[ 3 ] = new Integer( 1 ); // link is not known

			// if other end of the link is not known
			// lets try to find port info
            int ifIndex = LinkEventTools.getIfIndex( trapData );

            // Without a link, the first port on the node with the trap's ifIndex is used, and only
            // if its port number is valid. The phrase then repeats the description.
            if ( ni != null )
            {
                // find the device port
                DRPortID[] pids = ni.getPortsOnUnitWithIfIndex( null, ifIndex );
                if ( pids.length > 0 )
                {
                    DRPortInfo port = getDb().getPort( pids[ 0 ] );
                    if ( port.isValidPortNum() )
                    {
                        pars[ 1 ] = getDescription( port, ni );
                        pars[ 2 ] = pars[ 1 ];
                    }
                }
            }

			// When no port was found, text such as "ifIndex 7" is inserted into the PORT_WITH
			// pattern.
			if ( pars[ 1 ] == null )
			{
				pars[ 1 ] = new StringBuffer().append( "ifIndex " ).
                        append( LinkEventTools.getIfIndex( trapData ) ).toString();
				pars[ 2 ] = getParam( "PORT_WITH", new Object[]
                {pars[ 1 ]} );
			}

			pars[ 4 ] = SISystemInfo.getSystemInfo().getFullAppName();
		}
		return pars;
	}

	private String getParam( String key, Object[] pars )
	{
		ResourceHandler rb = ResourceHandler.getResourceHandler(
            "com.calvavex.wsd.tns.server.device.traplogger.templates.LinkUpDown" );
		// The key is read from the LinkUpDown bundle, and the pars fill its {0}, {1} placeholders.
		return MessageFormat.format( rb.getString( key ), pars );
	}

	private String getDescription( DRPortInfo port, DRNodeInfo ni )
	{
		DTDeviceTypeInfo dti = getDt().getDeviceType( ni.getSysObjectID() );
		// isChassis is true only for a known device type whose getIsChassis() is 0. Unknown types
		// count as not chassis.
		boolean isChassis = ( ( dti != null ) &&
                ( dti.getIsChassis() == 0 ) );
		return port.getPortDescription( isChassis, false, false, ',' , true );
	}

	private DBDatabaseAccessInterface getDb()
	{
		// The component is looked up on each call and is not cached here.
		CFComponentFactory cf =
                CFComponentFactory.getComponentFactory();

        return (DBDatabaseAccessInterface)
                cf.getComponent(
                    "com.calvavex.wsd.tns.server.database.DBDatabaseAccess",
                    false );
    }

    private DTDeviceTypesInterface getDt()
    {
        return (DTDeviceTypesInterface)
            CFComponentFactory.getComponentFactory().getComponent(
                    "com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false );
    }
}
