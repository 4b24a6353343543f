/*
 * Holds the state for a generic explanation (title, text, data-panel values and event counts) in
 * protected fields that code outside this class fills in. getDataPanel wraps those fields in an
 * anonymous panel that reads them live. Otherwise it returns nothing when the panel type is
 * PANELTYPE_NONE. persistHistoricalData and restoreHistoricalData carry a list of
 * TimedMonitorDataValueList entries through an EventDataStringizer. The layout is a header of N
 * info records, each made of ID, display string, units and flags. After it come the entries, each
 * a date followed by N floats. A date of 1000 ms closes the list.
 */
package com.calvavex.wsd.tns.middleware.health;

import com.calvavex.wsd.tns.server.device.objects.cache.TimedMonitorDataValueList;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfo;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoID;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataValue;
import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;
import com.calvavex.wsd.tns.util.resource.ComplexString;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Holds common state and behaviour to all explainer classes
 */
public class HealthExplainer implements ClientHealthExplainerIfc
{
    protected String m_explainPanelTitle;
    protected ComplexString m_explainText;
    protected int m_panelType;
    
    protected Object m_rawRawValue;
    protected Object m_smartRawValue;
    
    protected double m_threshold;
    protected String m_unitsString;
    protected int m_24hourEventCount;
    protected int m_7dayEventCount;

    /**
     * Starts at -1; this class only returns the index and never changes it.
     */
    protected int m_historicalEventDataIndex = -1;
    /**
     * Holds TimedMonitorDataValueList entries, and stays null until a restore reads a header with
     * at least one element.
     */
    protected List m_historicalEventData;

    public List getHistoricalEventData()
    {
        return m_historicalEventData;
    }

    public int getHistoricalEventDataIndex()
    {
        return m_historicalEventDataIndex;
    }
    
	/**
	 * @see ClientHealthExplainerIfc#getExplainPanelTitle
	 */
	public String getExplainPanelTitle()
	{
		return m_explainPanelTitle;
	}

	/**
	 * @see ClientHealthExplainerIfc#getExplainText
	 */	
	public ComplexString getExplainText()
	{
		return m_explainText;
	}

	/**
	 * @see ClientHealthExplainerIfc#getRecurringPanel
	 */	
	public ClientRecurringExplainerPanelIfc getRecurringPanel()
	{
		return null;
	}
	
	/**
	 * @see ClientHealthExplainerIfc#getDataPanel
	 */	
	public ClientDataExplainerPanelIfc getDataPanel()
	{
		// PANELTYPE_NONE means there is no data panel, and every other type gets one.
		if (m_panelType == ClientDataExplainerPanelIfc.PANELTYPE_NONE)
			return null;
			
		// The anonymous panel holds no copies: it reads the fields at each call, so later changes
		// to them show through.
		return 
			new ClientDataExplainerPanelIfc()
			{
				public int getPanelType() {return m_panelType;}
				// true returns the smart value and false returns the raw one.
				public Object getRawValue(boolean smart) {return smart ? m_smartRawValue : m_rawRawValue;}
				public double getThreshold() {return m_threshold;}
				public String getUnitsString() {return m_unitsString;}
				public int get24hourEventCount() {return m_24hourEventCount;}
				public int get7dayEventCount() {return m_7dayEventCount;}
			};
	}

