package com.calvavex.wsd.tns.util.gui.dialogs;

import java.util.Date;

/**
 * Stores information about a scheduling decision.
 * <p>
 * During display of the Select Schedule Dialog, the user decides to send
 * a message at a future date, or at the current time.  The Select Schedule
 * Dialog allows the user to specify either the current time, or a date (with
 * resolution of 1 minute) and to return both a java.util.Date structure
 * AND a boolean, "now" based on the choice the user made.
 * <p>
 */


public class ScheduleSelection
{
	private Date m_date;
	/**
	 * Derived once from the date, so isNow() is true exactly when getDate() returns null.
	 */
	private boolean m_now;
	
	/**
	 * Construct a ScheduleSelection.
	 *
	 * @param date The date on which the message should be sent.  If null, the
				   message should be sent immediately.
	 */
	public ScheduleSelection(Date date) {
		// A null date means send immediately; no other value marks "now".
		m_date = date;
		m_now = date == null;
	}
	
	/**
	 * Get the date on which to send the message.
	 *
	 * @return the Date object that represents the schedule date for the
		message.  <B>IMPORTANT<B>: If the return value is null, then isNow() returns    true.  If the returned value is non-null, then isNow()
		will return false.
	 */
	public Date getDate() {
		return m_date;
	}
	
	/**
	 * Determine if this represents a selection of "now" (spelled
	 * out explicitly) or a later date/time
	 *
	 * @return whether this ScheduleSelection means send immediately.
	 */
	public boolean isNow() {
		return m_now;
	}
}
