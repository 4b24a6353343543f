/*
 * Builds HTML tool tips for points of TimeMonitorSeries held in a TimeSeriesCollection. The tip
 * shows the series display string, the point's value, and the end of the item's time period as
 * hours, minutes and seconds. Continuous monitors show the number through the inherited y format
 * followed by its units. Other data types show the state name that the value indexes in the server
 * object's state units.
 */
package com.calvavex.wsd.tns.client.health.chart;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectConstsIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeriesCollection;

public class XYMonitorToolTipGenerator extends StandardXYToolTipGenerator
{
	/**
	 * The format used for the time stamp in the tool tip.
	 */
	private DateFormat s_dateFormatter = new SimpleDateFormat("HH:mm:ss");

	public XYMonitorToolTipGenerator()
	{
		super();
	}
    
    public String generateToolTip(XYDataset data, int series, int item) 
	{
    	String resultString = null;
    	
    	if (data instanceof TimeSeriesCollection)
    	{
			if (((TimeSeriesCollection )data).getSeries(series) instanceof TimeMonitorSeries)
			{
		    	TimeMonitorSeries monitorSeries =
		    		(TimeMonitorSeries )((TimeSeriesCollection )data).getSeries(series);			
		    	
		    	// A series with no monitor counts as continuous, so it takes the numeric path.
		    	boolean isStateMonitor =
		    		monitorSeries.getMonitor() != null &&
		    		monitorSeries.getMonitor().getServerObject().getDataType() != ClientHealthObjectConstsIfc.DATA_TYPE_CONTINUOUS;

		    	MonitorDataInfo dataInfo = monitorSeries.getInfo();
		    	if (dataInfo != null)
		    	{
		    		StringBuffer result = new StringBuffer("<html>");

		    		result.append(dataInfo.getDisplayString());
		    		result.append(": ");
				
		    		if (!isStateMonitor)
		    		{
		    			Number y = data.getY(series, item);
		    			if (y != null)
		    			{
		    				result.append(getYFormat().format(y));
		    			}
		    			else
		    			{
		    				result.append("null");
		    			}
				
		    		}
		    		else
		    		{
		    			Number y = data.getY(series, item);
		    			if (y != null)
		    			{
		    				// The value is truncated to an index, so 2.0 shows the third state
		    				// unit.
		    				result.append(monitorSeries.getMonitor().getServerObject().getStateUnits().elementAt(y.intValue()));
		    			}
		    			else
		    			{
		    				result.append("null");
		    			}
		    		}

		    		if (!isStateMonitor)
		    		{
		    			// Units of "%" join the number directly, as "42%", while others get a
		    			// space, as "42 ms".
		    			if (!dataInfo.getUnits().equals("%"))
		    			{
		    				result.append(" ");
		    			}

		    			result.append(dataInfo.getUnits());
		    		}
				

		    		// Append the time stamp
		    		RegularTimePeriod time = monitorSeries.getTimePeriod(item);
		    		
		    		result.append("<br>");
		    		result.append(s_dateFormatter.format(time.getEnd()));

		    		result.append("</html>");

		    		resultString = result.toString();
		    	}
			}		    		
	    }
		
		// Stays null for other dataset types, other series types, or a series with no info.
		return resultString;
	}
}
