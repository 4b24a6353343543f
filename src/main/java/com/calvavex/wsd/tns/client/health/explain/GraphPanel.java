package com.calvavex.wsd.tns.client.health.explain;

import com.calvavex.wsd.tns.client.health.chart.detailed.DetailedChartPanel;
import com.calvavex.wsd.tns.client.health.chart.event.DetailedEventChartFrame;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.middleware.events.ChronicEventSource;
import com.calvavex.wsd.tns.middleware.events.ExplainDocument;
import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSource;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.HealthExplainer;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.textFields.HyperlinkTextPane;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The graph panel within an explanation card.  Displays the graph, if present,
 * and the localised text explaining how to access the history.
 *  
 */
class GraphPanel extends JPanel implements HyperlinkTextPane.HyperlinkNavigator
{
    // Values for the event source type used in the historical report text
    private static final Integer DEVICE = new Integer(0);
    /**
     * Passed as argument {0} of the historyText resource, so every translation must cover both 0
     * and 1.
     */
    private static final Integer LINK = new Integer(1);

    // The frame for the detailed chart displaying details on the event.
    // Only set if the chart panel exists.
    private DetailedEventChartFrame m_eventChartFrame;
    // Listener on the card that will run the historical report
    private ExplanationCardListener m_listener;
    // Resource handler for the graph panel to get localised text
    private ResourceHandler m_resourceHandler;
    
    /**
     * The listener must not be null. The graph area takes row 0 with all the spare space, and the
     * history link is added in row 1 only when the listener says the report can run.
     */
    public GraphPanel(EventSource eventSource, ExplanationCardListener listener)
    {
        m_listener = listener;
        m_resourceHandler = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/health/explain/GraphPanel");
        
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(getGraphArea(eventSource), constraints);
        if (m_listener.isHistoricalReportRunnable())
        {
            String text = m_resourceHandler.getString( "historyText");
            Object[] parameters = new Object[]{getEventSourceType(eventSource)};
            HyperlinkTextPane historyLaunchPane = new HyperlinkTextPane(MessageFormat.format(text, parameters), new ExplainDocument(), this);
            constraints.gridy = 1;
            // Zero vertical weight keeps the link text at its preferred height so extra height
            // goes to the graph.
            constraints.weighty = 0.0;
            add(historyLaunchPane, constraints);
        }
    }
    
    /**
     * Return the component to display in the graph area
     * 
     * @param eventSource The event source for the event
     * @return The component to display in the graph area.
     */
    private Component getGraphArea(EventSource eventSource)
    {
        Component graphArea;
        if(canDisplayGraphForEventSource(eventSource))
        {
            // If historical data exists
            graphArea = getGraphPanel(eventSource);
        }
        else
        {
            // If no historical data exists
            graphArea = getNoGraphPanel();
        }
        return graphArea;
    }
    
    /**
     * Return the panel to display when no graph information is available.  This
     * indicates that no information is available.
     * 
     * @return The "No graph data" panel.
     */
    private Component getNoGraphPanel()
    {
        JPanel panel = new JPanel(new GridLayout(1, 1));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        String text = m_resourceHandler.getString("noGraphData");
        DisplayOnlyTextArea textArea = new DisplayOnlyTextArea(text);
        panel.add(textArea);
        return panel;
    }
    
    /**
     * Return a panel containing the detailed line chart for this event.
     * 
     * @param eventSource The event source for the event
     * @return The graph panel.
     */
    private Component getGraphPanel(EventSource eventSource)
    {
        // Create the detailed chart frame for the event and use its chart panel,
        // restoring the sticky settings for the chart
        m_eventChartFrame = HealthClientManager.getInstance().getFrameHandler().getDetailedEventChartFrame(eventSource.getEvent());
        // Adding this panel here removes it from the chart frame, since a component has only one
        // parent. m_eventChartFrame stays set until tidyUpGraphChart.
        DetailedChartPanel detailedChartPanel = m_eventChartFrame.getChartPanel();
        detailedChartPanel.setChartPreferredSize(0, 0);
        m_eventChartFrame.restoreStickySettings();

        return detailedChartPanel;
    }

    /**
     * Get the event source type for the historical part of the report, either
     * device or link.  The meaning of the parameter in the localised text is
     * determined by this.
     * 
     * @param eventSource The EventSource type
     * @return DEVICE or LINK depending on the event type.
     */
    private Integer getEventSourceType(EventSource eventSource)
    {
        Integer eventSourceType;
        // type 2 is a link
        if(eventSource.getEventItem().getType() == 2)
            eventSourceType = LINK;
        else
            eventSourceType = DEVICE;
        return eventSourceType;
    }
    
