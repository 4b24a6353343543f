package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.util.alerts.VariableProvider;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.y2k.Y2kTools;

import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

/**
 * AbstractVariableProvider.  Manages the creation of the variable list and
 *         provides core expansion and support methods.
 */
abstract class AbstractVariableProvider
    implements VariableProvider
{

/** vector containing the list of available variables with fields describing the variable */
    private static Vector s_varList;
/** resource bundle for the device domain */
    protected static ResourceBundle s_bundle;
/** Retrieved from the default locale; offers customized strings. */
    protected static DateFormat s_dateFormat;
/** Retrieved from the default locale; offers customized strings. */
    protected static DateFormat s_timeFormat;

    /**
     * The order matters: the bundle must be loaded before createVariableList reads descriptions
     * from it, and s_varList must exist before it is filled.
     */
    static
    {
        // get resource bundles for locale
        TaskResult taskResult = new TaskResult();
        s_bundle = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/server/device/device", taskResult);

        s_varList = new Vector();
        createVariableList();

        // Use the default date and time formats for display
        s_dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        s_timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

        // Use the server's time zone for alert messages
        s_dateFormat.setTimeZone(TimeZone.getDefault());
        s_timeFormat.setTimeZone(TimeZone.getDefault());

        // Adjust the date format for year handling
        Y2kTools.dateFormatAdjust(s_dateFormat);
    }

/** create the list of available variables, descr/long descr from resource bundle */
    private static void createVariableList()
    {
        // Row 0 is a header, so getVariableList returns it as the first line, ahead of the
        // variables. The names in column 0 must match the ones expandVariable tests for.
        final String[][] DATA =
        {
        /* Header row, then variable name, description and long description. */
            {"Variable", "Description", "@Long description"},
            {"$date$",           ResourceFormatter.get(s_bundle,"alert.descr.date"), ResourceFormatter.get(s_bundle,"alert.tip.date")},
            {"$time$",           ResourceFormatter.get(s_bundle,"alert.descr.time"), ResourceFormatter.get(s_bundle,"alert.tip.time")},
            {"$device$",         ResourceFormatter.get(s_bundle,"alert.descr.name"), ResourceFormatter.get(s_bundle,"alert.tip.name")},
            {"$ipAddr$",         ResourceFormatter.get(s_bundle,"alert.descr.ip"),   ResourceFormatter.get(s_bundle,"alert.tip.ip")},
            {"$eventSeverity$",  ResourceFormatter.get(s_bundle,"alert.descr.eventSeverity"),   ResourceFormatter.get(s_bundle,"alert.tip.eventSeverity")},
            {"$eventDescription$",  ResourceFormatter.get(s_bundle,"alert.descr.eventDescr"),   ResourceFormatter.get(s_bundle,"alert.tip.eventDescr")},
            {"$eventExplanation$",  ResourceFormatter.get(s_bundle,"alert.descr.eventExpl"),   ResourceFormatter.get(s_bundle,"alert.tip.eventExpl")}
        };

        // Fill the variable list.
        for (int x=0; x < DATA.length; x++)
        {
            Vector line = new Vector(DATA[0].length);

            // The column count comes from the header row. A shorter row would throw
            // ArrayIndexOutOfBoundsException, and extra columns in a longer row would be ignored.
            for (int y=0; y < DATA[0].length; y++)
            {
                // Add each of the fields to the line vector.
                line.addElement(DATA[x][y]);
            }

            // Add the completed line to the variable list table.
            s_varList.addElement(line);
        }
    }


    /**
     * Get the list of variables this provider supports.
     *
     * @return Contain ordered list of variable names, descriptions, tool tips
     */
    public Vector getVariableList()
    {
        // The shared static Vector itself is returned, so a change made by one caller is seen
        // through every provider.
        return s_varList;
    }

    /**
     * The service for expanding the specified variable.
     *
     * @param variable The variable to expand
     * @return The String representation of the expanded value
     */
    public String expandVariable(String variable)
    {
        // An unknown name yields an empty string, and a null variable throws NullPointerException.
        // Names must match exactly, dollar signs and case included.
        String value = "";

        if (variable.equals("$device$"))
        {
            value = getDevice();
        }
        else if (variable.equals("$ipAddr$"))
        {
            value = getIpAddress();
        }
        else if (variable.equals("$date$"))
        {
            // $date$ and $time$ both format the same getDate() value, using the shared formats set
            // up in the static block.
            value = s_dateFormat.format(getDate());
        }
        else if (variable.equals("$time$"))
        {
            value = s_timeFormat.format(getDate());
        }
        else if (variable.equals("$eventSeverity$"))
        {
            value = getEventSeverity();
        }
        else if (variable.equals("$eventDescription$"))
        {
            value = getEventDescription();
        }
        else if (variable.equals("$eventExplanation$"))
        {
            value = getEventExplanation();
        }

        return value;
    }

/**
 *  gets the device name
 * @return the device name
 */
    protected abstract String getDevice();
/**
 *  gets the device ip address
 * @return the ip address
 */
    protected abstract String getIpAddress();
/**
 *  gets the date
 * @return the date
 */
    protected abstract Date getDate();
/**
 *  gets the event severity
 * @return the event severity
 */
    protected abstract String getEventSeverity();
/**
 *  gets the event description
 * @return the event description
 */
    protected abstract String getEventDescription();
/**
 *  gets the event explanation
 * @return the event explanation
 */
    protected abstract String getEventExplanation();





}
