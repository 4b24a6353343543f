package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.device.config.settings.MOVolatileSettings;
import com.calvavex.wsd.tns.server.device.config.settings.VolatileSettings;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Keeps each MonitoredObject's volatile settings as a blob keyed by its DRItemID and reapplies
 * them to the object and its children.
 */
public class MOPersister
{
	public MOPersister()
	{
		
	}
	
	public void updateVolatileSettings(MonitoredObjectIfc mo)
	{
		if ( mo != null )
		{
			DRItemID id = mo.getID();
			VolatileSettings vs = null;
			vs = (VolatileSettings)SDToolkit.getDB().getBlob(id);

			if ( vs != null && vs == mo.getVolatileSettings() )
			{
				// The stored settings are the object's own set. Clone them so
				// that clearing the object's settings does not clear the ones
				// to be applied.
				try {
					vs = (VolatileSettings)vs.clone();
				}
				catch( ClassCastException e )
				{
					if ( s_logger.isEnabledFor( Level.ERROR ) )
					{
						Object parms[] =
							{
							"VolatileSettings"
							};
						s_logger.log( Level.ERROR, Debug.getDebugMessage(
							"CannotLoadPersistedData", parms) );
					}
				}
			}

			// Apply the settings.
			setVolatileSettings(mo, vs);
			// Save the object's current settings.
			vs = mo.getVolatileSettings();
			// The stored blob is now the object's live settings, relinked to its children, so the
			// next call finds the same instance by identity.
			SDToolkit.getDB().setBlob(id, vs);
		}
		
	}
	
	/**
	 * 1. Link the current volatileSettings between the mo and its children.
	 * 2. Apply volatileSettings to the mo and its children, if the supplied
	 * settings object applies.
	 * 
	 * @param mo
	 * @param vs Can be null. If not null, will be applied to proper items.
	 * 
	 */
	public void setVolatileSettings(MonitoredObjectIfc mo, VolatileSettings vs)
	{
		// Linkup the mo and the children.
		linkAndClearVolatileSettings(mo);
		
		if ( vs != null )
		{
			applyVolatileSettings(mo, vs);
		}
	}
	
	private void linkAndClearVolatileSettings(ClientHealthObjectIfc cho)
	{
		// Clear out all objects.
		cho.getVolatileSettings().clear();
		// The port count is recorded after clearing so a later apply can compare it with the
		// device's current count.
		if ( cho instanceof ManagedDeviceIfc )
		{
			int nPorts = ((ManagedDeviceIfc)cho).getAllPortsCount();
			((MOVolatileSettings)cho.getVolatileSettings()).setPortCount(nPorts);
		}

		// Clear out the children, if applicable.
		if ( !(cho instanceof MonitorIfc) && !(cho instanceof MonitoredPortIfc) )
		{
			// Only children of types 1, 2 and 4 are linked. Monitors and monitored ports are
			// treated as leaves.
			linkAndClearChildren(cho, MonitoredObjectIfc.CHILD_UNIT);
			linkAndClearChildren(cho, MonitoredObjectIfc.CHILD_PORT);
			linkAndClearChildren(cho, MonitoredObjectIfc.CHILD_MONITOR);
		}		
	}
	
	private void linkAndClearChildren(ClientHealthObjectIfc cho, byte childType)
	{
		ClientHealthObjectIfc[] children =	(ClientHealthObjectIfc[])cho.getChildren( childType );

		if ( children != null )
		{
			VolatileSettings vs = null;	
			HealthObjectID hoid = null;
			MOVolatileSettings pSettings = (MOVolatileSettings)cho.getVolatileSettings();

			// Each child is cleared and linked to its own children before its settings are added
			// here, so the whole tree shares the live settings objects.
			for (int c = 0; c < children.length; ++c)
			{
				// Make sure that the children objects are cleared first.
				linkAndClearVolatileSettings(children[c]);
				// Now get the vs to be applied to them.
				hoid = ((HealthObjectIfc)children[c]).getHealthObjectID();
				vs = children[c].getVolatileSettings();
				// Link the parents and the children;
				pSettings.addChild(hoid, vs);
			}
		}
	}
	
