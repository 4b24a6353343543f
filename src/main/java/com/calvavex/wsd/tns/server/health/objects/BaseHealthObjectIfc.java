package com.calvavex.wsd.tns.server.health.objects;

import com.calvavex.wsd.tns.middleware.health.HealthTolerance;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.device.config.settings.VolatileSettings;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectTypes;

/**
 * Base interface for the objects of the health tree.
 */
public interface BaseHealthObjectIfc extends HealthObjectConstsIfc, MonitoredObjectTypes
{
		// Global constants used by methods which request child HO's
		byte CHILD_UNIT = 1;
		/**
		 * Child type codes are distinct single bits: 1, 2 and 4.
		 */
		byte CHILD_PORT = 2;
		byte CHILD_MONITOR = 4;

		// Constants used to specify client HealthObjects.
		int CLIENT_ALL = 0xFFFFFFFF;
		/**
		 * Client mode flags are single bits. CLIENT_ALL has every bit set (-1 as an int), so
		 * masking with it keeps any of them.
		 */
		int HEALTH_BAR = 1;
		int WHATS_WRONG = 2;
		/**
		 * Adds objects that are not monitored to the full set.
		 */
		int ALL_PLUS_NON_MONITORED = 4;

        /** This methods returns an array of children for a specific type of child. */
        BaseHealthObjectIfc[] getChildren(byte childType);
    
        /** This method returns all the children for an object */
        BaseHealthObjectIfc[] getChildren();
    
        /** Get the Enabled Configuration. */
        int getEnabledConfig();
    
        /** Gets the logical parent item of the health object, if applicable. */
        BaseHealthObjectIfc getLogicalParentItem();

		/**
		* The parent object. In many cases, this is a MonitoredObjectIfc, but it is
		* defined as a BaseHealthObjectIfc.
		*/
        BaseHealthObjectIfc getParent();
    
        /** Return the parent item object. */
        BaseHealthObjectIfc getParentItem();
    
        /** The parent device of this Health Object. */
        BaseHealthObjectIfc getParentDevice();
    
        /** Gets the probe device associated with this health object. */
        BaseHealthObjectIfc getProbeDevice();
    
        /**
		* Gets the current health of this health object.
        */
        HealthValue getHealth();
       
        /**
		* Gets the current health of this health object, using the given tolerance.
        */
        HealthValue getHealth(HealthTolerance tolerance);
      
        /** Returns the state of the health object. */
        int getState();
       
        /** gets the name of the health object. */
        String getName();

		/** The type of this health object. */
		int getType();

		/** The type of item for this object. */
		String getItemType();

		/** 
         * The name of an item under some other Item.
         */
		String getItemName();

		/** 
		 * Get the currently shadowed (volatile) settings for this device. 
		 */
		VolatileSettings getVolatileSettings();

		/** 
		 * Set the shadowed (volatile) settings for this device. 
		 */
		void setVolatileSettings(VolatileSettings newSettings);

}
