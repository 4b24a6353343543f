/*
 * Gathers what explains an event built from a series of contributing events: how many there were,
 * the first and last log times, whether the last one is resolved, and the title, explain text and
 * data panel copied from the latest causal event's own health explainer. The first constructor
 * seeds the state from one causal event, and addLastEvent refreshes the copied values and adds one
 * to the count each time another event arrives. getRecurringPanel and getDataPanel return views
 * that read these fields on every call. persist and the stringizer constructor write and read the
 * fields in the same order, so a change to one must be matched in the other.
 */
package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.middleware.health.ClientDataExplainerPanelIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.ClientRecurringExplainerPanelIfc;
import com.calvavex.wsd.tns.middleware.health.HealthExplainer;
import com.calvavex.wsd.tns.middleware.health.MonitoredObjectHealthExplainer;
import com.calvavex.wsd.tns.server.events.CorrelationStringUtil;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;

import java.util.Date;

public class ChronicEventHealthExplainer extends HealthExplainer
        implements ClientHealthExplainerIfc
{
    private int         m_contributingEventCount;
    private Date        m_firstEventLogTime;
    private Date        m_lastEventLogTime;
    private boolean     m_lastEventResolved;

    //++ ClientHealthExplainerIfc
    public ClientRecurringExplainerPanelIfc     getRecurringPanel()
    {
        // The anonymous panel reads the fields each time it is asked, so it shows later
        // addLastEvent and resolveLastEvent changes.
        return new ClientRecurringExplainerPanelIfc()
        {
            public int  getContributingEventCount ()
            {
                return m_contributingEventCount;
            }

            public Date getLastLoggedEventTime ()
            {
                return m_lastEventLogTime;
            }

            public Date getFirstLoggedEventTime ()
            {
                return m_firstEventLogTime;
            }

            public boolean isLastEventResolved ()
            {
                return m_lastEventResolved;
            }
        };
    }

    public ClientDataExplainerPanelIfc getDataPanel ()
    {
        // -1 means the causal event gave no data panel, set either in addLastEvent or read back
        // from stored data, so no panel is offered.
        if ( m_panelType == -1 ) {
            return null;
        }

        return new ClientDataExplainerPanelIfc()
        {
            public int  getPanelType ()
            {
                return m_panelType;
            }

            public Object   getRawValue ( boolean smartRawData )
            {
                // After loading from stored data, a raw value that is not a Number comes back as
                // its string form.
                return smartRawData ? m_smartRawValue : m_rawRawValue;
            }

            public double   getThreshold ()
            {
                return m_threshold;
            }

            public String   getUnitsString ()
            {
                return m_unitsString;
            }

            public int  get24hourEventCount ()
            {
                return m_24hourEventCount;
            }

            public int  get7dayEventCount ()
            {
                return m_7dayEventCount;
            }
        };
    }
    //--

    public ChronicEventHealthExplainer ( Event causalEvent, EventProcessingHints causalHints,
        Date firstEventTime, int contributingEvents )
    {
        m_firstEventLogTime = firstEventTime;
        // The count starts one lower because addLastEvent, called next, adds one for the causal
        // event: contributingEvents 3 gives 2 here and 3 after the call.
        m_contributingEventCount = contributingEvents - 1;

        addLastEvent ( causalEvent, causalHints );
    }


    public void addLastEvent ( Event lastEvent, EventProcessingHints lastHints )
    {
        m_contributingEventCount++;

        // The title, explain text and panel type are replaced on each call, so they describe the
        // latest event added.
        ClientHealthExplainerIfc    causalChe = lastEvent.getSource().getClientHealthExplainer();
        m_explainPanelTitle = causalChe.getExplainPanelTitle();
        m_lastEventLogTime = lastEvent.getTime();
        m_lastEventResolved = lastEvent.isResolved();

        ClientDataExplainerPanelIfc causalDataPanel = causalChe.getDataPanel();
        // With no data panel only the type is set to -1; earlier panel values stay in the fields,
        // but getDataPanel and persist skip them.
        if ( causalDataPanel == null ) {
            m_panelType = -1;
        }
        else {
            m_panelType = causalDataPanel.getPanelType();
            m_smartRawValue = causalDataPanel.getRawValue ( true );
            m_rawRawValue = causalDataPanel.getRawValue ( false );
            m_threshold = causalDataPanel.getThreshold();
            m_unitsString = causalDataPanel.getUnitsString();
            m_24hourEventCount = causalDataPanel.get24hourEventCount();
            m_7dayEventCount = causalDataPanel.get7dayEventCount();

            // Historical event data is copied only from a MonitoredObjectHealthExplainer; for any
            // other explainer the previous values are kept.
            if ( causalChe instanceof MonitoredObjectHealthExplainer ) {
                m_historicalEventDataIndex =
                    ((MonitoredObjectHealthExplainer)causalChe).getHistoricalEventDataIndex();
                m_historicalEventData =
                    ((MonitoredObjectHealthExplainer)causalChe).getHistoricalEventData();
            }
        }

        // The hints may supply text for this event; when they return null, the causal explainer's
        // own text is converted instead.
        m_explainText = lastHints.getChronicExplainText ( lastEvent );
        if ( m_explainText == null ) {
            m_explainText = CorrelationStringUtil.convertToChronicString (
                causalChe.getExplainText() );
        }
    }


    public void resolveLastEvent ()
    {
        // Only the flag changes; the count and the two times stay as they were.
        m_lastEventResolved = true;
    }


    //++ Persistence
    public void persist ( EventDataStringizer eds )
    {
        // The write order here is the read order of the stringizer constructor, and the same
        // string array is passed when writing and reading the explain text.
        eds.addString ( m_explainPanelTitle );
        eds.addString ( m_explainText, new String[] {"explain.", "help.", "explainText"} );
        eds.addInteger ( m_contributingEventCount );
        eds.addDate ( m_firstEventLogTime );
        eds.addDate ( m_lastEventLogTime );
        eds.addBoolean ( m_lastEventResolved );

        // The panel type is written before the panel fields so a reader that finds -1 knows none
        // follow.
        eds.addInteger ( m_panelType );
        if ( m_panelType != -1 ) {
            if ( m_panelType != 2 ||
                 m_panelType != 5 ) {
                eds.addObject ( m_smartRawValue );
                eds.addObject ( m_rawRawValue );
                eds.addDouble ( m_threshold );
            }
            eds.addString ( m_unitsString );
            eds.addInteger ( m_24hourEventCount );
            eds.addInteger ( m_7dayEventCount );
            eds.addInteger ( m_historicalEventDataIndex );
            persistHistoricalData ( eds );
        }
    }


    /**
     * Rebuilds the explainer from data written by persist, with version deciding which trailing
     * fields are read.
     */
    public ChronicEventHealthExplainer ( EventDataStringizer eds, int version, EventSource source )
    {
        m_explainPanelTitle = eds.getString();
        m_explainText = eds.getComplexString ( new String[] {"explain.", "help.", "explainText"} );
        m_contributingEventCount = eds.getInteger();
        m_firstEventLogTime = eds.getDate();
        m_lastEventLogTime = eds.getDate();
        m_lastEventResolved = eds.getBoolean();

        m_panelType = eds.getInteger();
        if ( m_panelType != -1 ) {
            if ( m_panelType != 2 ||
                 m_panelType != 5 ) {
                m_smartRawValue = eds.getObject ( null );
                // A raw value that is not a Number is kept as its string form.
                if ( m_smartRawValue != null &&
                     !( m_smartRawValue instanceof Number ) ) {
                    m_smartRawValue = m_smartRawValue.toString();
                }
                m_rawRawValue = eds.getObject ( null );
                if ( m_rawRawValue != null &&
                     !( m_rawRawValue instanceof Number ) ) {
                    m_rawRawValue = m_rawRawValue.toString();
                }
                m_threshold = eds.getDouble();
            }

            m_unitsString = eds.getString();
            m_24hourEventCount = eds.getInteger();
            m_7dayEventCount = eds.getInteger();

            // Version 1 data ends after the 7-day count; version 2 adds the historical index, and
            // from version 3 historical data follows, read only when the source is a
            // MonitorEventSource.
            if ( version > 1 ) {
                m_historicalEventDataIndex = eds.getInteger();
                if ( version > 2 && source instanceof MonitorEventSource ) {
                    restoreHistoricalData ( eds );
                }
            }
        }
    }
    //--


}
