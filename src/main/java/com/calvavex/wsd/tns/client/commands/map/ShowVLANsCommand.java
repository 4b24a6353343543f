/*
 * Shows or hides the VLAN toolbar and fills it with VLAN data. execute looks up the shared toolbar
 * and then takes one of two paths. If the toggle is on, it closes the toolbar and turns the toggle
 * off. Otherwise it turns the toggle on, checks the VLAN feature, shows the toolbar and asks the
 * server for all VLAN info, with this object as the handler. handleServerEvent receives the reply
 * on the Swing event thread, and either reports that no usable VLAN data exists and hides the
 * toolbar, or opens the toolbar with the VLANs.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.vlantoolbar.VLANToolBar;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.PreferenceCommand;
import com.calvavex.wsd.tns.client.map.bvc.menus.MenuCompiler;
import com.calvavex.wsd.tns.server.commands.vlan.GetAllVLANsWithMembersEvent;
import com.calvavex.wsd.tns.server.commands.vlan.VLANUtilitiesEventHandler;
import com.calvavex.wsd.tns.server.commands.vlan.VLANUtilitiesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Point;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Shows the VLAN Toolbar or hides it depending on previous state.
 */
public class ShowVLANsCommand extends PreferenceCommand
	implements ServerEventHandler, VLANUtilitiesEventHandler
{
	/**
	 * The name passed to the frame's showToolbar calls.
	 */
	private static final String VLAN_TOOLBAR_NAME = "Show VLAN";
	
	private static Logger s_logger = Logger.getLogger(ShowVLANsCommand.class.getName());

	private static ResourceHandler s_resourceHandler =
		ResourceHandler.getResourceHandler(
			"com.calvavex.wsd.tns.client.dialogs.vlantoolbar.VlanToolbarResource");

	/**
	 * Shared by all instances and filled by the first getToolbar call, so execute calls getToolbar
	 * before using it.
	 */
	private static VLANToolBar s_toolbar =
		null;


    public ShowVLANsCommand(BVCFactory f, BVCFrame receiver)
    {
        super(f, receiver, OPEN_DOCUMENT_COMMAND);
		setToggle(true);
		setIsToggleOn(false);
    }
    
    private void getToolbar()
    {
		if(s_toolbar == null)
		{
			s_toolbar =
				(VLANToolBar)(((MenuCompiler.MC_Toolbar)m_parentFrame.getMenuFactory().
						getToolbars().get("SHOWVLANTOOLBAR")).toolbar);
		}
	}

	public void execute( Point atLocation )
    {
		getToolbar();
		
		if(getIsToggleOn())
		{
			// A toggle that is on means the toolbar is open, so this branch closes it, clears the
			// toggle and hides it.
			s_toolbar.closeVLANToolbar();
			setIsToggleOn(false);
			m_parentFrame.showToolbar(VLAN_TOOLBAR_NAME, false);
		}
		else
		{
			// The toggle is set on before the feature check. It is turned back off if the feature
			// is disabled, the request throws, or the reply holds no usable VLANs.
			setIsToggleOn(true);
			
			// Check if feature enabled ...
			BaseApi_FeatureInventoryInterface inventory =
				BaseApi_FeatureInventoryFactory.getInventory();
			
			BaseApi_FeatureInterface vlanFeature =
				inventory.getFeature(1);

			if (!vlanFeature.isEnabled())
			{
				ResourceHandler rb =
					ResourceHandler.getResourceHandler(
					"com.calvavex.wsd.tns.client.commands.map.ShowVLANs");

				String message =
					SISystemInfo.getSystemInfo().getFeatureDisabledMessage(
						rb.getString("IDS_FEATURE"));
						
				OptionPane.showMessageDialog(
					m_parentFrame, message);
					
				setIsToggleOn(false);
			}
			else
			{
				// The toolbar is shown only if it is not visible yet; VLAN data is requested
				// either way.
				if ( !s_toolbar.isVisible() )
				{
					m_parentFrame.showToolbar(VLAN_TOOLBAR_NAME, getIsToggleOn(), true );
				}
				getVLANs();
			}
		}
		
	}

	public void closeToolbar()
	{
		// Does nothing until the toolbar has been looked up. When the toggle is on, execute(null)
		// takes the closing branch.
		if(s_toolbar != null)
		{
			if(getIsToggleOn())
				execute(null);
		}
	}

	public void getVLANs()
	{	
		try
        {
        	VLANUtilitiesInterface utilitiesServer =
				(VLANUtilitiesInterface)
					m_parentFrame.getServer().getServerCmdObj(
						"com.calvavex.wsd.tns.server.commands.vlan.VLANUtilitiesSrvCommand");

        	// The answer does not come back from this call; it arrives later through
        	// handleServerEvent.
        	utilitiesServer.getAllVLANInfo(true, this);
			
        }
		catch(Exception e)
		{
			// Any exception from the lookup or the request is logged, and the toggle is turned
			// off.
			if(s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "Unable to get all VLANs", e);
			}
			
			setIsToggleOn(false);
		}
	}

	public void handleServerEvent(ServerEvent ev)
	{
		// Events of other types are ignored.
		if (ev instanceof GetAllVLANsWithMembersEvent)
		{
			final GetAllVLANsWithMembersEvent vlanInfoEvent =
				(GetAllVLANsWithMembersEvent)ev;
			
			// The dialogs and toolbar changes run on the Swing event dispatch thread, not on the
			// thread that delivered the event.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// 0: no VLAN information, 1: only the default VLAN
					if(vlanInfoEvent.getVlanInfoAvailable() == 0)
					{	
						OptionPane.showMessageDialog(
							m_parentFrame,
							s_resourceHandler.getString("IDS_NO_VLAN_INFORMATION_AVAILABLE"));
		
						setIsToggleOn(false);
						m_parentFrame.showToolbar(VLAN_TOOLBAR_NAME, false);
					}
					else if(vlanInfoEvent.getVlanInfoAvailable() == 1)
					{
						OptionPane.showMessageDialog(
							m_parentFrame,
							s_resourceHandler.getString("IDS_ONLY_DEFAULT_VLAN_CONFIGURED"));
		
						setIsToggleOn(false);
						m_parentFrame.showToolbar(VLAN_TOOLBAR_NAME, false);
					}
					else
					{
						// Any value other than 0 or 1 counts as usable VLAN data, and the toggle
						// is confirmed on.
						setIsToggleOn(true);
						s_toolbar.openVLANToolbar(vlanInfoEvent.getVlansWithMembers());
					}
				}
			});
		}
	}
}