    public void persistHistoricalData(EventDataStringizer eventDataStringizer)
    {
        // With no entries nothing is written at all, not even a count or the closing date.
        if (m_historicalEventData == null || m_historicalEventData.size() <= 0)
        {
            return;
        }

        //
        // The historical data should all have the same elements, so we only
        // need to extract the MonitorDataInfo structure from the first
        // TimedMonitorDataValueList entry.
        //
        TimedMonitorDataValueList monitorDataValueList =
            (TimedMonitorDataValueList) m_historicalEventData.get(0);
        // The header is built from the first entry only, so every entry must have the same number
        // of values in the same order; restore reads exactly that many floats per entry.
        MonitorDataValue[] monitorDataValueArray =
            monitorDataValueList.getValues();
        eventDataStringizer.addInteger(monitorDataValueArray.length);
        for (int infoIndex = 0; infoIndex < monitorDataValueArray.length; infoIndex++)
        {
            eventDataStringizer.addString(
                monitorDataValueArray[infoIndex].getInfo().getID().toString());
            eventDataStringizer.addString(
                monitorDataValueArray[infoIndex].getInfo().getDisplayString());
            eventDataStringizer.addString(
                monitorDataValueArray[infoIndex].getInfo().getUnits());
            // Packs two booleans into bits: core adds 1 and summary adds 2, so a core summary
            // value gives 3 and a summary-only value gives 2.
            int flags =
                (monitorDataValueArray[infoIndex].getInfo().isCore() ? 1 : 0)
                    + (monitorDataValueArray[infoIndex].getInfo().isSummary() ? 2 : 0);
            eventDataStringizer.addInteger(flags);
        }

        Iterator histIter = m_historicalEventData.iterator();
        while (histIter.hasNext())
        {
            monitorDataValueList =
                (TimedMonitorDataValueList) histIter.next();
            // Each entry is written as its time followed by its values, in header order.
            eventDataStringizer.addDate(monitorDataValueList.getTime());
            monitorDataValueArray =
                monitorDataValueList.getValues();
            for (int infoIndex = 0; infoIndex < monitorDataValueArray.length; infoIndex++)
            {
                eventDataStringizer.addFloat(monitorDataValueArray[infoIndex].getValue());
            }
        }
        // The closing marker is a date of 1000 ms after the epoch; restore stops when it reads
        // that time, so no entry may carry it.
        eventDataStringizer.addDate(new Date(1000));
    }
    
    public void restoreHistoricalData(EventDataStringizer eventDataStringizer)
    {
        // A stream that ends here has no historical section, and m_historicalEventData is left as
        // it was.
        if (eventDataStringizer.isEof())
        {
            //
            // No data to process.
            //
            return;
        }

        MonitorDataInfo[] monitorDataInfoArray = null;

        boolean continueRestore = false;
        int infoIndex;
        // A count of zero or less reads nothing further and leaves the list unchanged.
        int numMonitorDataInfoElements = eventDataStringizer.getInteger();
        if (numMonitorDataInfoElements > 0)
        {
            continueRestore = true;
            monitorDataInfoArray =
                new MonitorDataInfo[numMonitorDataInfoElements];
            for (infoIndex = 0;
                infoIndex < numMonitorDataInfoElements;
                infoIndex++)
            {
                MonitorDataInfoID infoID =
                    new MonitorDataInfoID(eventDataStringizer.getString());
                String displayString = eventDataStringizer.getString();
                String units = eventDataStringizer.getString();
                int flags = eventDataStringizer.getInteger();
                // Undoes the bit packing: flags 3 gives core and summary, flags 1 gives core only.
                boolean isCore = ((flags & 1) == 1);
                boolean isSummary = ((flags & 2) == 2);
                MonitorDataInfo monitorDataInfoItem =
                    new MonitorDataInfo(
                        infoID,
                        displayString,
                        units,
                        isCore,
                        isSummary);
                monitorDataInfoArray[infoIndex] = monitorDataInfoItem;
            }
        }

        if (continueRestore)
        {
            // Any earlier list is replaced only once a header has actually been read.
            m_historicalEventData = new Vector();
        }
        while (continueRestore)
        {
            Date histTime = eventDataStringizer.getDate();
            // Any time other than the 1000 ms marker starts another entry.
            if (histTime.getTime() != 1000)
            {
                //
                // Construct an array of MonitorDataValue objects.
                //
                MonitorDataValue[] monitorDataValueArray =
                    new MonitorDataValue[numMonitorDataInfoElements];
                for (infoIndex = 0;
                    infoIndex < numMonitorDataInfoElements;
                    infoIndex++)
                {
                    monitorDataValueArray[infoIndex] = new MonitorDataValue();
                    // All restored entries share the same MonitorDataInfo objects from the header,
                    // matched by index.
                    monitorDataValueArray[infoIndex].setInfo(monitorDataInfoArray[infoIndex]);
                    // Floats are read in header order, one for each info element.
                    monitorDataValueArray[infoIndex].setValue(eventDataStringizer.getFloat());
                }

                TimedMonitorDataValueList timedMonitorDataValueList =
                    new TimedMonitorDataValueList(monitorDataValueArray, histTime);

                m_historicalEventData.add(timedMonitorDataValueList);
            }
            else
            {
                //
                // A time of 1000 ms (past the epoch) signifies the end (EOF)
                //
                continueRestore = false;
            }
        }
    }
}
