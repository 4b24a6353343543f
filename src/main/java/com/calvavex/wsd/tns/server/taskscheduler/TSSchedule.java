package com.calvavex.wsd.tns.server.taskscheduler;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Date;
import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <p>
 * Describes the timing of a task and how to work out the next occurance from
 * a given date.
 * <p>
 * Subclasses should override the getNextScheduledDate(Date) method.
 */
public class TSSchedule implements java.io.Serializable {

    static private Logger s_logger = Logger.getLogger((TSSchedule.scheduleClass == null ? (scheduleClass = classForName("com.calvavex.wsd.tns.server.taskscheduler.TSSchedule")) : TSSchedule.scheduleClass).getName());

    /**
     * Loaded on first use by getRepeatDescription and then shared by all schedules.
     */
    static private ResourceHandler s_resBundle;

    protected Date m_startDate;

    public TSSchedule(Date startDate) {
        m_startDate = startDate;
    }

    public Date getStartDate() {
        return m_startDate;
    }

    /**
     * Measures from the current time, so the result changes as time passes.
     */
    public Date getNextScheduledDate() {
        Date currentDate = new Date();
        return getNextScheduledDate(currentDate);
    }

    /**
     * The base schedule runs once: it returns the start date only while that is after fromDate,
     * otherwise null.
     */
    public Date getNextScheduledDate(Date fromDate) {

        Date nextStartDate = null;
        if (m_startDate.after(fromDate)) {
            nextStartDate = m_startDate;
        }

        return nextStartDate;
    }

    /**
     * Returns the schedule repetition description used for display purposes.
     * This description can make use of a single integer parameter.
     * <p>
     * The default implementation looks up the associated MessageFormat from
     * the Schedule resource bundle.  It is assumed that schedules are separated
     * entirely by their class name.
     */
    public String getRepeatDescription() {
        String s = null;

        // First get the schedule resource bundle
        if (s_resBundle == null) {
            // If the bundle is missing, the result is "ERROR" when error logging is enabled and an
            // empty string otherwise. s_resBundle stays null, so the next call tries again.
            try {
                s_resBundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.taskscheduler.Schedule");
            } catch (MissingResourceException e) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Failed to get schedule resource bundle - ", e);
                    s = "ERROR";
                } else {
                    s = "";
                }
                return s;
            }
        }

        // Now get the mesage format string from the resource bundle
        String key = getRepeatDescriptionPropertyKey();
        try {
            // A missing key falls back the same way: "ERROR" when error logging is enabled,
            // otherwise empty.
            s = s_resBundle.getString(key);
        } catch (MissingResourceException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
	            s_logger.log(Level.ERROR, "Failed to get string for resource named \"" + key + "\" in schedule resource - ", e);
	            s = "ERROR";
            } else {
            	s = "";
            }
        }

        return s;
    }

    /** Returns the name of the property key for this schedule's repeat description */
    protected String getRepeatDescriptionPropertyKey() {
        // The key is the fully qualified name of the runtime class, so each subclass needs its own
        // bundle entry.
        return getClass().getName();
    }

    // STATIC BOILERPLATE
    static Class scheduleClass;


    /**
     * Wraps ClassNotFoundException as NoClassDefFoundError so it can be called from a static field
     * initializer.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