    /**
     * Save the chart settings and close the chart frame, if any.
     */
    public void tidyUpGraphChart()
    {
        if(m_eventChartFrame != null)
        {
            m_eventChartFrame.saveStickySettings();
            m_eventChartFrame.dispatchEvent(new WindowEvent(m_eventChartFrame, WindowEvent.WINDOW_CLOSED));
            m_eventChartFrame = null;
        }
    }
    
    /** 
     * @see com.calvavex.wsd.tns.shelf.gui.textFields.HyperlinkTextPane.HyperlinkNavigator
     */
    public void navigateHyperlink(String hyperlink)
    {
        // The destination is ignored, so any link in the history text runs the report.
        m_listener.runHistoricalReport();
    }
    
    // ----------------------------------------------------------------------
    // Eligibility for this report
    // ----------------------------------------------------------------------
    
    
    /**
     * Whether or not to display a suitable card that contains a summary of historical data for this
     * event or to display the current status if the historical report is not appropriate.
     * 
     * @param eventSource The source for the event that this displays details of.
     * @return True if a summary with historical data should be displayed or false if the current 
     *              status information will be displayed.
     */
    public static boolean canDisplaySuitableGraphPanelForEventSource(EventSource eventSource)
    {
        boolean canDisplay;
        if(canDisplayGraphForEventSource(eventSource))
        {
            canDisplay = true;
        }
        else
        {
            MonitorEventSource realEventSource = getRealMonitorEventSource(eventSource);
            if (realEventSource != null)
            {
                MonitorIfc monitor = realEventSource.getMonitor();
                if (monitor != null)
                {
                    canDisplay = monitor.isVisibleToClient(MonitorIfc.CLIENT_ALL);
                }
                else
                {
                    canDisplay = false;
                }
            }
            else
            {
                canDisplay = false;
            }
        }
        return canDisplay;
    }
    
    /**
     * Whether or not to display a graph for this event source.  If no history of the event source is available
     * then do not display the detailed line chart.
     * 
     * @param eventSource The source for the event that this displays details of.
     * @return True if a graph of historical data be displayed or false if not.
     */
    private static boolean canDisplayGraphForEventSource(EventSource eventSource)
    {
        // Requires all of these: a monitored-object source, a resolvable monitor source with a
        // monitor, a HealthExplainer, and non-empty historical data. A null data set counts the
        // same as an empty one.
        boolean canDisplay;
        // Can display a graph for monitored object events if historical data is available
        if(eventSource instanceof MonitoredObjectEventSource)
        {
            MonitorEventSource realEventSource = getRealMonitorEventSource(eventSource);
            if (realEventSource != null &&
                    realEventSource.getMonitor() != null)
            {
                ClientHealthExplainerIfc explainer = realEventSource.getClientHealthExplainer();
                if (explainer instanceof HealthExplainer)
                {
                    HealthExplainer healthExplainer = (HealthExplainer)explainer;
                    if (healthExplainer.getHistoricalEventData() != null &&
                            healthExplainer.getHistoricalEventData().size() > 0)
                    {
                        canDisplay = true;
                    }
                    else
                    {
                        canDisplay = false;
                    }
                }
                else
                {
                    canDisplay = false;
                }
            }
            else
            {
                canDisplay = false;
            }
        }
        else
        {
            canDisplay = false;
        }
        return canDisplay;
    }
    
    /**
     * Return the real MonitorEventSource for the event source.  This is either the MonitorEventSource
     * itself or the MonitorEventSource that caused the ChronicEvent.
     * 
     * @param eventSource The EventSource to get the real MonitorEventSource for
     * @return The real MonitorEventSource
     */
    private static MonitorEventSource getRealMonitorEventSource(EventSource eventSource)
    {
        MonitorEventSource realEventSource = null;
        if (eventSource instanceof MonitorEventSource)
        {
            realEventSource = (MonitorEventSource)eventSource;
        }
        else if (eventSource instanceof ChronicEventSource)
        {
            ChronicEventSource chronicEventSource = (ChronicEventSource)eventSource;
            // A chronic source must supply a first causal event, because it is used here without a
            // null check.
            Event causalEvent = chronicEventSource.getFirstCausalEvent();
            if ( causalEvent.getSource() instanceof MonitorEventSource)
            {
                realEventSource = (MonitorEventSource)causalEvent.getSource();
            }
        }
        return realEventSource;
    }
}
