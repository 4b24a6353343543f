package com.calvavex.wsd.tns.server.tools.reporter.logging;

import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoID;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The "essential" information contained on a graph.  This information is
 * used to create the graph and get the links to the appropriate information.
 */
public class MonitorPeriodComponentInfo
{
    // instance variables
    private String m_name;
    private boolean m_showThresholds;
    private boolean m_showDescr;
    private int m_yAxisType;
    private String[] m_linkId;
    private String[] m_linkText;
    private MonitorDataInfoID[] m_valueIds;
    private MonitorDataInfoID m_excludeValue;
    private Class[] m_monitorClass;

    // resources
    private static ResourceHandler s_rb;

    /**
     * Construction
     * @param id ID of property in report file to load
     */
    public MonitorPeriodComponentInfo(String id)
    {
        // Retrieve resource bundle
        if (s_rb == null)
        {
            // The handler is loaded once and shared by every instance.
            s_rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.reporter.logging.MonitorPeriod");
        }
        // Thresholds are shown unless "<id>_thresholds" says otherwise; descriptions are hidden
        // unless "<id>_descr" is "true".
        m_showThresholds = getBool(new StringBuffer().append(id).append("_thresholds").toString(), true);
        m_showDescr = getBool(new StringBuffer().append(id).append("_descr").toString(), false);
        try
        {
            m_name = s_rb.getString(new StringBuffer().append(id).append("_name").toString());
        }
        catch (MissingResourceException me)
        {
            // A null name makes getName fall back to the monitor's own name.
            m_name = null;
        }
        // Y-axis types: 0 = normal, 1 = service, 2 = large
        try
        {
            String axis = s_rb.getString(new StringBuffer().append(id).append("_yaxis").toString());
            // The match ignores case. An unknown value is logged and treated as normal (0), and a
            // missing key is also treated as normal.
            if (axis.equalsIgnoreCase("service"))
            {
                m_yAxisType = 1;
            }
            else if (axis.equalsIgnoreCase("large"))
            {
                m_yAxisType = 2;
            }
            else if (axis.equalsIgnoreCase("normal"))
            {
                m_yAxisType = 0;
            }
            else
            {
                m_yAxisType = 0;
                Logger logger = Logger.getLogger(getClass());
                if (logger.isEnabledFor(Level.ERROR))
                {
                    logger.error(new StringBuffer().append("Unexpected y-axis type: ").append(axis).toString());
                }
            }
        }
        catch (MissingResourceException me)
        {
            m_yAxisType = 0;
        }
        try
        {
            String[] classes = s_rb.getSingleStringArray(new StringBuffer().append(id).append("_class").toString());
            m_monitorClass = new Class[classes.length];
            for (int i = 0; i < classes.length; i++)
            {
                m_monitorClass[i] = Class.forName(classes[i]);
            }
        }
        catch (ClassNotFoundException e)
        {
            m_monitorClass = new Class[]{};
            Logger l = Logger.getLogger(getClass());
            if (l.isEnabledFor(Level.ERROR))
            {
                l.log(Level.ERROR, new StringBuffer().append("Could not load classes ").append(s_rb.getString(new StringBuffer().append(id).append("_class").toString())).toString(), e);
            }
        }
        catch (MissingResourceException me)
        {
            // With no "<id>_class" entry the class list is empty rather than null.
            m_monitorClass = new Class[]{};
        }
        initLinks(id);
        initValues(id);
    }

    /**
     * Retrieves the monitor name (to display)
     * 
     * @param monitor monitor whose name is being retrieved
     * @return Monitor name
     */
    public String getName(MonitorIfc monitor)
    {
        if (m_name == null)
        {
            return monitor.getName();
        }
        // The configured name is a MessageFormat pattern: {0} is the monitor name and {1} the item
        // name.
        return MessageFormat.format(m_name, new Object[]{monitor.getName(), monitor.getItemName()});
    }

    /**
     * Determines if thresholds should be displayed for the monitors listed
     * @return True if the are, false otherwise
     */
    public boolean isThresholdDisplayed()
    {
        return m_showThresholds;
    }

