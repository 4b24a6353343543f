/*
 * Static helpers that back event actions in the client UI: explaining an event, zooming the map to
 * it, opening its thresholds, attaching alerts, and listing, configuring or disabling events. Most
 * actions create a WaitingDialog, run the slow lookup in a SwingWorker's construct and keep the
 * result in fields, then in finished hide that dialog and open a dialog or show a message. Every
 * server call goes through the one MOEventServiceSession cached by getServer. Disabling takes two
 * stages: disableEvents checks each event with the server and asks the user about problem events,
 * then doDisableEvents asks how far to disable and sends the request, reporting through
 * DisableEventsCallback.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.client.commands.map.GotoMapitemCommand;
import com.calvavex.wsd.tns.client.dialogs.bulksettings.ApplyToPanel;
import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.client.health.explain.MoreDetailDialog;
import com.calvavex.wsd.tns.client.health.platform.SDClientAppInterface;
import com.calvavex.wsd.tns.client.health.threshold.ThresholdDialog;
import com.calvavex.wsd.tns.middleware.events.ChronicEventSource;
import com.calvavex.wsd.tns.middleware.events.DeviceDownEventSource;
import com.calvavex.wsd.tns.middleware.events.DeviceRebootEventSource;
import com.calvavex.wsd.tns.middleware.events.EventFieldsIfc;
import com.calvavex.wsd.tns.middleware.events.MOEventService;
import com.calvavex.wsd.tns.middleware.events.MOEventServiceSession;
import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.middleware.events.SlowServiceEventSource;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.rmi.RemoteException;
import com.calvavex.wsd.tns.server.device.traplogger.DeviceTrapEventSource;
import com.calvavex.wsd.tns.server.events.EventConstantsIfc;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.events.MOEventServiceImpl;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.alerts.AttachAlertDialog;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventProcessingOptions;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.middleware.EventTypeProcessingOptions;
import com.calvavex.wsd.tns.util.gui.dialogs.WaitingDialog;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class EventClientToolkit implements EventConstantsIfc, EventFieldsIfc
{
    /**
     * Used only to log RemoteExceptions from the server session; these are logged at ERROR level.
     */
    static Logger s_logger = Logger.getLogger(EventClientToolkit.class.getName());

    /**
     * Created by the first getServer call that succeeds, then returned by every later call, so all
     * methods here share one session.
     */
    static private MOEventServiceSession s_serverSession = null;

    /**
     * Fetches the event source's health explainer in the background, then opens MoreDetailDialog
     * with it, or shows "MoreDetailUnavailable" when the source returns null.
     */
    public static void explain(Frame frame, EventSource src)
    {
        // Final copies let the anonymous SwingWorker capture the parameters.
        final Frame f = frame;
        final EventSource src1 = src;
        final WaitingDialog m_waitingDialog = new WaitingDialog();
        SwingWorker  worker = new SwingWorker() {
                ClientHealthExplainerIfc che;

                public Object construct()
                {
                    // The lookup runs in construct; finished reads the field it leaves behind.
                    che = src1.getClientHealthExplainer();
                    return null;
                }

                public void finished()
                {
                    m_waitingDialog.setVisible(false);

                    if (che != null)
                    {
                        MoreDetailDialog.getInstance(f, src1, che);
                    } else
                    {
                        OptionPane.showMessageDialog(f, MonitoredObjectEventDisplayInfo.getResources().getString("MoreDetailUnavailable"));
                    }
                }
            };

        worker.startWorking();
    }

    /**
     * Resolves the item to zoom to in the background, then runs zoomTo(DRItemID) in finished.
     * There are two failure messages: "ZoomToNoDevice" when the source names no item, and the
     * not-on-map text when the map command fails.
     */
    public static void zoomTo(Frame frame, EventSource source)
    {
        final Frame f = frame;
        final EventSource s = source;

        final WaitingDialog m_waitingDialog = new WaitingDialog();
        SwingWorker worker = new SwingWorker() {
                DRItemID m_itemId;

                public Object construct()
                {
                    m_itemId = s.getZoomItem();
                    return null;
                }

                public void finished()
                {
                    m_waitingDialog.setVisible(false);

                    if (m_itemId == null)
                    {
                        OptionPane.showMessageDialog(f, MonitoredObjectEventDisplayInfo.getResources().getString("ZoomToNoDevice"));
                    } else if (!zoomTo(m_itemId))
                    {
                        // getNotInMap(false, null, false) picks key "ItemNotOnMap" with parameter
                        // 0.
                        OptionPane.showMessageDialog(f, getNotInMap(false, null, false));
                    }
                }
            };
        worker.startWorking();
    }

    /**
     * Builds a GotoMapitemCommand from the client application's command context factory and frame,
     * executes it at once on the calling thread, and returns whether it succeeded. Callers use
     * false to show a not-on-map message.
     */
    public static boolean zoomTo(DRItemID item)
    {
        // The cast requires the client application interface to be an SDClientAppInterface; any
        // other type throws ClassCastException.
        SDClientAppInterface appInterface = (SDClientAppInterface)SDToolkit.getClientAppInterface();
        GotoMapitemCommand c = new GotoMapitemCommand(appInterface.getClientCommandObjectContextFactory(),
                appInterface.getClientCommandObjectContextFrame(),
                true
                );
        c.setItemID(item);
        c.execute(null);

        return c.wasSuccessful();
    }

    /**
     * Opens the threshold dialog for an event in two lookups: first the health object ID that
     * holds the thresholds, then the object itself from EventServerToolkit.
     */
    public static void config(JFrame frame, EventSource source)
    {
        final JFrame f = frame;
        final EventSource s = source;

        final WaitingDialog m_waitingDialog = new WaitingDialog();
        SwingWorker  worker = new SwingWorker() {
                HealthObjectID hoid;
                ClientHealthObjectIfc cho;

                public Object construct()
                {
                    hoid = s.getEventThresholdsHealthObject();

                    if (hoid != null)
                    {
                        // Only reached with an ID, so a null cho here means the ID did not resolve
                        // to an object.
                        cho = (ClientHealthObjectIfc)EventServerToolkit.getHealthObject(hoid);
                    }
                    return null;
                }

                public void finished()
                {
                    m_waitingDialog.setVisible(false);

                    // The order of checks separates the cases: no ID gives "ThresholdNoDialog", an
                    // ID that does not resolve gives the not-on-map message, and only when both
                    // are found is ThresholdDialog built.
                    if (hoid == null)
                    {
                        OptionPane.showMessageDialog(f, MonitoredObjectEventDisplayInfo.getResources().getString("ThresholdNoDialog"));
                    } else if (cho == null)
                    {
                        OptionPane.showMessageDialog(f, getNotInMap(false, null, false));
                    } else
                    {
                        new ThresholdDialog(f, 10, cho, null);
                    }
                }
            };

        worker.startWorking();
    }

    /**
     * Collects the distinct monitored objects behind the events' attach-alert items, wraps each
     * one in a ClientHealthObject, and opens AttachAlertDialog on the list with the alert manager.
     */
    public static void alertAttach(JFrame frame, Event events[])
    {
        final JFrame f = frame;
        final Event e[] = events;

        final WaitingDialog m_waitingDialog = new WaitingDialog();
        SwingWorker  worker = new SwingWorker() {
                // Set to null at the end of construct when nothing was collected, so finished
                // needs only one test.
                Vector choList = null;
                
                // Lets finished tell "an event had an alert item that did not resolve" apart from
                // "no event supports alerts at all".
                boolean hasAlertItem = false;
                
                public Object construct()
                {
                    choList = new Vector(e.length);

                    List eventList = Arrays.asList(e);
                    // The HashSet removes duplicates. For example, three events where two point at
                    // the same monitored object give two entries, provided ClientHealthObjectIfc
                    // equality matches for the same object.
                    Set choSet = new HashSet(e.length);

                    for (Iterator iter = eventList.iterator(); iter.hasNext(); )
                    {
                        Event event = (Event)iter.next();
                        // Events whose source returns null for the attach-alerts object are
                        // skipped and do not set hasAlertItem.
                        DRItemID alertItem = event.getSource().getAttachAlertsObject();

                        if (alertItem != null)
                        {
                            hasAlertItem = true;
                            
                            ClientHealthObjectIfc cho = EventServerToolkit.getMonitoredObject(alertItem);

                            if (cho != null)
                            {
                                choSet.add(cho);
                            }
                        }
                    }

                    for (Iterator iter = choSet.iterator(); iter.hasNext(); )
                    {
                        ClientHealthObjectIfc cho = (ClientHealthObjectIfc)iter.next();
                        ClientHealthObject cObj = new ClientHealthObject(cho);
                        choList.add(cObj);
                    }

                    // An empty list is turned into null so that finished chooses the message path.
                    if (choList.size() == 0)
                    {
                        choList = null;
                    }
                    return null;
                }

                public void finished()
                {
                    m_waitingDialog.setVisible(false);

                    if (choList == null)
                    {
                        // If alert items existed but none resolved, the plural not-on-map text is
                        // shown; otherwise the message says alerts do not apply.
                        if (hasAlertItem)
                            OptionPane.showMessageDialog(f, getNotInMap(false, null, true));
                        else
                            OptionPane.showMessageDialog(f, MonitoredObjectEventDisplayInfo.getResources().getString((e.length == 1) ? "AlertNotApplicable" : "AlertsNotApplicable"));
                    } else
                    {
                        AttachAlertDialog attachDialog = new
                            AttachAlertDialog(f, choList,
                                              SDToolkit.getAlertManager());

                        // Positions the dialog against the frame before show is called.
                        DialogPosition.set(attachDialog, f, 10, true, true);
                        attachDialog.show();
                    }
                }
            };
        worker.startWorking();
    }
            
    /**
     * Returns true as soon as any event's own item, or any item in its affected-items collection,
     * is an instance of itemClass. The event item is checked first, and the affected items are
     * scanned only when that does not match. An empty array returns false. Despite the local name,
     * any class can be tested.
     */
    private static boolean containsClassBasedEvent(Event[] events, Class itemClass)
    {
        boolean containsDevice = false;

        for (int i = 0; i < events.length; i++)
        {
            DRItemID itemID = events[i].getSource().getEventItem();

            if ((itemID != null) && (itemClass.isInstance(itemID)))
            {
                containsDevice = true;
            }

            // Skips the affected-items scan once the event item has already matched.
            if (!containsDevice)
            {
                Collection items = events[i].getSource().getAffectedItems();

                if (items != null)
                {
                    for (Iterator itemIter = items.iterator(); itemIter.hasNext(); )
                    {
                        DRItemID item = (DRItemID)itemIter.next();

                        if (itemClass.isInstance(item))
                        {
                            containsDevice = true;
                            break;
                        }
                    }
                }
            }

            // Stops at the first event that matches, so later events are not examined.
            if (containsDevice)
            {
                break;
            }
        }

        return containsDevice;
    }

    /**
     *  Fetch the disabled events from the server in the background and show
     *  them in a dialog.
     */
    public static void showDisabledEvents(final JFrame frame)
    {
        final WaitingDialog m_waitingDialog = new WaitingDialog();
        SwingWorker  worker = new SwingWorker() {
                private Exception m_exception = null;
                private Vector m_disabledEvents = null;
                private MOEventServiceSession m_session = null;

                public Object construct()
                {
                    try
                    {
                        // The session is kept so DisabledEventsDialog gets the same session that
                        // supplied the list.
                        m_session = getServer();
                        m_disabledEvents = m_session.getIgnoredEvents();
                    } catch (RemoteException e)
                    {
                        if (s_logger.isEnabledFor(Level.ERROR))
                        {
                            s_logger.log(Level.ERROR, e.toString(), e);
                        }

                        // Only RemoteException is caught here; it is recorded for finished to
                        // report.
                        m_exception = e;
                    }

                    return null;
                }

                public void finished()
                {
                    m_waitingDialog.setVisible(false);

                    // Returns before the dialog is built, so DisabledEventsDialog never receives a
                    // list from a failed fetch.
                    if (m_exception != null)
                    {
                        OptionPane.showMessageDialog(frame, MonitoredObjectEventDisplayInfo.getResources().getString("CouldNotRetrieveDisabledEvents"));
                        return;
                    }

                    DisabledEventsDialog dlg = new DisabledEventsDialog(frame, m_disabledEvents, m_session);
                    dlg.show();
                }
            };

        worker.startWorking();
    }

    /**
     * Open the Advanced Settings dialog.
     */
    public static void showAdvancedSettings(final JFrame parentFrame)
    {
        // The dialog is built inside invokeLater, so both server calls run on the Swing event
        // thread. After the first call, getServer returns the cached session, so both arguments
        // come from the same session.
        SwingUtilities.invokeLater(new Runnable()
        {
                public void run()
                {
                    // create and show the dialog
                    try {
                        AdvancedSettingsDialog dlg = new AdvancedSettingsDialog(
                            parentFrame,
                            getServer().getEventProcessingOptions(),
                            getServer()
                        );

                        dlg.setVisible(true);
                    }
                    catch (RemoteException e)
                    {
                        if (s_logger.isEnabledFor(Level.ERROR))
                        {
                            // A failure is only logged; no dialog or message appears.
                            s_logger.log(Level.ERROR, e);
                        }
                    }
                }
            });
    }

    /**
     * Runs on the caller's thread. It fetches stored per-event options and the global options,
     * shows AdvancedSettingsPerEventDialog, and then writes back what changed. Option 1 is handled
     * by the recurring branches and option 2 by the suppression branches.
     */
    public static void showAdvancedPerEventSettings(final JFrame parentFrame, Event [] selectedEvents)
    {
        // The server API takes a list, so the array is copied into one in the same order.
        ArrayList eventList = new ArrayList(selectedEvents.length);

        for (int i =0; i<selectedEvents.length; i++)
        {
            eventList.add(selectedEvents[i]);
        }

        try {
            HashMap options = getServer().getOptionsForEvents(eventList);
            // Global options, used below to fill in the unchanged flag for events that have no
            // stored options.
            EventProcessingOptions generalOptions = getServer().getEventProcessingOptions();
            AdvancedSettingsPerEventDialog optionsDialog =
                new AdvancedSettingsPerEventDialog(parentFrame, options, getServer().getEventProcessingOptions());

            optionsDialog.setVisible(true);

            // Nothing is sent unless, after setVisible returns, the dialog has options and reports
            // a change to use-defaults.
            if ((optionsDialog.getOptions() == null) || (!optionsDialog.isUseDefaultsChanged()))
                // nothing to apply
                return;

            // Exactly one branch applies. Use-defaults removes stored options. Both flags changed
            // sends the dialog's options for all events. One flag changed updates only that flag
            // for each event.
            if (optionsDialog.isUseDefaultEnabled())
            {
                // if default is set for both options, remove them
                getServer().removeOptionsForEvents(eventList);
            }
            else if (optionsDialog.isRecurringChanged() &&  optionsDialog.isSuppressionChanged())
            {
                // if both options have changed, then we change the values to the client side values
                getServer().enableOptionsForEvents(eventList, optionsDialog.getOptions());
            }
            else if (optionsDialog.isRecurringChanged() || optionsDialog.isSuppressionChanged())
            {
                // we only have the value of one options if we are here
                if (!optionsDialog.isRecurringChanged())
                {
                    // Only suppression changed, so each event keeps its own recurring flag and
                    // only option 2 is overwritten.
                    for (Iterator eventIter = eventList.iterator(); eventIter.hasNext();)
                    {
                        Event event = (Event)eventIter.next();
                        // The lookup needs the server's map keys to be equal to these Event
                        // objects; an event with no entry gets a fresh options object.
                        EventTypeProcessingOptions eventOptions = (EventTypeProcessingOptions) options.get(event);

                        if (eventOptions == null)
                        {
                            eventOptions = new EventTypeProcessingOptions();
                            eventOptions.enableOption(1, true); // assumes default recurring on
                            // means that only the correct suppression is set, the other is inherited from the global preference
                            eventOptions.enableOption(2, generalOptions.isSuppressionEnabled());
                        }
                        // Runs after the default block, so option 2 always ends up as the dialog's
                        // value. For example, with global suppression off and the dialog on, a new
                        // entry becomes 1=true, 2=on.
                        eventOptions.enableOption(2, optionsDialog.getOptions().isEnabled(2));
                        // One remote call per event, so a RemoteException partway through leaves
                        // the earlier events already updated.
                        getServer().enableOptionsForEvent(event, eventOptions);
                    }
                }
                else if (!optionsDialog.isSuppressionChanged())
                {
                    // Only recurring changed, the mirror of the suppression branch: each event
                    // keeps its option 2 and option 1 takes the dialog's value.
                    for (Iterator eventIter = eventList.iterator(); eventIter.hasNext();)
                    {
                        Event event = (Event)eventIter.next();
                        EventTypeProcessingOptions eventOptions = (EventTypeProcessingOptions) options.get(event);

                        if (eventOptions == null)
                        {
                            eventOptions = new EventTypeProcessingOptions();
                            eventOptions.enableOption(2, true);
                            // means that only the correct suppression is set, the other is inherited from the global preference
                            eventOptions.enableOption(1, generalOptions.isRecurringEventDetectionEnabled());
                        }
                        // Overwrites the value from the global recurring setting, so option 1
                        // always matches the dialog.
                        eventOptions.enableOption(1, optionsDialog.getOptions().isEnabled(1));
                        getServer().enableOptionsForEvent(event, eventOptions);
                    }
                }
            }
        }
        catch (RemoteException e)
        {
            // Errors are only logged, possibly after the dialog closed and some updates were
            // already sent.
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, e);
            }
        }

    }

    /**
     * Same as the three-argument form with no callback, so the caller gets no completion notice.
     */
    public static void disableEvents(Component parentComponent, Event[] events)
    {
        disableEvents(parentComponent, events, (DisableEventsCallback) null);
    }

    /**
     * Checks the events with the server in the background, then in finished walks them in order,
     * warning about any whose item is gone or that cannot be disabled, and collects the rest for
     * doDisableEvents.
     */
    public static void disableEvents(final Component parentComponent, final Event[] events, final DisableEventsCallback callback)
    {
        final WaitingDialog waitingDialog = new WaitingDialog();
        SwingWorker  worker = new SwingWorker() {
                private Exception m_exception;

                private boolean [] m_eventsDisabled = null;
                private boolean [] m_canEventsBeDisabled = null;
                // All three arrays are read by the same index as events.
                private boolean [] m_itemsStillExist = null;

                public Object construct()
                {
                    try
                    {
                        // A failure in any of the three calls leaves that array and the later ones
                        // null and records the exception.
                        m_itemsStillExist = getServer().doesNetworkItemThatCausedEventStillExist(events);
                        m_canEventsBeDisabled = getServer().canEventsBeDisabled(events);
                        m_eventsDisabled = getServer().areEventsDisabled(events);
                    }
                    catch (RemoteException e)
                    {
                        if (s_logger.isEnabledFor(Level.ERROR))
                            s_logger.log(Level.ERROR, e.toString(), e);

                        m_exception = e;
                    }

                    return null;
                }

                public void finished()
                {
                    waitingDialog.setVisible(false);

                    boolean success = m_exception == null;

                    // Any missing array takes the same path as a connection failure, the message
                    // at the end of finished.
                    if (success && (m_eventsDisabled != null) && (m_canEventsBeDisabled != null) && (m_itemsStillExist != null))
                    {
                        boolean eventsAlreadyDisabled = true;
                        Vector eventsToBeDisabled = new Vector();

                        for (int i = 0; i < events.length; i++)
                        {
                            // The missing-item check comes first, so an event that is both gone
                            // and not disableable shows only the not-on-map text.
                            if (!m_itemsStillExist[i])
                            {
                                // neverInMap is true when the event never had an item, and it
                                // selects different wording in the resource text.
                                boolean neverInMap = events[i].getSource().getEventItem() == null;
                                
                                // For any event except the last, the user confirms with OK/Cancel,
                                // and Cancel ends the whole operation with nothing disabled. For
                                // the last event there is nothing left to continue to, so only a
                                // message is shown. For example, with three events where events 0
                                // and 2 are missing, event 0 gets a confirm and event 2 a message.
                                if (i != events.length - 1)
                                {
                                    int option;
                                    option = OptionPane.showConfirmDialog(parentComponent, getNotInMap(neverInMap, events[i], true), OptionPane.OK_CANCEL_OPTION);

                                    if (option != OptionPane.OK_OPTION)
                                    {
                                        if (callback != null)
                                        {
                                            callback.disableEventsComplete(events, false);
                                        }

                                        return;
                                    }
                                } else
                                {
                                    // The plural flag is true whenever more than one event was
                                    // passed, even if only this one is missing.
                                    OptionPane.showMessageDialog(parentComponent, getNotInMap(neverInMap, events[i], events.length != 1));
                                }
                            } else if (!m_canEventsBeDisabled[i])
                            {
                                if (i != events.length - 1)
                                {
                                    int option = OptionPane.showConfirmDialog(parentComponent, MonitoredObjectEventDisplayInfo.getResources().get("EventCannotBeDisabled", events[i].getDescription(), events[i].getSource().getValue("networkObject")), OptionPane.OK_CANCEL_OPTION);

                                    if (option != OptionPane.OK_OPTION)
                                    {
                                        if (callback != null)
                                        {
                                            callback.disableEventsComplete(events, false);
                                        }

                                        return;
                                    }
                                } else
                                {
                                    OptionPane.showMessageDialog(parentComponent, MonitoredObjectEventDisplayInfo.getResources().get("EventCannotBeDisabled", events[i].getDescription(), events[i].getSource().getValue("networkObject")));
                                }
                            } else
                            {
                                eventsToBeDisabled.addElement(events[i]);
                            }
                        }

                        // Every event was skipped, so no server call is made and the callback gets
                        // false.
                        if (eventsToBeDisabled.size() == 0) // None of the events can be disabled
                        {
                            if (callback != null)
                            {
                                callback.disableEventsComplete(events, false);
                            }

                            return;
                        }

                        // Stays true only if every event that can be disabled is already disabled.
                        // For example, A already disabled and B disableable but not disabled makes
                        // it false.
                        for (int i = 0; i < m_eventsDisabled.length; i++)
                        {
                            if (!m_eventsDisabled[i] && m_canEventsBeDisabled[i])
                            {
                                eventsAlreadyDisabled = false;
                                break;
                            }
                        }

                        if (eventsAlreadyDisabled)
                        {
                            // The count shown is the number of events passed in, not the number
                            // that could be disabled.
                            OptionPane.showMessageDialog(parentComponent, MonitoredObjectEventDisplayInfo.getResources().get("EventsAlreadyDisabled", new Integer(events.length)));

                            if (callback != null) callback.disableEventsComplete(events, false);
                        } else
                        {
                            Event[] eventsToDisable = (Event[])eventsToBeDisabled.toArray(new Event[0]);
                            // Hands off the filtered events; the callback passes through so that
                            // doDisableEvents reports completion.
                            EventClientToolkit.doDisableEvents(parentComponent, eventsToDisable, callback);
                        }

                        return;
                    }

                    // Reached after a RemoteException or when any of the three arrays is null.
                    OptionPane.showMessageDialog(parentComponent, MonitoredObjectEventDisplayInfo.getResources().getString("FailedToConnectToEventServer"));

                    if (callback != null) callback.disableEventsComplete(events, false);
                }
            };
        worker.startWorking();
    }

    /**
     *  Open the DisableFuture dialog and notify the server of what events are
     *  to be disabled.
     */
    static void doDisableEvents(final Component parentComponent, final Event[] events, final DisableEventsCallback callback)
    {
        // The DRNodeID and DRLinkID classes are loaded by name on first use and cached in the
        // static fields at the end of the class; classForName turns a missing class into
        // NoClassDefFoundError.
        final boolean containsDeviceBasedEvent =
            containsClassBasedEvent(events, drNodeIdClass == null ? (drNodeIdClass = classForName("com.calvavex.wsd.tns.server.framework.datarep.DRNodeID")) : drNodeIdClass);
        final boolean containsLinkBasedEvent =
            containsClassBasedEvent(events, drLinkIdClass == null ? (drLinkIdClass = classForName("com.calvavex.wsd.tns.server.framework.datarep.DRLinkID")) : drLinkIdClass);

        // If any of the events are device based, or involve a device based
        // item, then we enable the As Applied Immediately option, otherwise
        // always disable it.
        int panelType = -1;

        if (containsDeviceBasedEvent || containsLinkBasedEvent)
        {
            panelType = 2;
        }

        // The parent must be a JFrame here, or the cast throws ClassCastException, even though
        // disableEvents accepts any Component.
        final DisableInFutureDialog disableInFutureDialog = new DisableInFutureDialog((JFrame)(parentComponent), panelType, events);
        disableInFutureDialog.show();

        // Read right after show returns; false means the user declined and no server call is made.
        boolean doDisable = disableInFutureDialog.doDisableEvents();

        if (doDisable)
        {
            final WaitingDialog waitingDialog = new WaitingDialog();
            SwingWorker worker = new SwingWorker() {
                    private Exception m_exception = null;

                    public Object construct()
                    {
                        try
                        {
                            // The second argument is true only when the apply-to panel's choice is
                            // SELECTED_ALL; the panel is read in construct, after the dialog has
                            // closed.
                            getServer().disableEvents(events, (disableInFutureDialog.getApplyToPanel().getApplyToChoice() == ApplyToPanel.SELECTED_ALL));
                        } catch (RemoteException e)
                        {
                            if (s_logger.isEnabledFor(Level.ERROR))
                                s_logger.log(Level.ERROR, e.toString(), e);

                            m_exception = e;
                        }

                        return null;
                    }

                    public void finished()
                    {
                        waitingDialog.setVisible(false);

                        boolean success = m_exception == null;

                        if (!success)
                        {
                            OptionPane.showMessageDialog(parentComponent, MonitoredObjectEventDisplayInfo.getResources().getString("FailedToDisableEvents"));
                        }

                        // On every path the callback gets the outcome; success is true only when
                        // the server call raised no RemoteException.
                        if (callback != null) callback.disableEventsComplete(events, success);
                    }
                };

            worker.startWorking();
        } else
        {
            // Declining in DisableInFutureDialog reports failure without any server call.
            if (callback != null) callback.disableEventsComplete(events, false);
        }
    }

    /**
     * Only MonitorEventSource sources count as suppression events; every other source returns
     * false.
     */
    public static boolean isSuppressionEvent(Event event)
    {
        if (event.getSource() instanceof MonitorEventSource)
            return true;

        return false;
    }

    /**
     * True for six source types: chronic, monitor, device reboot, device down, device trap and
     * slow service; every other source returns false.
     */
    public static boolean isRecurringEvent(Event event)
    {
        // the following can cause recurring events
        EventSource source = event.getSource();

        if (source instanceof ChronicEventSource ||
            source instanceof MonitorEventSource ||
            source instanceof DeviceRebootEventSource ||
            source instanceof DeviceDownEventSource ||
            source instanceof DeviceTrapEventSource ||
            source instanceof SlowServiceEventSource)
            return true;
        else
            return false;
    }


    /**
     * Creates the session once from the MOEventServiceImpl instance and caches it. If getSession
     * throws, the field stays null, so the next call tries again.
     */
    static MOEventServiceSession getServer() throws RemoteException
    {
        if (s_serverSession != null) return s_serverSession;

        MOEventService server = MOEventServiceImpl.getInstance();
        s_serverSession = server.getSession();
        return s_serverSession;
    }

    /**
     * Builds the not-on-map text from resources. Without an event, the key is "ItemsNotOnMap" or
     * "ItemNotOnMap" by multipleItems, with only the neverInMap flag as 1 or 0. With an event, the
     * key is "ItemNotOnMap2" with the description, the source's "networkObject" value and the
     * flag. For example, (true, null, false) gives "ItemNotOnMap" with parameter 1.
     */
    static String getNotInMap(boolean neverInMap, Event e, boolean multipleItems)
    {
        String key;
        Object[] params;

        if (e == null)
        {
            key = multipleItems ? "ItemsNotOnMap" : "ItemNotOnMap";
            params = new Object[] { new Integer(neverInMap ? 1 : 0) };
        } else
        {
            key = "ItemNotOnMap2";
            params = new Object[] { e.getDescription(), e.getSource().getValue("networkObject"), new Integer(neverInMap ? 1 : 0) };
        }

        return MonitoredObjectEventDisplayInfo.getResources().get(key, params);
    }

    /**
     * On every outcome path of a disableEvents call, the code calls a non-null callback once with
     * the original events; success is true only after a successful server disable.
     */
    static public interface DisableEventsCallback
    {
        public void disableEventsComplete(Event[] events, boolean success);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the call can be used
     * inline in expressions such as the class caching in doDisableEvents.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Cached classes for containsClassBasedEvent, filled in the first time doDisableEvents needs
     * them.
     */
    static Class drNodeIdClass = null;
    static Class drLinkIdClass = null;
}
