package com.calvavex.wsd.tns.server.taskscheduler;

import java.util.Calendar;
import java.util.Date;

/**
   An object of this class describes a <i>weekday schedule</i>.  The schedule will cause tasks to execute daily except for
   Saturdays and Sundays.
 */
public class TSWeekdaySchedule extends TSSchedule {

	/**
	   Constructs a TSWeekdaySchedule object given it's start date.
	 */
	public TSWeekdaySchedule(Date startDate) {
		super(startDate);
	}
	
	/**
	 * Steps one calendar day at a time from the start date, keeping its time of day, until the
	 * date is after fromDate and not a Saturday or Sunday. For example, start Friday 09:00 and
	 * fromDate Friday 10:00 gives Monday 09:00.
	 */
	public Date getNextScheduledDate(Date fromDate) {

		Date nextStartDate;
		
		if(m_startDate.after(fromDate)) { // starting date is after fromDate
			nextStartDate = m_startDate;
		}
		else { // find next occurence of starting date, skipping weekends
		    Calendar cal = Calendar.getInstance();
			cal.setTime(m_startDate);
			do {
				cal.add(Calendar.DAY_OF_MONTH, 1);
				nextStartDate = cal.getTime();
			} while ( (nextStartDate.after(fromDate) != true) || (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) ||
					  (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY));
		}
		
		return nextStartDate;
		
	}

}
