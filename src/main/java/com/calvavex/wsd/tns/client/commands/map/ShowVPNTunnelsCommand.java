package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.bvc.PreferenceCommand;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetVPNInfosEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.options.InitOptionsChangeMonitoringInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsChangeEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsVPNTunnelsHandler;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.dialogs.WrappingOptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Point;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Allows a user to switch the visibility of VPN tunnels within the map.
 */
public class ShowVPNTunnelsCommand extends PreferenceCommand 
	implements ClientCommandCallbackIf, ServerEventHandler
{
	private static Logger s_logger = Logger.getLogger( ShowVPNTunnelsCommand.class.getName() );
	/**
	 * With a value of 1 this check passes whenever the outer check (at least one displayable VPN)
	 * does.
	 */
	private static int MIN_OPTIMIZABLE_VPNS = 1;

	private ResourceHandler m_rb;
	
	public ShowVPNTunnelsCommand( BVCFactory factory, BVCFrame receiver)
	{
		super( factory, receiver, OPEN_DOCUMENT_COMMAND );
		
		m_rb = ResourceHandler.getResourceHandler( "com/calvavex/wsd/tns/client/commands/map/ShowVPNTunnelsCmd");
		
		setToggle( true );
		setIsToggleOn( true ); // Default
		
		// Lets handleServerEvent re-render the tunnels when the VPN options change on the server.
		// A registration failure is ignored, and the command still works when executed.
		InitOptionsChangeMonitoringInterface monitorOptionsChangeSrvCmd = (InitOptionsChangeMonitoringInterface)receiver.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.MonitorOptionsChangeSrvCommand");
		try {
			monitorOptionsChangeSrvCmd.registerChangeEventHandler(this); // Register with the server as handler for options changes
		} catch ( ServerException e ) { }
		
	}

	/**
	 * @see com.calvavex.wsd.tns.client.map.common.Command#execute(java.awt.Point)
	 */
	public void execute( Point atLocation)
	{
		// Turning the tunnels off is always allowed; turning them on needs the feature enabled.
		if ( isFeatureEnabled() || getIsToggleOn() )
		{
        		// Toggle first so that threadCallback and the queued show step read the new state.
        		toggle();
        		// threadCallback blocks while waiting for server replies, so it is queued here
        		// rather than run directly.
        		callbackInThread( ClientCommand.getClientCmdQ(), this );
		}
		else
		{
			if ( isUserExecution() )
			{
				String msg = SISystemInfo.getSystemInfo().getFeatureDisabledMessage( m_rb.getString( "IDS_MSG_VPNSupportFeatureName" ) );
		    		OptionPane.showMessageDialog( m_parentFrame, msg );
			}
			// Every path ends by setting the redraw flag back to true, so the next run counts as
			// user-triggered unless the caller clears it first.
			setRedraw( true ); // Callback stopped, so the property udpate task may continue.
		}
	}

	/*
	 * @see com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf#threadCallback()
	 */
	public void threadCallback()
	{
		SyncServerRequester syncServer = new SyncServerRequester();

		final OptionsVPNTunnelsHandler options = syncServer.getVPNTunnelOptions();
		if ( options == null )
		{
			setRedraw( true ); // Callback stopped, so the property udpate task may continue.
			return;
		}
		// When L2TP and PPTP display is off, those VPNs are left out of both the count and the
		// map.
		final boolean filterVpns = !options.m_displayL2TPandPPTP;
		
		Collection vpns = syncServer.getAllVPNs();
		if ( vpns == null )
		{
			setRedraw( true ); // Callback stopped, so the property udpate task may continue.
			return;
		}
		final int numDisplayableVpns = getNumberOfDisplayableVPNs( vpns, filterVpns );
		
		if(numDisplayableVpns > 0)
		{
			
			boolean doRelayout = false;

			if(numDisplayableVpns >= MIN_OPTIMIZABLE_VPNS)
			{
				// The tip is shown only when the user is turning tunnels on, the layout is not yet
				// optimized for VPNs, and the tip has not been switched off.
				boolean bShowTip = true;
				bShowTip &= getIsToggleOn();
				bShowTip &= isUserExecution();
				bShowTip &= !options.m_optimizeForVPNs;
				bShowTip &= options.m_showOptimizeForVPNsTip;

				if ( bShowTip )
				{
					String appName = SISystemInfo.getSystemInfo().getAppName( 0 ); 
					String message = m_rb.get( "IDS_MSG_OptimizeVPNLayoutTip", new Object[]{appName} );
					JCheckBox dontShowAgain = new JCheckBox( m_rb.getString( "IDS_DontShowAgain" ) );
					Object[] components = {message, dontShowAgain};
					// A result of 0 is taken as acceptance of the tip.
					final int result = WrappingOptionPane.showConfirmDialog(
						m_parentFrame,
						components,
						0,
						1 );

					// Options are saved only on acceptance or when the box is ticked. Declining
					// without ticking leaves them unchanged, so the tip comes back next time.
					if ( result == 0 || dontShowAgain.isSelected() )
					{
						options.m_optimizeForVPNs = result == 0;
						options.m_showOptimizeForVPNsTip = !dontShowAgain.isSelected();
						syncServer.saveVPNTunnelOptions( options );    
					}

					doRelayout = result == 0;
				}
			}
			
			// Show VPNs.
			{
				// Run AWT-compatible code on event thread.			
				SwingUtilities.invokeLater( 
					new Runnable() 
					{
						public void run()
						{
							MapViewDirector viewDir = (MapViewDirector)m_parentFrame.getActiveViewDirector();
							// m_bRedraw is read when the runnable runs, not when it is queued.
							viewDir.showVPNTunnels( getIsToggleOn(), filterVpns, m_bRedraw );
							setRedraw( true ); // Callback stopped, so the property udpate task may continue.
						}
					}
				);
			}
			
			// Relayout the map if the user chose to optimize it for VPNs.
			if ( doRelayout )
			{
				// The relayout starts from this thread at once; the queued show step may not have
				// run yet.
				Command relayout = new RelayoutCommand( m_factory, m_parentFrame );
				relayout.execute( null );
			}
		}
		else
		{
				// Notify the user that there are no VPNs in the map only if the user
				// is trying to turn VPN tunnels visibility on.
				if ( getIsToggleOn() && isUserExecution() )
				{
	    				String message = m_rb.getString( "IDS_MSG_NoVPNsInMap" );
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
	 * Checks whether support for VPN tunnels is enabled in the connected TNSS.
	 *
	 */
	private boolean isFeatureEnabled()
	{
		BaseApi_FeatureInventoryInterface fi =  BaseApi_FeatureInventoryFactory.getInventory();
		return fi.getFeature(7).isEnabled();
	}

	/**
	 * Counts the VPNs that are displayable in the map.
	 */
	private int getNumberOfDisplayableVPNs( Collection vpns, boolean filter )
	{
		int displayableVPNs = 0;
		
		// vpns must not be null here.
		for ( Iterator it = vpns.iterator(); it.hasNext(); )
		{
			DRVPNInfo vpn = (DRVPNInfo)it.next();
			if( isVPNDisplayable( vpn, filter ) )
				displayableVPNs++;
		}

		return displayableVPNs;
	}

	/**
	 * A VPN is displayable if either of its configured endpoints is displayable.
	 */
	private boolean isVPNDisplayable( DRVPNInfo vpn, boolean filter )
	{
		DRConfiguredVPNInfo vpnInfo1 = vpn.getVPNInfo1();
		DRConfiguredVPNInfo vpnInfo2 = vpn.getVPNInfo2();
		// A null endpoint counts as not displayable, so both must be null or hidden to exclude the
		// VPN.
		return isVPNDisplayable( vpnInfo1, filter ) ||
				isVPNDisplayable( vpnInfo2, filter );
	}

	/**
	 * Static, non-management VPNs are displayable; when filtering, L2TP and PPTP
	 * VPNs are excluded.
	 */
	private boolean isVPNDisplayable( DRConfiguredVPNInfo vpn, boolean filter )
	{
		boolean retVal = false;

		if ( vpn != null )
		{
		   	retVal = vpn.isStaticVPN();
		    	retVal &= !vpn.isManagementVPN();
		    
			if( filter )
			{
				// The two protocol values excluded here are the filtered L2TP and PPTP types named
				// above.
				int protocol = vpn.getProtocol();
				retVal &= protocol != 4;
				retVal &= protocol != 3;
		    	}
		}
	    
		return retVal;
	}

	/**
	 * Re-renders with the current toggle state and the new filter, without touching the redraw
	 * flag. Events other than options changes are ignored.
	 */
	public void handleServerEvent( ServerEvent ev )
	{
		if ( ev instanceof OptionsChangeEvent )
		{
			List changeList = ((OptionsChangeEvent)ev).m_optionsInfoChangeList;
	        	for( int i=0; i<changeList.size(); i++ ) 
	        	{
	    			OptionsHandler currHandlerObj = (OptionsHandler)changeList.get(i);
				if( currHandlerObj instanceof OptionsVPNTunnelsHandler )
				{
					final boolean filterVpns = !((OptionsVPNTunnelsHandler)currHandlerObj).m_displayL2TPandPPTP;

					// Show VPNs.
					{
						// Run AWT-compatible code on event thread.			
						SwingUtilities.invokeLater( 
							new Runnable() 
							{
								public void run()
								{
									MapViewDirector viewDir = (MapViewDirector)m_parentFrame.getActiveViewDirector();
									viewDir.showVPNTunnels( getIsToggleOn(), filterVpns, true );
								}
							}
						);
					}
				}
			}

    			return;
    		}
	}

	/*
	 * Performs server requests synchronously by waiting for the response event.
	 */
	private class SyncServerRequester implements ServerEventHandler
	{
		private OptionsVPNTunnelsHandler m_vpnOptions;
		private Collection m_vpns;

		private OptionsVPNTunnelsHandler getVPNTunnelOptions()
		{
			// The request is sent while holding the monitor. The reply handler needs the same
			// monitor, so it cannot notify before wait() releases it, and the notify is not lost.
			synchronized( this )
			{
				try {
					// Cleared so that a missing reply or an interrupt returns null, not a result
					// from an earlier request.
					m_vpnOptions = null;
					ServerSession server = m_parentFrame.getServer();
					OptionsInterface oi  = (OptionsInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
					if ( oi != null )
					{
						oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsVPNTunnelsHandler",this);
						// No timeout: this thread blocks until handleServerEvent notifies.
						wait();
					}
				}
				catch ( ServerException e )
				{
					if ( s_logger.isEnabledFor(Level.ERROR) )
						s_logger.log(Level.ERROR, "ShowVPNTunnelsCommand (Remote Exception): ", e );
				}
				catch ( InterruptedException e )
				{
					// Interrupted while waiting; return whatever has been received.
				}
			}

			return m_vpnOptions;
		}

		private void saveVPNTunnelOptions( OptionsVPNTunnelsHandler options )
		{
			synchronized( this )
			{
				try {
					ServerSession server = m_parentFrame.getServer();
					OptionsInterface oi  = (OptionsInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
					if ( oi != null )
					{
						oi.setOptionsConfirmed(options,this);
						// Only the event types handled in handleServerEvent wake this wait.
						wait();
					}
				}
				catch ( ServerException e )
				{
					if ( s_logger.isEnabledFor(Level.ERROR) )
						s_logger.log(Level.ERROR, "ShowVPNTunnelsCommand (Remote Exception): ", e );
				}
				catch ( InterruptedException e )
				{
					// Interrupted while waiting for the confirmation.
				}
			}
		}	
	
		/**
		 *
		 * @return A Collection of <code>DRVPNInfo</code> objects.
		 */
		private Collection getAllVPNs()
		{
			synchronized( this )
			{
				try {
					m_vpns = null;
					ServerSession server = m_parentFrame.getServer();
					DatabaseInterface di = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
					if ( di != null )
					{
						di.getAllVPNInfos( this );
						wait();
					}
				}
				catch ( ServerException e )
				{
					if ( s_logger.isEnabledFor(Level.ERROR) )
						s_logger.log(Level.ERROR, "ShowVPNTunnelsCommand (Remote Exception): ", e );
				}
				catch ( InterruptedException e )
				{
					// Interrupted while waiting; return whatever has been received.
				}
			}

			return m_vpns;
		}

		/**
		 * One requester serves several requests in turn, so the result field is chosen by event
		 * type.
		 */
		public void handleServerEvent(ServerEvent e) throws ServerException
		{
			synchronized( this )
			{
				if ( e instanceof OptionsEvent )
				{
					OptionsEvent oe = (OptionsEvent)e;
					// Assumes the reply is for the VPN tunnel options handler that was requested.
					m_vpnOptions = (OptionsVPNTunnelsHandler)oe.m_oh;
					notify();
				}
				else if ( e instanceof DatabaseGetVPNInfosEvent )
				{
					DatabaseGetVPNInfosEvent ve = (DatabaseGetVPNInfosEvent)e;
					m_vpns = ve.getAllVPNInfos();
					notify();
				}
			}
		}
	}
}
