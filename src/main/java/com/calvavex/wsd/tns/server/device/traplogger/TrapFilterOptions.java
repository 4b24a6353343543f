package com.calvavex.wsd.tns.server.device.traplogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
    Class used as a container for options related to trap filtering
*/
public class TrapFilterOptions implements Serializable
{
	/**
	 * Must stay fixed so previously serialized instances still deserialize.
	 */
	static final long serialVersionUID = -5374463696076025581L;

    /**
     * These key strings are the names stored in saved option files, so renaming one makes existing
     * files fall back to the default for that key.
     */
    private static final String LINK_TYPE_MASK = "LinkTypeMask";
    private static final String UNKNOWN_PORTS = "UnknownPorts";
    private static final String UNKNOWN_DEVICES = "UnknownDevices";
    private static final String UNMONITORED = "UnknownItems";
    private static final String UNKNOWN_TRAPS = "UnknownTraps";
    private static final String ENABLED = "Enabled";

    public static final int LINK_STATE = 1;

    /**
     * A set bit means that link trap type is blocked. The default mask of LINK_STATE (1) blocks
     * link state traps.
     */
    private int m_blockedLinkTrapsFilter;
    private boolean m_permitAllUnknownPorts;
    private boolean m_unknownDevices;
    private boolean m_unmonitoredDevices;
    private boolean m_unknownTraps;
    private boolean m_enabled;

    /**
        Constructs a new Object initializing its values from the
        defaults.
    */
    public TrapFilterOptions()
    {
        reset();
    }

    /**
        Constructs a new Object initalizing its values from
        the given Object.
    */
    public TrapFilterOptions(TrapFilterOptions options)
    {
        // Copies every field by round-tripping through the same Properties keys used for files.
        setFilter(options.getFilter());
    }

    /**
        Initializes this Object's values from the default values.
    */
    public void reset()
    {
        setFilter(getDefaultProperties());
    }

    /**
        Initializes this Object's values from the file specified.
        @param file File from which values are taken.
    */
    public void restore(File file)
    {
        // Starting from the defaults means keys missing from the file keep their default values.
        Properties p = getDefaultProperties();

        try
        {
            FileInputStream is = new FileInputStream(file);
            try
            {
                p.load(is);
            }
            finally
            {
                is.close();
            }
        }
        catch (IOException e)
        {
            Logger l = Logger.getLogger(getClass());

            if (l.isEnabledFor(Level.ERROR))
                l.log(Level.ERROR, "Error restoring trap filter options from " + file, e);
        }

        // Applied even after a read error. Any keys loaded before the error override the defaults.
        // A non-numeric mask makes parseInt throw.
        setFilter(p);
    }

    /**
        Setter method for the flag indicating whether or not traps from unknown devices
        are permitted.
    */
    public void setUnknownDevicesState(boolean permit)
    {
        m_unknownDevices = permit;
    }

    /**
        Setter method for the flag indicating whether or not traps from unknown ports are
        permitted.
    */
    public void setUnknownPortsPermitted(boolean permit)
    {
        m_permitAllUnknownPorts = permit;
    }

    /**
        Setter method for the mask indicating what types of unknown link traps are
        permitted, such as LINK_STATE.
    */
    public void setLinkTrapPermitted(int trapType, boolean permit)
    {
        if (permit)
        {
            // For example, mask 1 with trapType 1 gives 1 & ~1 = 0, so the type becomes permitted.
            m_blockedLinkTrapsFilter = m_blockedLinkTrapsFilter & (~trapType);
        }
        else
        {
            m_blockedLinkTrapsFilter = m_blockedLinkTrapsFilter | trapType;
        }
    }

    /**
        Sets whether trap filtering is enabled or not.
    */
    public void setEnabled(boolean enabled)
    {
        m_enabled = enabled;
    }

    /**
        Returns whether unknown link traps of the given type are permitted.
    */
    public boolean isUnknownLinkTrapPermitted(int trapType)
    {
        return ((m_blockedLinkTrapsFilter & trapType) == 0);
    }

    /**
        Getter method for the current unknown port permit flag's state.
    */
    public boolean areUnknownPortsPermitted()
    {
        return m_permitAllUnknownPorts;
    }

    /**
        Getter method for knowing whether unknown devices are permitted or not.
    */
    public boolean areUnknownDevicesPermitted()
    {
        return m_unknownDevices;
    }

    /**
        Getter method for knowing whether unmonitored items are permitted or not.
    */
    public boolean areUnmonitoredDevicesPermitted()
    {
        return m_unmonitoredDevices;
    }

    /**
        Getter method for knowing whether unknown traps are permitted or not.
    */
    public boolean areUnknownTrapsPermitted()
    {
        return m_unknownTraps;
    }

    /**
        Getter for whether trap filtering is enabled or not.
    */
    public boolean isEnabled()
    {
        return m_enabled;
    }

    private Properties getDefaultProperties()
    {
        Properties p = new Properties();

        p.setProperty(LINK_TYPE_MASK, Integer.toString(LINK_STATE));
        p.setProperty(UNKNOWN_PORTS, Boolean.FALSE.toString());
        p.setProperty(UNKNOWN_DEVICES, Boolean.FALSE.toString());
        p.setProperty(UNMONITORED, Boolean.FALSE.toString());
        p.setProperty(UNKNOWN_TRAPS, Boolean.TRUE.toString());
        p.setProperty(ENABLED, Boolean.TRUE.toString());

        return p;
    }

    private void setFilter(Properties p)
    {
        m_blockedLinkTrapsFilter = Integer.parseInt(p.getProperty(LINK_TYPE_MASK));
        // Boolean.valueOf yields false for anything but "true" in any case.
        m_permitAllUnknownPorts = Boolean.valueOf(p.getProperty(UNKNOWN_PORTS)).booleanValue();
        m_unknownDevices = Boolean.valueOf(p.getProperty(UNKNOWN_DEVICES)).booleanValue();
        m_unknownTraps = Boolean.valueOf(p.getProperty(UNKNOWN_TRAPS)).booleanValue();
        m_unmonitoredDevices = Boolean.valueOf(p.getProperty(UNMONITORED)).booleanValue();
        m_enabled = Boolean.valueOf(p.getProperty(ENABLED)).booleanValue();
    }

    private Properties getFilter()
    {
        Properties p = new Properties();

        p.setProperty(LINK_TYPE_MASK, Integer.toString(m_blockedLinkTrapsFilter));
        p.setProperty(UNKNOWN_PORTS, Boolean.toString(m_permitAllUnknownPorts));
        p.setProperty(UNKNOWN_DEVICES, Boolean.toString(m_unknownDevices));
        p.setProperty(UNMONITORED, Boolean.toString(m_unmonitoredDevices));
        p.setProperty(UNKNOWN_TRAPS, Boolean.toString(m_unknownTraps));
        p.setProperty(ENABLED, Boolean.toString(m_enabled));

        return p;
    }
}
