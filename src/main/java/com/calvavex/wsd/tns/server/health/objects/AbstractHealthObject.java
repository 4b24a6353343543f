package com.calvavex.wsd.tns.server.health.objects;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredLinkIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredUnitIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.util.events.server.ChronicThreshold;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The root of health hierarchy implementation.
 */
public abstract class AbstractHealthObject implements HealthObjectIfc
{
	// Log4j logging variable
	static private Logger s_logger = Logger.getLogger(AbstractHealthObject.class.getName());

	/**
	 * Plain state code read by the is* tests below: 0 initialising, 1 working, 3 self disabled, 4
	 * forced disabled, 16 gathering data.
	 */
	protected int m_state;
	protected String m_name;
	protected MonitoredObjectIfc m_parent;
	private HealthObjectID m_healthObjectID; // only assigned here

	private Hashtable m_hProperties;
	private int m_eventSuppressPolls;
	private long m_eventSuppressTime;
	private int m_eventRearmPolls;
	private long m_eventRearmTime;
	private int m_warningHysteresis;
	private int m_severeHysteresis;
	private int m_thresholdTolerance;
	private boolean m_generateChronicEvents = false;
	private ChronicThreshold m_chronicThreshold;
	private boolean m_bVisibleToClient = true;
	private final static Hashtable s_tempHashTable = new Hashtable(1);
	/**
	 * Next instance number to hand out. Starts at 1 and is only read and bumped under s_lock.
	 */
	static int s_inst = 1;
	static Object s_lock = new Object();

	int m_inst;

	public AbstractHealthObject()
	{
		synchronized(s_lock)
		{
			// Taking the lock keeps two objects built on different threads from getting the same
			// number. After Integer.MAX_VALUE the count wraps to negative values.
			m_inst = s_inst++;
		}
		// Every new object starts out initialising (state 0).
		m_state = STATE_INITIALISING;
	}