	private void applyVolatileSettings(ClientHealthObjectIfc cho, VolatileSettings vs)
	{
		// The object's own settings are applied before any of its children's.
		vs.applySettings(cho);

		if ( vs instanceof MOVolatileSettings)
		{
			// Settings for a MonitoredObject. Must have children volatileSettings objects.
			MOVolatileSettings movs = (MOVolatileSettings)vs;
			HealthObjectIfc ho = (HealthObjectIfc)cho;
			boolean bCorruptPorts = false;
						
			// If the MonitoredObject is a ManagedDevice, check the port count.
			// If it has changed, report the port indices as corrupt.
			if ( ho instanceof ManagedDeviceIfc &&
				!ho.isDeviceSMA() )
			{
				ManagedDeviceIfc md = (ManagedDeviceIfc)ho;
				int nOldPorts = movs.getPortCount();
				// A changed port count, e.g. 24 saved and 48 now, flags the port indices as
				// corrupt. SMA devices skip this check.
				if ( md.getAllPortsCount() != nOldPorts )
				{
					bCorruptPorts = true;
					SDToolkit.getOutstandingMonitorEventCache().portIndicesCorrupt( cho.getID() );
				}
			}

			// Iterate each of the children. Get the appropriate
			// matching child object and apply the volatile settings.
			Hashtable hSettings = movs.getChildren();
			HealthObjectID hoid = null;
			VolatileSettings cSettings = null;
			Enumeration e = hSettings.keys();
			for( ;e.hasMoreElements(); )
			{
				hoid = (HealthObjectID)e.nextElement();
				// For a monitored port the saved child settings are carried into its live settings
				// instead of being applied to child objects.
				if ( ho instanceof MonitoredPortIfc )
				{
					if ( bCorruptPorts )
					{
						// This port may have been destroyed. Don't try to apply the settings.
						continue;
					}
					cSettings =	(VolatileSettings)hSettings.get(hoid);
					((MOVolatileSettings)cho.getVolatileSettings()).addChild(hoid, cSettings);
				}
				else
				{
					ClientHealthObjectIfc child = (ClientHealthObjectIfc)ho.findChild(hoid);
					// Saved settings for children no longer present are skipped, as are
					// those for ports whose indices are corrupt.
					if ( child != null &&
						!(bCorruptPorts && child instanceof MonitoredPortIfc) )
					{
						cSettings =	(VolatileSettings)hSettings.get(hoid);
						applyVolatileSettings(child, cSettings);
					}
				}
			}
		}
	}

	/**
	 * Re-applies the saved child volatile settings of the MonitoredObject:
	 * the monitor children's settings are cleared, each saved child setting
	 * is removed and applied to the matching child, and the monitor
	 * children's settings are then linked back into the saved settings.
	 */
	
	public void applyNewInterfaceAndPortMonitorSettings(MonitoredObjectIfc mp)
	{
		// Clear out the volatile settings for all the monitors.
		ClientHealthObjectIfc[] children =	(ClientHealthObjectIfc[])mp.getChildren( MonitoredObjectIfc.CHILD_MONITOR );

		// Monitor settings are cleared first so the reapplied values start from empty.
		if ( children != null )
		{
			MonitorIfc monitor = null;

			for (int c = 0; c < children.length; ++c)
			{
				monitor = (MonitorIfc)children[c];
				children[c].getVolatileSettings().clear();
			}
		}


		// Remove each saved child setting and apply it to the matching child.
		MOVolatileSettings movs = 
			(MOVolatileSettings)mp.getVolatileSettings();
		VolatileSettings vs = null;
		HealthObjectID hoid = null;
		ClientHealthObjectIfc child = null;
		Enumeration e = movs.getChildren().keys();
		for( ;e.hasMoreElements(); )
		{
			hoid = (HealthObjectID)e.nextElement();
			// Each saved entry is removed whether or not its child is found, so settings for
			// missing children are dropped.
			vs = movs.removeChild(hoid);
			child = (ClientHealthObjectIfc)mp.findChild(hoid);
			if ( child != null )
			{
				vs.applySettings( child );
			}
		}

		// Now update the movs data with the monitor data.
		if ( children != null )
		{
			MonitorIfc monitor = null;

			// The monitors' live settings are linked back in so the saved settings track them from
			// now on.
			for (int c = 0; c < children.length; ++c)
			{
				monitor = (MonitorIfc)children[c];
				movs.addChild(
					monitor.getHealthObjectID(),
					children[c].getVolatileSettings() );
			}
		}
	}

    /***************************************************************************
    //            C   L   A   S   S      D   A   T   A                          
    ***************************************************************************/

    private static Logger s_logger = Logger.getLogger(MOPersister.class);
    
    /***************************************************************************
     * S  U  P  P  O  R  T    M  E  T  H  O  D  S
     */   
    static Class classForName( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch ( java.lang.ClassNotFoundException e )
        {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
   
}
