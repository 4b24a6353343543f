package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.util.events.middleware.Event;

import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * Note about enabling/disabling.
 * If you set it to be selection-independent, it won't respond to selections
 * or list changes.  If you use one of the selection
 * dependent types, it will look at those selections, and at whether the list is
 * updating, and set the enabled state accordingly.  Derived classes can modify how
 * the enabled state works, but if they do so they will need to implement their
 * own methods accordingly (probably overriding the methods implementations in here).
 */
public abstract class AbstractEventAction extends AbstractAction 
    implements EventSelectorListener, EventListListener
{
    public static final String SHORT_NAME = "ShortName";
    
    // Enabled state does not depend on selection state.
    protected static final int EVENT_SELECTION_INDEPENDENT = 1;
    // Enable when exactly one Event is selected
    protected static final int ENABLED_FOR_ONE_EVENT_SELECTED = 2;  
    // Enable when one or more Events are selected.
    protected static final int ENABLED_FOR_ANY_EVENTS_SELECTED = 3;

	protected static ResourceBundle s_bundle = EventBrowser.getResBundle();
    
    protected EventSelector m_selector;
    protected EventTableModel m_eventList;
    /**
     * Actions built with the no-argument constructor enable when any events are selected.
     */
    protected int m_selectionDependence = ENABLED_FOR_ANY_EVENTS_SELECTED;
    protected JFrame m_parentFrame;
    
    // True iff we're waiting for an event table update to finish
    protected boolean m_eventListUpdating = false;
    // The way the action was enabled when the list update started
    protected boolean m_enabledBeforeUpdate;

    // Common display info used by a lot of event actions.
    protected EventDisplayInfo m_displayInfo;

    public AbstractEventAction()
    {
    }
    
    public AbstractEventAction(int selectionDependence)
    {
        m_selectionDependence = selectionDependence;
    }

    /**
     * This handles notifying the selector when the action changes state so
     * the selector can respond appropriately.
     */

    public void setSelector(EventSelector selector)
    {
        // Selector must be non-null. Registers for selection changes and brings the enabled state
        // in line with the current selection right away.
        m_selector = selector;
        m_selector.addEventSelectorListener(this);
        setEnabledStateDependingOnEventSelection();
    }
    
    public void setEventList(EventTableModel eventList)
    {
        m_eventList = eventList;
        // Event list must be non-null. Registering makes the action go disabled for the length of
        // each list update.
        m_eventList.addEventListListener(this);
    }

    public void setFrame(JFrame frame)
    {
        m_parentFrame = frame;
    }
    
    public void setDisplayInfo(EventDisplayInfo displayInfo)
    {
        m_displayInfo = displayInfo;
    }

    //
    // These methods handle setting up the enabled state of the action
    // as appropriate.  A selector will have to call eventSelectionChanged()
    // when the selection changes, and eventListChanged() when the state of the
    // event list changes.
    // If you select the EVENT_SELECTION_INDEPENDENT enabling scheme, 
    // then these wont do anything for you.  It's your responsibility to enable
    // the action (e.g., call setEnabled(true) and never turn it off.  It also
    // doesn't respond to event selection changes, a list that has its selection
    // cleared, or to the event list changed event.  If you want to do things
    // differently, you probably need to override these methods and provide your
    // own implementation.


    public void eventSelectionChanged(EventSelector selector)
    {
        setEnabledStateDependingOnEventSelection();
    }

    /**
     * Given the ways enabling depends on selection/etc. which this action
     * was configured for, set its enabled state appropriately.
     * If it's EVENT_SELECTION_INDEPENDENT, the enabled state is left 
     * unchanged.  You have to enable the action yourself in that case
     * (with setEnabled(true)).  NOTE: that this also means that it can't
     * be set to disabled here!
     */

    protected void setEnabledStateDependingOnEventSelection()
    {
        // Any other value, including EVENT_SELECTION_INDEPENDENT or an unknown int, leaves the
        // enabled state untouched.
        if( m_selectionDependence != ENABLED_FOR_ONE_EVENT_SELECTED &&
            m_selectionDependence != ENABLED_FOR_ANY_EVENTS_SELECTED)
        {
            return;
        }

        Event sel[] = m_selector.getSelectedEvents();
        if(sel == null || sel.length == 0) 
            setEnabled(false);
        else if(m_selectionDependence == ENABLED_FOR_ONE_EVENT_SELECTED
            && sel.length != 1) 
                setEnabled(false);
        else
        {
            // During a list update this can still turn the action off, but never on. The finish
            // handler re-runs this method once the update ends.
            if(!m_eventListUpdating) 
                setEnabled(true);
        }
    }

    /**
     * When the event list itself changes, it tells everybody it's about to
     * do an update, and then when it's done, it lets everybody know.
     * Implement this method so we can stop acting on selections while the
     * event list updates, and start again afterward.
     */
    public void eventListChanged(EventListEvent event)
    {
        switch(event.getType())
        {
        case EventListEvent.UPDATE_START: // list about to update
            m_eventListUpdating = true;
            // Saves the state before forcing it off so the finish case can restore it.
            m_enabledBeforeUpdate = isEnabled();
            setEnabled(false);
            break;
        case EventListEvent.UPDATE_END: // list update finished
            m_eventListUpdating = false;
            // Restores first, then re-checks against the current selection. Only the restore
            // applies to selection-independent actions. A finish without a preceding start
            // restores false, the field default.
            setEnabled(m_enabledBeforeUpdate);
            setEnabledStateDependingOnEventSelection();
            break;
        default:
            // Do nothing.
        }
    }
}
