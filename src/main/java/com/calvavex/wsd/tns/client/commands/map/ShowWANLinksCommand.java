/*
 * Toggles whether links to WANs are shown on the map and pushes the choice to the server and the
 * map view. execute flips the toggle, or reports a disabled feature, and queues threadCallback on
 * the client command queue. threadCallback runs off the event thread: SyncServerRequester makes
 * blocking server queries to find whether any cloud has a link on a WAN-family port. Only then
 * does it record the setting on the server and hand the visible change to the map view on the
 * Swing event thread. Every path ends with setRedraw(true).
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.bvc.PreferenceCommand;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetAllCloudInfosEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetLinksToMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.dialogs.WrappingOptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Point;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Allows a user to switch the visibility of links to WANs within the map.
 *	
 */
public class ShowWANLinksCommand extends PreferenceCommand implements ClientCommandCallbackIf
{
	private static Logger s_logger = Logger.getLogger( ShowWANLinksCommand.class.getName() );

	private ResourceHandler m_rb;
	
	public ShowWANLinksCommand( BVCFactory factory, BVCFrame receiver)
	{
		super( factory, receiver, OPEN_DOCUMENT_COMMAND );
		
		m_rb = ResourceHandler.getResourceHandler( "com/calvavex/wsd/tns/client/commands/map/ShowWANLinksCmd");
		
		// Marks this as an on/off command that starts in the on state, so the first execute turns
		// WAN links off.
		setToggle( true );
		setIsToggleOn( true ); // Default
		
	}

	/**
	 * @see com.calvavex.wsd.tns.client.map.common.Command#execute(java.awt.Point)
	 */
	public void execute( Point atLocation)
	{
		// Turning links off is allowed even when the feature is disabled; only turning them on
		// needs it. For example, toggle on with the feature off still flips to off, while toggle
		// off with the feature off shows the message instead.
		if ( isFeatureEnabled() || getIsToggleOn() )
		{	
        		toggle();
        		// The callback does blocking server round trips, so it goes to the client command
        		// queue instead of running on the caller's thread.
        		callbackInThread( ClientCommand.getClientCmdQ(), this );
		}
		else
		{
			// The dialog appears only for user-triggered runs; redraw-driven runs fail silently.
			if ( isUserExecution() )
			{
				String msg = SISystemInfo.getSystemInfo().getFeatureDisabledMessage( m_rb.getString( "IDS_MSG_WANSupportFeatureName" ) );
		    		OptionPane.showMessageDialog( m_parentFrame, msg );
			}
			setRedraw( true ); // Callback stopped, so the property udpate task may continue.
		}
	}

	/*
	 * @see com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf#threadCallback()
	 */
	public void threadCallback()
	{
		// One requester serves all queries in this callback; its result fields are reused and
		// reset per request.
		SyncServerRequester syncServer = new SyncServerRequester();
		
		// The setting is stored and the view updated only when at least one WAN link exists.
		// Otherwise the toggle state has still flipped, but neither the server nor the view is
		// told.
		if ( doesMapContainWANLinks( syncServer ) )
		{
			syncServer.setWANCloudsShownInUi( getIsToggleOn() );
		
			// Show/Hide WAN links.
			// Run AWT-compatible code on event thread.			
			SwingUtilities.invokeLater(
				new Runnable() 
				{
					public void run()
					{
						MapViewDirector viewDir = (MapViewDirector)m_parentFrame.getActiveViewDirector();
						// m_bRedraw is read here, before setRedraw(true) below resets it, so the
						// view gets the value from when the command ran.
						viewDir.showWANLinks( getIsToggleOn(), m_bRedraw );
						setRedraw( true ); // Callback stopped, so the property udpate task may continue.
					}
				}
			);
		}
		else
		{
				// Notify the user that there are no WANs in the map only if the user
				// is trying to turn WAN link visibility on.
				if ( getIsToggleOn() && isUserExecution() )
				{
	    				String message = m_rb.getString( "IDS_MSG_NoWANLinksInMap" );
	    				WrappingOptionPane.showMessageDialog( m_parentFrame, message, WrappingOptionPane.INFORMATION_MESSAGE );
	    			}
				setRedraw( true ); // Callback stopped, so the property udpate task may continue.
		}
	}

	private void toggle()
	{
		setIsToggleOn( !getIsToggleOn() );
	}

	/**
	 * Indicates whether a user command triggered this CB or the CB was invoked
	 * by a property-change-driven application re-draw.
	 *
	 */
	private boolean isUserExecution()
	{
		return m_bRedraw;
	}

	/**
	 * Checks whether support for WAN links is enabled in the connected TNSS.
	 *
	 */
	private boolean isFeatureEnabled()
	{
		BaseApi_FeatureInventoryInterface fi =  BaseApi_FeatureInventoryFactory.getInventory();
		// Which feature index 5 selects is defined by the feature inventory, not here.
		return fi.getFeature(5).isEnabled();
	}

	/**
	 * Checks whether there is at least one WAN-related link in the map.
	 *
	 */
	private boolean doesMapContainWANLinks( SyncServerRequester syncServer )
	{
		boolean bMapContainsWANLinks = false;
		
	    	// A null list, from a failed, interrupted or unavailable query, counts as no WAN
	    	// links.
	    	List clouds = syncServer.getAllCloudInfos();
        	
	    	if ( clouds != null )
	    	{
        		for ( int i=0; i<clouds.size(); ++i )
        		{
        			DRCloudInfo cloud = (DRCloudInfo)clouds.get(i);
	    			// Costs one server round trip per cloud, plus up to two port lookups per link
	    			// inside the loop below.
	    			List links = syncServer.getLinksToMapItem((DRCloudID)cloud.getId() );

        			// The null check in the loop condition skips clouds whose link query returned
        			// nothing.
        			for ( int j=0; links!=null && j<links.size(); ++j )
				{
					DRLinkInfo link = (DRLinkInfo)links.get(j);
					if ( isWANLink(link,syncServer) )
		    			{
						bMapContainsWANLinks = true;
		    				// This break ends only the current cloud's link loop; the outer loop
		    				// still queries the remaining clouds before returning.
		    				break;
		    			}
        			}
	    		}
		}
	    
		return bMapContainsWANLinks; 
	}