	/**
	 * Return the parent, which we assume is a HealthObjectIfc and cast it.
	 * This is only called by methods which require a HealthObjectIfc 
	 * methods. If user implemented classes must support this method, then
	 * they must make sure their parent is a HealthObjectIfc.
	 */
	private HealthObjectIfc getServerParent()
	{
		// Stays null when there is no parent or the parent is not a HealthObjectIfc, so callers
		// must test for null.
		HealthObjectIfc parent = null;

		try
		{
			parent = (HealthObjectIfc)this.getParent();
		}
		catch (ClassCastException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				Object[] params = new Object[1];
				params[0] = "HealthObject";
				s_logger.log(Level.ERROR, Debug.getDebugMessage("BadParentType", params), e);
			}
		}
		return parent;
	}

	/**
	 * Set a property of this MO. The name is compared by value to the known
	 * property names, which are stored in their own fields:
	 *      1. "NAME"
	 *      2. "WARNING_HYSTERESIS"
	 *      3. "SEVERE_HYSTERESIS"
	 *      4. "TOLERANCE"
	 *      5. "SUPPRESS_POLLS"
	 *      6. "SUPPRESS_SECONDS"
	 *      7. "REARM_POLLS"
	 *      8. "REARM_SECONDS"
	 *      9. "GENERATE_CHRONIC_EVENTS"
	 *      10. "CHRONIC_THRESHOLD"
	 * Any other property is kept in the generic property table.
	 */
	public void setProperty(String property, String value)
	{
		// A null property name throws NullPointerException. Names are matched exactly and
		// case-sensitively.
		if (property.equals("NAME"))
		{
			m_name = value;
		}
		else if (property.equals("WARNING_HYSTERESIS"))
		{
			// A null or non-numeric value throws NumberFormatException and leaves the old setting
			// unchanged. The same holds for the other numeric properties.
			m_warningHysteresis = new Integer(value).intValue();
		}
		else if (property.equals("SEVERE_HYSTERESIS"))
		{
			m_severeHysteresis = new Integer(value).intValue();
		}
		else if (property.equals("TOLERANCE"))
		{
			m_thresholdTolerance = new Integer(value).intValue();
		}
        else if (property.equals("SUPPRESS_POLLS"))
        {
			m_eventSuppressPolls = new Integer(value).intValue();
        }
        else if (property.equals("SUPPRESS_SECONDS"))
        {
			m_eventSuppressTime = new Long(value).longValue();
        }
        else if (property.equals("REARM_POLLS"))
        {
			m_eventRearmPolls = new Integer(value).intValue();
        }
        else if (property.equals("REARM_SECONDS"))
        {
			m_eventRearmTime = new Long(value).longValue();
        }
        else if (property.equals("GENERATE_CHRONIC_EVENTS"))
        {
            // Only "true", in any case, gives true. Anything else, including null, gives false.
            m_generateChronicEvents = new Boolean(value).booleanValue();
        }
        else if (property.equals("CHRONIC_THRESHOLD"))
        {
            m_chronicThreshold = new ChronicThreshold(value);
        }
        else
        {
            // Any other property is recorded in the generic property table.
            if (m_hProperties == null) m_hProperties = new Hashtable(1);
            // Hashtable rejects null, so a null value here throws NullPointerException.
            m_hProperties.put(property, value);
        }
	}

	/**
	 * Get the value of a particular property name. A null is returned if 
	 * the property is not defined.
	 */
	public String getProperty(String property)
	{
		// handle name as a special case so we don't have to add it to
		// the hash table
		if (property.equals("NAME"))
		{
			return m_name; 
		}

		// Properties held in their own fields, such as TOLERANCE, are never in the table. They
		// read back as null here and are missing from getProperties().
		if (m_hProperties == null) return null;

		return (String)m_hProperties.get(property);
	}

	/** 
	 * Return a String Enumeration of property names. The values can
	 * be retrieved using getProperty.
	 */
	public Enumeration getProperties()
	{
		// A shared, never-filled table gives an empty enumeration without making a table for each
		// object.
		if (m_hProperties == null) return s_tempHashTable.keys();

		return m_hProperties.keys(); 
	}

	/**
	 * Read a boolean property; false if it is not defined.
	 */
	private boolean deviceBoolean(String key)
	{
		// An undefined property reads as false. A defined one is true only for "true", in any
		// case.
		boolean b = false;
		String value = getProperty(key);
		if (value != null)
		{
			b = new Boolean(value).booleanValue();
		}
		return b;
	}

	public boolean supportsRmonEtherStats()
	{
		// These device flags are not dedicated properties, so they come from the generic table
		// filled by setProperty.
		return deviceBoolean("RMON_ETHERSTATS");
	}

	public boolean supportsNewRepeaterMIB()
	{
		return deviceBoolean("REPEATER_MIB_RFC2108");
	}

	public boolean supportsRmonHost()
	{
		return deviceBoolean("RMON_HOST");
	}

	public boolean isDeviceSwitch()
	{
		return deviceBoolean("IS_SWITCH");
	}

	public boolean isDeviceRepeater()
	{
		return deviceBoolean("IS_REPEATER");
	}

	public boolean isDeviceSMA()
	{
		return deviceBoolean("SMA_DEVICE");
	}


	/**
	 * Set a datasource override for this MO. Ignored by this implementation.
	 */
	public void setDataSourceOverride(String name, String replacement)
	{
	}

	/**
	 * Retrieve a Datasource "name" override, as given by the parent.
	 */
	public String getDataSourceOverride(String name)
	{
		String override = null;
		if (m_parent != null)
		{
			override = m_parent.getDataSourceOverride(name);
		}
		return override;
	}

	/**
	 * Override the default Health calculator with a different one.
	 * Ignored by this implementation.
	 */
	public void setHealthCalculatorOverride(String name, String replacement)
	{
	}

	/**
	 * Retrieve a health calculator "name" override, as given by the parent.
	 */
	public String getHealthCalculatorOverride(String name)
	{
		String override = null;
		if (m_parent != null)
		{
			override = m_parent.getHealthCalculatorOverride(name);
		}
		return override;
	}


	/**
	 * Return the current state value associated with this HO. This does 
	 * not return the value of the isEnabled property, which is a seperate 
	 * configuration value.
	 */
	public int getState()
	{
		return m_state;
	}

	protected void setState(int state)
	{
		m_state = state;
	}

	public boolean isEnabled()
	{
		// Only an enabled configuration of exactly 2 counts as enabled.
		return getEnabledConfig() == 2;
	}

	public boolean isInitialising()
	{
		return getState() == STATE_INITIALISING;
	}

	public boolean isWorking()
	{
		return getState() == STATE_WORKING;
	}

	public boolean isGatheringData()
	{
		return getState() == STATE_GATHERING_DATA;
	}

	public boolean isSelfDisabled()
	{
		return getState() == STATE_SELF_DISABLED;
	}

	public boolean isForcedDisabled()
	{
		return getState() == STATE_FORCED_DISABLED;
	}

	public boolean isOffline()
	{
    	// Every state but working counts as offline, including initialising and gathering data.
    	return !isWorking();
	}

	public boolean isDisabled()
	{
		return isSelfDisabled() || isForcedDisabled();
	}

	public boolean canBeDisabledByUser()
	{
		return true;
	}

	/**
	 * Return this object as a ClientHealthObjectIfc. If it is not one,
	 * an error is logged and null is returned.
	 */
	public ClientHealthObjectIfc toClientHealthObject()
	{
		ClientHealthObjectIfc ret = null;
		try
		{
			// The cast fails only when the concrete subclass does not implement
			// ClientHealthObjectIfc.
			ret = (ClientHealthObjectIfc)this;
		}
		catch (ClassCastException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				Object[] params = new Object[1];
				params[0] = this.getName();
				s_logger.log(Level.ERROR, Debug.getDebugMessage("BadClientHealthObject", params), e);
			}
		}
		return ret;
	}

	public boolean isVisibleToClient(int mode)
	{
		// The mode is ignored; one flag covers every client mode.
		return m_bVisibleToClient;
	}

	public void setVisibleToClient(boolean b)
	{
		m_bVisibleToClient = b;
	}

	public String getName()
	{
		return m_name;
	}

	/**
	 * Return the most immediate parent of this HealthObject.
	 */
	public BaseHealthObjectIfc getParent() { return m_parent; }


	/** 
	 * Get the number of polls for which events are suppressed.
	 */
	public int getEventSuppressPolls()
	{ 
		return m_eventSuppressPolls; 
	}
 
	/** 
	 * Get the number of seconds for which events are suppressed.
	 */
	public long getEventSuppressTime()
	{ 
		return m_eventSuppressTime; 
	}

	/** 
	 * Get the number of polls after which events are rearmed.
	 */
	public int getEventRearmPolls()
	{ 
		return m_eventRearmPolls; 
	}
 
	/** 
	 * Get the number of seconds after which events are rearmed.
	 */
	public long getEventRearmTime()
	{ 
		return m_eventRearmTime; 
	}

	/** Warning hystereses threshold. */
	public int getWarningHysteresis()
	{
    	return m_warningHysteresis;
	}

	/** Severe hystereses threshold. */
	public int getSevereHysteresis()
	{
    	return m_severeHysteresis;
	}

	/** Threshold tolerance. */
	public int getThresholdTolerance()
	{
		return m_thresholdTolerance;
	}

	/**
	 * Return an array of children for the request type. This implementation
	 * has no children and returns null.
	 */
	public BaseHealthObjectIfc[] getChildren(byte childType)
	{
		// Returns null for every child type. Subclasses that have children must override this.
		BaseHealthObjectIfc[] children = null;
		switch (childType)
		{
			case CHILD_MONITOR:
       		default:
		}
		return children;
	}

	public BaseHealthObjectIfc getLogicalParentItem()
	{
		return getParentItem();
	}

    /** 
	 * Get the parent Item, which is the top-most ancestor of this object.
     */
	public BaseHealthObjectIfc getParentItem()
	{
		HealthObjectIfc top = this;
		// The parent chain must end in null, or this loop never ends. An ancestor that is not a
		// HealthObjectIfc throws ClassCastException.
		while (top.getParent() != null)
		{
			top = (HealthObjectIfc)top.getParent();
		}
		return top;
	}

	/**
	 * The parent device: the nearest of this object and its ancestors that is
	 * a monitored unit or link, or else the top-most ancestor.
	 */
	public BaseHealthObjectIfc getParentDevice()
	{
		HealthObjectIfc top = this;
		while (top.getParent() != null)
		{
			// The test runs before stepping up, so a unit or link returns itself.
			if (!(top instanceof MonitoredUnitIfc)  && !(top instanceof MonitoredLinkIfc))
				top = (HealthObjectIfc)top.getParent();
			else
				break;
		}
		return top;
	}

	/**
	* The Device associated with this probe for this object. 
	*/
	public BaseHealthObjectIfc getProbeDevice()
	{
		return getParentDevice();
	}

	/** Find a child HO matching some Health Object identifier. */
	public HealthObjectIfc findChild(HealthObjectID id)
	{ 
		if (s_logger.isEnabledFor(Level.ERROR))
		{
			Object[] params = new Object[1];
			params[0] = "findChild";
			s_logger.log(Level.ERROR, Debug.getDebugMessage("MethodShouldBeImplementedByChild", params));
		}
		return null; 
	}

	/** Report a bad hoid. Called when the ID type does not match this class. */
	protected void reportBadFindChildType(HealthObjectID id)
	{
		if (s_logger.isEnabledFor(Level.ERROR))
		{
			Object[] params = new Object[1];
			params[0] = id.toString();
			s_logger.log(Level.ERROR, Debug.getDebugMessage("BadFindChildType", params));
		}
	}

	/** Report a bad HOID. Called when the object is not in the hoid path. */
	protected void reportBadPathToChild(HealthObjectID id)
	{
		if (s_logger.isEnabledFor(Level.ERROR))
		{
			Object[] params = new Object[2];
			params[0] = getName();
			params[1] = id.getMonitorID();
			s_logger.log(Level.ERROR, Debug.getDebugMessage("BadPathToChild", params));
		}
	}

	/** Find a health object, given it's persistent ID. */
	public HealthObjectIfc findChild(PersistentID id, byte childType)
	{
		HealthObjectIfc choFound = null;
		// A null array from getChildren is treated as having no children.
		HealthObjectIfc[] children = (HealthObjectIfc[])getChildren(childType);
		int c = (children == null) ? 0 : children.length;
		PersistentID pID = null;
		// Searches from the last child down, so if several children match, the one with the
		// highest index wins. Children without a persistent ID are skipped.
		while (--c >= 0)
		{
			pID = children[c].getPersistentID();
			if (pID != null && pID.matches(id))
			{
				choFound = children[c];
				break;
			}
		}
		return choFound;
	}

	/** 
	 * Get the tree unique HO identifier, used to match up HO's between the client
	 * and server. Children must override this.
	 */
	public HealthObjectID getHealthObjectID()
	{
		if (s_logger.isEnabledFor(Level.ERROR))
		{
			Object[] params = new Object[1];
			params[0] = "getHealthObjectID";
			s_logger.log(Level.ERROR, Debug.getDebugMessage("MethodShouldBeImplementedByChild", params));
		}
		return null;
	}


	/**
	 * Cache the HOID of this object.
	 */
	public void setHealthObjectID(HealthObjectID id)
	{
		// getHealthObjectID() does not return this value; subclasses read it through
		// getCachedHealthObjectID().
		m_healthObjectID = id;
	}

	/**
	 * Provide a protected method for Monitored Objects and any future Health Objects that 
	 * need to return an HOID they have saved.
	 */
	protected HealthObjectID getCachedHealthObjectID()
	{
		return m_healthObjectID;
	}

	/**
	 * Return a copy of the parent's HOID, or null if there is no server parent.
	 */
	protected HealthObjectID getParentHealthObjectID()
	{
		HealthObjectID hoid = null;
		HealthObjectIfc parent = getServerParent();
		if (parent != null)
		{
			// The parent's ID is copied, so later changes to the copy do not reach the parent.
			hoid = new HealthObjectID(parent.getHealthObjectID());
		}
		return hoid;
	}

	/** Get persistent ID. Children must override this. */
	public PersistentID getPersistentID()
	{
		if (s_logger.isEnabledFor(Level.ERROR))
		{
			Object[] params = new Object[1];
			params[0] = "getPersistentID";
			s_logger.log(Level.ERROR, Debug.getDebugMessage("MethodShouldBeImplementedByChild", params));
		}
		return null;
	}

	/**
	 * Set persistent ID. Children must override this.
	 */
	public void setPersistentID(PersistentID id)
	{
		if (s_logger.isEnabledFor(Level.ERROR))
		{
			Object[] params = new Object[1];
			params[0] = "setPersistentID";
			s_logger.log(Level.ERROR, Debug.getDebugMessage("MethodShouldBeImplementedByChild", params));
		}
	}

	/**
	 * Node info, as given by the parent.
	 */
	public DRNodeInfo getNodeInfo() 
	{
		// This and the other parent-delegating getters below need a parent to be set. With none
		// they throw NullPointerException.
		return m_parent.getNodeInfo(); 
	}

	public DRIpAddress getAddress()
	{
		DRIpAddress addr = null;
		DRIpAddressInfo addrInfo = getAddressInfo();
		if (addrInfo != null)
		{
			addr = addrInfo.getIpAddress();
		}
		return addr;
	}

	public DRIpAddressInfo[] getAddressInfos()
	{
		return m_parent.getAddressInfos();
	}

	public DRIpAddressInfo getAddressInfo()
	{
		return m_parent.getAddressInfo();
	}

	public DRMgmtInfo getMgmtInfo()
	{
		return m_parent.getMgmtInfo();
	}

	public DRItemID getID()
	{
		// Goes through getNodeInfo(), so it needs a parent as well.
		return getNodeInfo().getId();
	}

	/** 
	 * Alert firing IDs, as given by the parent.
	 */
	public DRItemID[] getAlertFiringIDs()
	{
		return m_parent.getAlertFiringIDs();
	}

    /** Chronic Event Generation */
    public boolean getGenerateChronicEvents()
    {
        return m_generateChronicEvents;
    }

    /** Chronic Threshold to use */
    public ChronicThreshold getChronicThreshold()
    {
        return m_chronicThreshold;
    }

	public void setName(String newName)
	{
		this.m_name = newName;
	}

	public void setParent(BaseHealthObjectIfc parent)
	{
		try
		{
			// A null parent passes the cast and clears the link. A parent of the wrong type is
			// only logged and the old parent is kept.
			m_parent = (MonitoredObjectIfc)parent;
		}
		catch (ClassCastException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "HealthObject parent is not HealthObject", e);
			}
		}
	}

}
