package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.middleware.health.ClientDataExplainerPanelIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.ClientRecurringExplainerPanelIfc;
import com.calvavex.wsd.tns.util.resource.ComplexString;

/**
 * This class provides the information needed to explain the state of the data
 * of interest on a monitored object.  The reason for this object is to encapsulate
 * information needed for explaining a particular state of an object.  In this
 * case, the explanation will include current alert data.
 **/

public class DeviceRebootHealthExplainer
implements ClientHealthExplainerIfc
{

    // -------------------------- ATTRIBUTES ---------------------------------

    private String m_title;
    /**
     * All fields are set once in the constructor, so the counts are a snapshot taken when the
     * explainer was built, not live values.
     */
    private ComplexString m_explainText;
    private int m_24HourCount;
    private int m_7DayCount;

    // ---------------------------- CONSTRUCTORS -----------------------------

    /**
     * Just a simple constructor that in essence is just a glorified struct.
     *
     * @param title The title to use in the health panel.
     * @param explainText the explaination text that is associated with the alert
     *                    from the originating Event Source.
     * @param the24HourCount number of events in the last 24 hours
     * @param the7DayCount number of events in the last 7 days
     **/
    public DeviceRebootHealthExplainer(String title,
                                       ComplexString explainText,
                                       int the24HourCount,
                                       int the7DayCount)
    {
        // The values are stored as given, with no null or range checks.
        m_title       = title;
        m_explainText = explainText;
        m_24HourCount = the24HourCount;
        m_7DayCount   = the7DayCount;
    }

    // -------------------------- METHODS ------------------------------------

    /**
     * Returns the title to be used for a tab in the health panel.
     **/
    public String getExplainPanelTitle()
    {
        return m_title;
    }

    /**
     * Returns the text to use for an explain panel when the user wants to
     * know why this object is in theposition that it is.  In this case,
     * we use the explanation suppplied in the event info.
     **/
    public ComplexString getExplainText()
    {
        return m_explainText;
    }

    /**
     * No recurring panel.
     **/
     public ClientRecurringExplainerPanelIfc getRecurringPanel()
     {
         // Null means no recurring panel, so callers must check for it.
         return null;
     }

   /**
     * Gets an explain data panel for this event.
     **/
    public ClientDataExplainerPanelIfc getDataPanel()
    {
        // Each call returns a new panel that reads this explainer's fields, so every panel reports
        // the same snapshot counts.
        return new ClientDataExplainerPanelIfc()
        {
            public int getPanelType()
            {
                // event counts panel
                return 2;
            }
            public double getThreshold()
            {
                // Reboot alerts have no threshold, so 0 is reported.
                return 0;
            }
            public int get7dayEventCount()
            {
                return m_7DayCount;
            }
            public int get24hourEventCount()
            {
                return m_24HourCount;
            }
            public Object getRawValue(boolean asString)
            {
                // A counts panel has no single raw value, so null is returned whether or not a
                // string is requested.
                return null;
            }
            public String getUnitsString()
            {
                // Null because counts carry no units.
                return null;
            }
        };
    }
}
