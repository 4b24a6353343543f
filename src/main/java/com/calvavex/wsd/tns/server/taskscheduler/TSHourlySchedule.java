/*
 * Computes hourly repeating run times for the task scheduler: from a start date and a repeat count
 * in hours, it steps forward from the start until it passes a given date, and fills the repeat
 * description with that count.
 */
package com.calvavex.wsd.tns.server.taskscheduler;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TSHourlySchedule extends TSSchedule {

    private static Logger s_logger = Logger.getLogger((TSHourlySchedule.hourlyScheduleClass == null ? (hourlyScheduleClass = classForName("com.calvavex.wsd.tns.server.taskscheduler.TSHourlySchedule")) : TSHourlySchedule.hourlyScheduleClass).getName());

    private int m_nRepeat;

    public TSHourlySchedule(Date date) {
        this(date, 1);
    }

    public TSHourlySchedule(Date date, int nRepeat) {
        super(date);
        m_nRepeat = nRepeat;
    }

    public Date getNextScheduledDate(Date fromDate) {
        Date nextStartDate = null;
        if (m_startDate.after(fromDate)) { 
            // Next starts hasn't been reached yet so that is the next date
            nextStartDate = m_startDate;
        } else {
            // With a repeat of zero or less the loop is skipped and null comes back once the start
            // has passed. Example: start 10:00, repeat 3, from 15:30 steps 13:00 then 16:00 and
            // returns 16:00; from exactly 16:00 it gives 19:00, since the result must be strictly
            // after.
            if (m_nRepeat > 0) {
                // If there is a repeat interval then try to work out a next hour
                Calendar cal = Calendar.getInstance();
                cal.setTime(m_startDate);
                do {
	                cal.add(Calendar.HOUR, m_nRepeat);
	                nextStartDate = cal.getTime();
                } while (! nextStartDate.after(fromDate));
            }
        }
        return nextStartDate;
    }

    public String getRepeatDescription() {
        String s = super.getRepeatDescription();
        Integer[] args = {new Integer(m_nRepeat)};
        // The superclass pattern's {0} becomes the repeat count, for example 300 in main.
        return MessageFormat.format(s, args);
    }

    public static void main(String[] args) {

        LoggingConfigurator.getInstance().initialiseLogging();

        // A 300-hour repeat starting now, logged to show the description and next start.
        TSSchedule sch = new TSHourlySchedule(new Date(), 300);
        s_logger.log(Level.DEBUG, "Repeat descr: " + sch.getRepeatDescription());
        s_logger.log(Level.DEBUG, "Next scheduled start: " + sch.getNextScheduledDate());
    }

    // STATIC BOILERPLATE
    static Class hourlyScheduleClass;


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