    /**
     * Returns Y-axis type
     * @return Y-Axis type (0 = normal, 1 = service, 2 = large)
     */
    public int getYAxisType()
    {
        return m_yAxisType;
    }

    /**
     * Determine if a description of the monitor data is to be appended to the graph.
     * @return True if the description should be appended, false otherwise.
     */
    public boolean isDescriptionDisplayed()
    {
        return m_showDescr;
    }

    /**
     * Retrieves list of monitor data value IDs to graph
     * @return List of MonitorDataInfoID items to graph
     */
    public MonitorDataInfoID[] getValueIDs()
    {
        return m_valueIds;
    }

    /**
     * Retrieves the value to exclude when looking for a matching monitor.
     * @return Value to be excluded, or null if none is configured
     */
    public MonitorDataInfoID getExcludeValueID()
    {
        return m_excludeValue;
    }

    /**
     * Retrieves the monitor classes this report could apply to.
     * @return List of monitor classes (empty if none are configured).
     */
    public Class[] getMonitorClasses()
    {
        return m_monitorClass;
    }

    /**
     * Returns links to add to graph information
     * @return array of report IDs linked (possibly empty)
     */
    public String[] getLinkIDs()
    {
        return m_linkId;
    }

    /**
     * Retrieves the text to display for a link indicated by the ID parameter.
     * @param i link being analyzed
     * @return Text to display
     */
    public String getLinkText(int i)
    {
        return m_linkText[i];
    }

    /**
     * Initialize the values in the link arrays (m_linkId and m_linkText).
     * @param id ID entry to pull values from
     */
    private void initLinks(String id)
    {
        ArrayList text = new ArrayList();
        ArrayList ids = new ArrayList();
        // Link pairs are numbered from 1 with no gaps. The first missing "_linkText<n>" or
        // "_linkId<n>" ends the list, so a gap hides every later pair.
        for (int i = 1; ; i++)
        {
            try
            {
                text.add(s_rb.getString(new StringBuffer().append(id).append("_linkText").append(i).toString()));
                // The text is read before the ID, so if only the ID is missing, the text list ends
                // up one entry longer than the ID list.
                ids.add(s_rb.getString(new StringBuffer().append(id).append("_linkId").append(i).toString()));
            }
            catch (MissingResourceException e)
            {
                break;
            }
        }
        m_linkText = (String[]) text.toArray(new String[text.size()]);
        m_linkId = (String[]) ids.toArray(new String[ids.size()]);
    }

    /**
     * Initialize the values to be used in graphing (these are the "_values" items
     * listed in the resource file) and the value to exclude.
     * @param id ID entry to pull values from
     */
    private void initValues(String id)
    {
        // Unlike the other keys, "_values" has no fallback here. Callers read the first element,
        // so at least one value is required.
        String[] values = s_rb.getSingleStringArray(new StringBuffer().append(id).append("_values").toString());
        m_valueIds = new MonitorDataInfoID[values.length];
        for (int i = 0; i < m_valueIds.length; i++)
        {
            m_valueIds[i] = new MonitorDataInfoID(values[i]);
        }
        try
        {
            m_excludeValue = new MonitorDataInfoID(s_rb.getString(new StringBuffer().append(id).append("_excludeValue").toString()));
        }
        catch (MissingResourceException e)
        {
            // Null means no value is excluded when searching for a matching monitor.
            m_excludeValue = null;
        }
    }

    /**
     * Retrieves a boolean value from the resource bundle
     * @param key identifies property that should be contained
     * @param defaultValue default value to return if property is unavailable.
     * @return The value indicated (or the default)
     */
    private boolean getBool(String key, boolean defaultValue)
    {
        try
        {
            // Only "true", in any case, gives true; any other text present in the bundle gives
            // false, not the default.
            return Boolean.valueOf(s_rb.getString(key)).booleanValue();
        }
        catch (MissingResourceException e)
        {
            return defaultValue;
        }
    }

}
