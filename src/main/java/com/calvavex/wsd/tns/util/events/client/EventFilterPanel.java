package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSourceFilter;
import com.calvavex.wsd.tns.util.events.middleware.EventFilter;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An abstract class for describing general event filter panel behaviour.  Concrete classes should define
 * applySettings and CheckField methods for specific implementations.
 */
public abstract class EventFilterPanel extends JPanel
{

    /**
     * Event filter for this filter panel.
     */
    protected EventFilter m_filter;

    /**
     * Constructs the panel with a filter.
     * @param filter the event filter.
     */
    public EventFilterPanel(EventFilter filter)
    {
        // The filter is kept as given. Subclasses read it through m_filter.
        m_filter = filter;
    }

/**
 * Applies the basic filter settings.
 */
public abstract void applySettings();

/**
 * Checks field and returns error.
 */
public abstract String checkField();

/**
 * Returns the network elements field.
 */
public abstract JTextField getNetworkElementField();

/**
 * sets the network element field.
 */
public abstract void setNetworkElementField(String param);
    
/**
 * Returns monitored object event source filter containing items or item names.
 */
public abstract MonitoredObjectEventSourceFilter getMOEventSourceFilter();
    
/**
 * Resets the filter contents
 */
public abstract void resetFilter();
    
/**
 * Returns the panel's current name list. The element type is up to the subclass.
 */
public abstract Object [] getNameList();
    
/**
 * Replaces the list that getNameList returns.
 */
public abstract void setNameList(Object [] alarmNameList);
}