	/**
	 * A link is a WAN link if either of its ports is a WAN interface.
	 */
	private boolean isWANLink( DRLinkInfo link, SyncServerRequester syncServer ) 
	{
		DRPortID port1ID = link.getConnection1().getPortID();
		DRPortID port2ID = link.getConnection2().getPortID();
		
		// A connection without a port ID gets no server request; its null info then counts as not
		// WAN.
		DRPortInfo port1Info = port1ID!=null?syncServer.getPortInfo(port1ID):null;
		DRPortInfo port2Info = port2ID!=null?syncServer.getPortInfo(port2ID):null;
		
		return isWANInterface( port1Info ) ||
				isWANInterface( port2Info );
	}

	private boolean isWANInterface( DRPortInfo port )
	{
		// Treats a missing port as non-WAN, so one unknown end does not stop the other end from
		// qualifying.
		return port!=null ? DRIfTypeFamily.isIfTypeInWANFamily(port.getIfType()) : false;
	}

	/*
	 * Performs server requests synchronously by waiting for the response event.
	 */
	private class SyncServerRequester implements ServerEventHandler
	{
		private List m_clouds;
		private List m_links;
		private DRPortInfo m_portInfo;

		/**
		 *
		 * @return A List of <code>DRCloudInfo</code> objects.
		 */
		private List getAllCloudInfos()
		{
			synchronized( this )
			{
				try {
					// Reset before the request so a failed or interrupted call returns null
					// instead of an earlier result.
					m_clouds = null;
					ServerSession server = m_parentFrame.getServer();
					DatabaseInterface di = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
					// Without the database command object no request is sent and no wait happens,
					// so null is returned at once.
					if ( di != null )
					{
						di.getAllCloudInfos( this );
						wait();
					}
				}
				catch ( ServerException e )
				{
					if ( s_logger.isEnabledFor(Level.ERROR) )
						s_logger.log(Level.ERROR, "ShowWANLinksCommand (Remote Exception): ", e );
				}
				catch ( InterruptedException e )
				{
					// Interrupted while waiting; return whatever has been received.
				}
			}

			return m_clouds;
		}

		private List getLinksToMapItem( DRMapItemID mapItemID )
		{
			synchronized( this )
			{
				try {
					m_links = null;
					ServerSession server = m_parentFrame.getServer();
					DatabaseInterface di = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
					if ( di != null )
					{
						di.getLinksToMapItem( mapItemID, this );
						wait();
					}
				}
				catch ( ServerException e )
				{
					if ( s_logger.isEnabledFor(Level.ERROR) )
						s_logger.log(Level.ERROR, "ShowWANLinksCommand (Remote Exception): ", e );
				}
				catch ( InterruptedException e )
				{
					// Interrupted while waiting; return whatever has been received.
				}
			}

			return m_links;
		}

		private DRPortInfo getPortInfo( DRPortID portID )
		{
			synchronized( this )
			{
				try {
					// Reset matters most here, because isWANLink calls this twice per link and a
					// stale port would be misread as the new one.
					m_portInfo = null;
					ServerSession server = m_parentFrame.getServer();
					DatabaseInterface di = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
					if ( di != null )
					{
						di.getPort( portID, this );
						wait();
					}
				}
				catch ( ServerException e )
				{
					if ( s_logger.isEnabledFor(Level.ERROR) )
						s_logger.log(Level.ERROR, "ShowWANLinksCommand (Remote Exception): ", e );
				}
				catch ( InterruptedException e )
				{
					// Interrupted while waiting; return whatever has been received.
				}
			}

			return m_portInfo;
		}

		/**
		 * Fire-and-forget: no reply is awaited, so it neither takes the monitor nor waits.
		 */
		private void setWANCloudsShownInUi( boolean shownInUi )
		{
			try {
				ServerSession server = m_parentFrame.getServer();
				DatabaseInterface di = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
				if ( di != null )
				{
					di.setWANCloudsShownInUi(shownInUi);
				}
			}
			catch ( ServerException e )
			{
				if ( s_logger.isEnabledFor(Level.ERROR) )
					s_logger.log(Level.ERROR, "ShowWANLinksCommand (Remote Exception): ", e );
			}
		}

		/**
		 * Runs when the server delivers a reply; entering the monitor is only possible once the
		 * getter's wait() has released it. Each branch fills the field of its own request type and
		 * wakes the single waiting getter. Other event types are ignored and wake nobody.
		 */
		public void handleServerEvent(ServerEvent e) throws ServerException
		{
			synchronized( this )
			{
				if ( e instanceof DatabaseGetAllCloudInfosEvent )
				{
					DatabaseGetAllCloudInfosEvent ce = (DatabaseGetAllCloudInfosEvent)e;
					m_clouds = ce.getAllCloudInfos();
					notify();
				}
				else if ( e instanceof DatabaseGetLinksToMapItemEvent )
				{
					DatabaseGetLinksToMapItemEvent le = (DatabaseGetLinksToMapItemEvent)e;
					m_links = le.getLinks();
					notify();
				}
				else if ( e instanceof DatabaseGetPortEvent )
				{
					DatabaseGetPortEvent pe = (DatabaseGetPortEvent)e;
					m_portInfo = pe.getInfo();
					notify();
				}
			}
		}
	}
}
