package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForTopLevel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Factory that asks the server for the top-level monitoring mode and builds the
 * matching panel. It is also the event handler for that request.
 */
public class MonitoringPanelFactory implements ServerEventHandler
{

	protected static Logger s_logger = Logger.getLogger( (MonitoringPanelFactory.factoryClass == null ? (MonitoringPanelFactory.factoryClass = class$("com.calvavex.wsd.tns.client.dialogs.properties.panels.MonitoringPanelFactory")) : MonitoringPanelFactory.factoryClass).getName() );
	private CustomPropertiesInterface m_cpi;
	private PropertiesDialog m_parent;
	private InheritedMonitoringValueForTopLevel m_inheritedTopLevelValue;
	
	/**
	 * Returns a new instance for the given dialog and cpi on every call, so panels built by one
	 * caller never use another caller's dialog.
	 */
	public static MonitoringPanelFactory getInstance( PropertiesDialog parent, CustomPropertiesInterface cpi)
	{
		return new MonitoringPanelFactory( parent, cpi );
	}
	
	private MonitoringPanelFactory( PropertiesDialog parent, CustomPropertiesInterface cpi)
	{
		m_cpi = cpi;
		m_parent = parent;
	}
	
	/**
	 * Returns a MonitoringPanel based on the supplied type.  The panel that
	 * is returned relies upon the mode currently specified at the top level.
	 * @param panelType the kind of panel wanted
	 * @return the panel, or null if the top level mode could not be obtained
	 */
	public MonitoringPanel getPanel( MonitoringPanelType panelType)
	{
		// Link panels do not depend on the top-level mode, so no server round trip is made.
		if ( panelType.equals( MonitoringPanelType.LINK ) )
		{
			return MonitoringPanel.getPanel(panelType, false, m_parent, m_cpi );
 		}
		
		InheritedMonitoringValueForTopLevel topLevelValue = null;
		try
		{
			// Holding the monitor from the request until wait means a reply handled on another
			// thread cannot notify first. wait has no timeout.
			synchronized( this )
			{
				InheritableValuesInterface valuesInterface = (InheritableValuesInterface) m_cpi.getServer().getServerCmdObj( "com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
				valuesInterface.getTopLevelMonitoringType( this );
				while ( m_inheritedTopLevelValue == null )
					this.wait();
				topLevelValue = m_inheritedTopLevelValue;
				m_inheritedTopLevelValue = null;
			}
			
		}
		catch( Exception serverException)
		{
			if ( s_logger.isEnabledFor(Level.ERROR ) )
				s_logger.log( Level.ERROR, "DiscoWizardDlg:constructor", serverException );	
		}
		
		// Cleared after reading so a later call cannot reuse an old mode. Null is returned when
		// the request failed or the reply held no top-level value.
		if ( topLevelValue != null )
		{
			boolean isAutomatic = topLevelValue.isUsingAutomaticMode();
			return MonitoringPanel.getPanel( panelType, isAutomatic, m_parent, m_cpi );
		}
		return null;
	}

	public void handleServerEvent( ServerEvent ev) throws ServerException
	{
		if (ev instanceof InheritableValuesEvent)
		{
			// notifyAll wakes every waiter, even when the event holds another value type and the
			// field is left unchanged.
			synchronized( this )
			{
				if ( ((InheritableValuesEvent) ev).getInheritableValue() instanceof InheritedMonitoringValueForTopLevel )
					m_inheritedTopLevelValue = (InheritedMonitoringValueForTopLevel) ((InheritableValuesEvent) ev).getInheritableValue();
				
				notifyAll();
			}
			
		}
	}


	 static Class class$( String className ) 
	{
		try { return Class.forName( className ); }
      		catch ( ClassNotFoundException e ) { throw new NoClassDefFoundError( e.getMessage() ); }
	}
	 
	static Class factoryClass;
	
}
