package com.calvavex.wsd.tns.server.taskscheduler;

import java.util.Calendar;
import java.util.Date;

/**
   An object of this class describes a <i>weekly schedule</i>.  The schedule will cause tasks to execute weekly.
 */
public class TSWeeklySchedule extends TSSchedule {

	/**
	   Constructs a TSWeeklySchedule object given it's start date.
	 */
	public TSWeeklySchedule(Date startDate) {
		super(startDate);
	}
	
	/**
	 * Steps one day at a time from the start date until the date is after fromDate and on the
	 * start's weekday. For example, start Monday 09:00 and fromDate the following Wednesday gives
	 * the next Monday 09:00.
	 */
	public Date getNextScheduledDate(Date fromDate) {

		Date nextStartDate;
		
		if(m_startDate.after(fromDate)) { // starting date is after fromDate
			nextStartDate = m_startDate;
		}
		else { // find next occurence on the same day of the week as the starting date
		    Calendar cal = Calendar.getInstance();
			cal.setTime(m_startDate);
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			do {
				cal.add(Calendar.DAY_OF_MONTH, 1);
				nextStartDate = cal.getTime();
			} while ( (nextStartDate.after(fromDate) != true) || (cal.get(Calendar.DAY_OF_WEEK) != dayOfWeek));
		}
		
		return nextStartDate;
		
	}

}
