package com.calvavex.wsd.tns.server.taskscheduler;

import java.util.Calendar;
import java.util.Date;

/**
 * Describes a schedule which occurs on a daily basis.
 */
public class TSDailySchedule extends TSSchedule {

    public TSDailySchedule(Date startDate) {
        super(startDate);
    }

    /**
     * Returns the start date while it is still ahead. Otherwise returns the first whole-day step
     * after fromDate: start on the 1st at 09:00 with fromDate the 3rd at 10:00 gives the 4th at
     * 09:00.
     */
    public Date getNextScheduledDate(Date fromDate) {

        Date nextStartDate = null;
        if (m_startDate.after(fromDate)) { 
            // Next starts hasn't been reached yet so that is the next date
            nextStartDate = m_startDate;
        } else {
            // Try to work out a day...
            Calendar cal = Calendar.getInstance();
            cal.setTime(m_startDate);
            do {
                cal.add(Calendar.DATE, 1);
                nextStartDate = cal.getTime();
            } while (! nextStartDate.after(fromDate));
        }

        return nextStartDate;
    }
}
