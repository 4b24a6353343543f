package com.calvavex.wsd.tns.client.health.chart;

import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.server.device.objects.cache.TimedMonitorDataValueList;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfo;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jfree.data.general.SeriesException;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;

/**
 *  Wraps a DataInfo object with a reference to its associated Server (TNS) Monitor.
 *  Also incorporates the support required for storing time domain data
 *  in a JFree TimeSeries.
 *
 *
 */
public class TimeMonitorSeries extends TimeSeries
{
    ///////////////////////////////////////////////////////////////////////////
    // PRIVATE MEMBER VARIABLES
    ///////////////////////////////////////////////////////////////////////////
    private MonitorDataInfo m_dataInfo;
    private ClientHealthObject m_monitor;
    /**
     * The value is -1 until the series is given a place in a collection.
     */
    private int m_chartSeriesIndex = -1;

    ///////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    ///////////////////////////////////////////////////////////////////////////

    /**
     *  Constructor
     */
    public TimeMonitorSeries()
    {
        // Each item is keyed by its exact millisecond timestamp. Adding a second item with the
        // same timestamp throws SeriesException. The series has no name; the chart library takes
        // an empty one.
        super("", FixedMillisecond.class);
    }

    /**
     *  Constructor
     *
     *  @param dataInfo     reference to the data information object associated with the series.
     *  @param monitor      the monitor associated with the series.
     */
    public TimeMonitorSeries(MonitorDataInfo dataInfo, ClientHealthObject monitor)
    {
        // dataInfo must not be null, because the series name is taken from its display string.
        super(dataInfo.getDisplayString(), FixedMillisecond.class);
        m_dataInfo = dataInfo;
        m_monitor = monitor;
    }

    /**
     *  Constructor
     *
     *  @param name The name of the series.
     */
    public TimeMonitorSeries(String name)
    {
        super(name, FixedMillisecond.class);
    }

    /**
     *  Constructor
     *
     *  @param name                 the name of the series.
     *  @param timePeriodClass      the class for the time period (must be a subclass of RegularTimePeriod, but not RegularTimePeriod itself).
     */
    public TimeMonitorSeries(String name, Class timePeriodClass)
    {
        super(name, timePeriodClass);
    }

    /**
     *  Constructor
     *
     *  @param name         a name for the series (<code>null</code> permitted).
     *  @param domain       the domain description (<code>null</code> permitted).
     *  @param range        the range description (<code>null</code> permitted).
     */
    public TimeMonitorSeries(String name, String domain, String range, Class timePeriodClass)
    {
        super(name, domain, range, timePeriodClass);
    }

    ///////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ///////////////////////////////////////////////////////////////////////////

    /**
     *  Returns the data information object associated with the series.
     *
     *  @return         dataInfo    the data information object associated with the series.
     */
    public MonitorDataInfo getInfo()
    {
        return m_dataInfo;
    }

    /**
     *  Returns the monitor associated with the series.
     *
     *  @return         m_monitor   the monitor object associated with the series.
     */
    public ClientHealthObject getMonitor()
    {
        return m_monitor;
    }

    /**
     *  Sets the data information object associated with the series.
     *
     *  @param dataInfo     the data information object associated with the series.
     *  @param monitor      the monitor associated with the series.
     */
    public void setInfo(MonitorDataInfo dataInfo, ClientHealthObject monitor)
    {
        m_dataInfo = dataInfo;
        m_monitor = monitor;
        // dataInfo must not be null here, because the name is read from it.
        setName(m_dataInfo.getDisplayString());
    }

    /**
     * Remove all of the data from the series.
     */
    public void clear()
    {
        // Removes items 0 to count-1, which is every item. The monitor reference is kept, but the
        // info and the name are reset.
        delete(0, getItemCount()-1);
        m_dataInfo = null;
        setName("");
    }

    /**
     *  Adds data from the list of data, but only the summary
     *  data value for each TimedMonitorDataValueList object is added.
     *
     *  @param dataList
     */
    public void addSummary(List dataList)
    {
        // Get the index of the summary data from the first data value.
        TimedMonitorDataValueList firstTimedData = ((TimedMonitorDataValueList)dataList.get(0));
        // The list must hold at least one entry. The summary index of the first entry is used for
        // every entry in the list.
        int summaryIndex = firstTimedData.getSummaryIndex();
        add(dataList, summaryIndex);
    }

    /**
     *  Adds the data value at the specified index of each list entry to the series.
     *
     *  @param dataList
     *  @param index
     */
    public void add(List dataList, int index)
    {
        // Iteration holds the list's own lock. Writers are kept out only if they lock the same
        // list object.
        synchronized(dataList)
        {
            Iterator dataListIter = dataList.iterator();

            // Add each piece of data to the series using the appropriate JChart TimePeriod.
            while(dataListIter.hasNext())
            {
                TimedMonitorDataValueList timedData = ((TimedMonitorDataValueList)dataListIter.next());

                try
                {
                    // A NaN value is stored as a null item, so the line shows a gap instead of a
                    // point.
                    if(!Float.isNaN(timedData.getValues()[index].getValue()))
                    {
                        add(new FixedMillisecond(timedData.getTime()), timedData.getValues()[index].getValue());
                    }
                    else
                    {
                        add(new FixedMillisecond(timedData.getTime()), null);
                    }
                }
                catch (SeriesException e)
                {
                    // A failed entry is logged and skipped, and the remaining entries are still
                    // added. The display string of m_dataInfo goes into the message when it is
                    // set; otherwise the series name is used.
                    if(getLogger().isEnabledFor(Level.WARN))
                        getLogger().log(Level.WARN, "Failed to add series data: "+ (m_dataInfo != null ? m_dataInfo.getDisplayString() : getName()), e);
                }
            }
        }
    }

    /**
     *  Sets the index value for the series in the associated TimeSeriesCollection
     */
    public void setChartSeriesIndex(int index)
    {
        m_chartSeriesIndex = index;
    }

    /**
     *  Returns the collection index of the series in the associated TimeSeriesCollection
     */
    public int getChartSeriesIndex() { return m_chartSeriesIndex; }

    ///////////////////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    ///////////////////////////////////////////////////////////////////////////

    /**
     *  Returns an instance of Log4J assigned to the given class
     *
     *  @return Logger
     */
    private Logger getLogger()
    {
        // The logger is looked up by the runtime class, so subclasses log under their own name.
        return Logger.getLogger(getClass());
    }
}
