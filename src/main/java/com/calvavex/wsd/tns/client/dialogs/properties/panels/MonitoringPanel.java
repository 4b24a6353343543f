package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForTopLevel;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Base for monitoring property panels. Subclasses supply the options frame, and the static
 * getPanel picks the concrete subclass. The constructor blocks until the server answers with the
 * top-level monitoring values.
 */
public abstract class MonitoringPanel extends PropertiesPanel implements ServerEventHandler
{
	
	/**
	 * Logger named after this class. monitoringPanelClass caches the Class lookup, so class$ runs
	 * only on first use.
	 */
	protected static Logger s_logger = Logger.getLogger( (MonitoringPanel.monitoringPanelClass == null ? (MonitoringPanel.monitoringPanelClass = class$("com.calvavex.wsd.tns.client.dialogs.properties.panels.MonitoringPanel")) : MonitoringPanel.monitoringPanelClass).getName() );
	
	protected CustomPropertiesInterface m_cpi;
	
	protected InheritedMonitoringValueForTopLevel m_topLevelMonitoringValues;
	
	/**
	 * Static, so it is shared by every instance. handleServerEvent notifies on this same lock to
	 * wake the thread waiting in getTopLevelMonitoringValues.
	 */
	protected static Object s_topLevelValuesLock = new Object();
	
	/**
	 * The feature check comes first. When feature 0 of the inventory is disabled, a disabled link
	 * panel is returned whatever type or mode was asked for. Link panels ignore automaticMode.
	 */
	public static MonitoringPanel getPanel(MonitoringPanelType panelType, boolean automaticMode, PropertiesDialog parent, 
	                                       CustomPropertiesInterface cpi)
	{
		BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
		BaseApi_FeatureInterface scalabilityFeature = inventory.getFeature( 0 );
		if ( !scalabilityFeature.isEnabled() )
		{
			//Feature not enabled: show a disabled panel
			MonitoringPanel mp = new LinkMonitoringOptionsPanel( parent, cpi);

			mp.disablePanel( mp.getLocalString("IDS_FEATURE"), false);
			return mp;
		} 
		else if ( panelType.equals( MonitoringPanelType.LINK ) )
		{
			return new LinkMonitoringOptionsPanel( parent, cpi );
		}
		else if ( automaticMode )
		{
			return MonitoringAutomaticModeOptionsPanel.getPanel( panelType, parent, cpi );
 		} 
		else 
		{
			return MonitoringCustomOptionsPanel.getPanel( panelType, parent, cpi );
		}

	}
		
	/**
	 * Top-level values are fetched before the title is set, so the calling thread blocks here
	 * until the server replies.
	 */
	protected MonitoringPanel( PropertiesDialog parent, CustomPropertiesInterface cpi )
	{
		super( parent, "com.calvavex.wsd.tns.client.dialogs.properties.panels.MonitoringPanels");
		m_cpi = cpi;
		getTopLevelMonitoringValues();
		setTitle( getLocalString("IDS_TITLE_PROPERTIES_Monitoring") );
	}
	
	/**
	* constructGUI: Method used to construct, layout, and activate components for this panel
	*/
	public void constructGui()
	{
		setLayout( new GridBagLayout());

		// Row 0 holds the options frame, stretched horizontally only. Row 1 is a filler with
		// weighty 1.0 that takes all extra height, keeping the options at the top.
		LayoutUtil.constrain( this, getMonitoringOptionsFrame(), 
				   	0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 
		           	1.0, 0.0, 5, 0, 2, 0 ); 

		//*** add in a panel to act a "spring/space" that will eat up any extra 
		//*** space in the y direction
		JPanel spaceFiller = new JPanel();
		LayoutUtil.constrain( this, spaceFiller, 
				   0, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 
				   1.0, 1.0, 0, 0, 0, 0 );
	}
	
	protected abstract JPanel getMonitoringOptionsFrame();

	/**
	 * The lock is held from the request until wait releases it, so a reply handled on another
	 * thread cannot notify before this thread waits. Any exception is only logged and leaves
	 * m_topLevelMonitoringValues unset.
	 */
	private void getTopLevelMonitoringValues()
	{
		try
		{
			synchronized( s_topLevelValuesLock )
			{
				InheritableValuesInterface valuesInterface = (InheritableValuesInterface) m_cpi.getServer().getServerCmdObj( "com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
				valuesInterface.getTopLevelMonitoringType( this );
				// No timeout: if no top-level value arrives, the constructor never returns.
				while ( m_topLevelMonitoringValues == null )
					s_topLevelValuesLock.wait( );
			}
		}
		catch( Exception serverException)
		{
			if ( s_logger.isEnabledFor(Level.ERROR ) )
				s_logger.log( Level.ERROR, "MonitoringPanel:getTopLevelMonitoringValues", serverException );	
		}
	}
	
	/**
	 * True only when every item is a DRNodeInfo of family 6 with no IP addresses and not phone
	 * related. Any other element gives false. An empty vector gives true, since 0 equals 0.
	 */
	protected boolean shouldShowMacOnlyPane( Vector items )
	{
		int numMacOnlyDevs = 0;
		for ( int i = 0; i < items.size(); i++)
		{
			if ( items.elementAt(i) instanceof DRNodeInfo )
			{
				DRNodeInfo nodeInfo = (DRNodeInfo) items.elementAt(i);
				if ( nodeInfo.getFamily() == DTDeviceTypeInfo.GENERIC &&
					 nodeInfo.getIpAddresses().size() == 0 && 
					 !nodeInfo.isPhoneRelated() )
				{
					numMacOnlyDevs++;
				}				
			}
		}
		
		if ( numMacOnlyDevs == items.size() )
		{
			return true;
		}
		return false;
	}

	/**
	 * Whether monitoring of the item is enabled. A remote client asks the server, whose monitored
	 * object manager monitors the items that this tab turns on; asking the toolkit for one in the
	 * client would start the server's monitoring parts in the client's own process. A failed request
	 * is logged and counts as not monitored.
	 */
	protected boolean isMonitoringEnabled( DRItemID id )
	{
		if ( !App.GetInstance().remoteClientOpEnabled() )
			return SDToolkit.getMOM().isMonitoringEnabled( id );
		try
		{
			InheritableValuesInterface valuesInterface = (InheritableValuesInterface) m_cpi.getServer().getServerCmdObj( "com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
			return valuesInterface.isMonitoringEnabled( id );
		}
		catch( Exception serverException)
		{
			if ( s_logger.isEnabledFor(Level.ERROR ) )
				s_logger.log( Level.ERROR, "MonitoringPanel:isMonitoringEnabled", serverException );
			return false;
		}
	}

	/**
	 * Any InheritableValuesEvent wakes the waiters, even one carrying another value type, in which
	 * case the field keeps its old value and the waiter waits again. notifyAll wakes every thread
	 * waiting on the shared lock.
	 */
	public void handleServerEvent( ServerEvent ev) throws ServerException
	{
		if (ev instanceof InheritableValuesEvent)
		{
			synchronized( s_topLevelValuesLock )
			{
				if ( ((InheritableValuesEvent) ev).getInheritableValue() instanceof InheritedMonitoringValueForTopLevel )
					m_topLevelMonitoringValues = (InheritedMonitoringValueForTopLevel) ((InheritableValuesEvent) ev).getInheritableValue();
				
				s_topLevelValuesLock.notifyAll();
			}
			
		}
	}

	 /**
	  * Resolves a class by name, turning ClassNotFoundException into NoClassDefFoundError.
	  */
	 static Class class$( String className ) 
	{
		try { return Class.forName( className ); }
      		catch ( ClassNotFoundException e ) { throw new NoClassDefFoundError( e.getMessage() ); }
	}
	 
	static Class monitoringPanelClass;
}
