package com.calvavex.wsd.tns.server.events;

import java.io.Serializable;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
* Stores an array of event times (in secs, from 1970) for a set of recurring events.  It
* prunes itself of records older than a week.
*/
class ChronicEventTimes implements Serializable {	
	private static Logger s_logger  = Logger.getLogger( ChronicEventTimes.class.getName() );

	static final long serialVersionUID = -6677044671677184968L;
	/**
	 * 604800 s. Records at or before now minus this are pruned during queries.
	 */
	private static final int MAX_RECORD_HISTORY_SECS = 7 * (86400); // one week.
	private int m_count = 0;
	/**
	 * The value -1 marks an empty slot. The array starts with one empty slot.
	 */
	private int[] m_entries = {-1};


	void add(Date date) {
		int index = getEmptyEntry();
		m_entries[index] = dateToSecs(date);
		m_count++;
	}


	void remove(Date date) {
		// Only the first slot with the same whole second is cleared. Duplicates need one call
		// each, and an unmatched date changes nothing.
		int d = dateToSecs(date);
		for (int i = 0; i < m_entries.length; i++) {
			if (m_entries[i] == d) {
				m_entries[i] = -1;
				m_count--;
				return;
			}
		}
	}


	Date getEarliestEventTimeInWindow(int secs, Date now) {
		int n = dateToSecs(now);		
		int targetTime = n - secs;
		int recordStart = n - MAX_RECORD_HISTORY_SECS;
		
		int earliest = -1;
		for (int i = 0; i < m_entries.length; i++) {
			if (m_entries[i] != -1) {
				
				// prune times which are over a week old.
				if (m_entries[i] <= recordStart) {
					m_entries[i] = -1;
					m_count--;
				} 
				// if the entry lies within the queried window:
				else if (targetTime <= m_entries[i]) {
					if ((earliest == -1) || (m_entries[i] < earliest)) {
						earliest = m_entries[i];
					}
				}
			}
		}
		
		// The array shrinks once half or fewer of its slots are in use.
		if (m_count * 2 <= m_entries.length) {
			compact();
		}
		
		// Returns null when no record lies in the window.
		return secsToDate(earliest);
	}


	/**
	* Counts the recorded events within the given window, pruning records over a week old.
	*
	* @param secs
	* @param now 
	* @return the number of events in the window
	*/
	int getEventCountInWindow(int secs, Date now) {
		int n = dateToSecs(now);
		long targetTime = n - secs;
		long recordStart = n - MAX_RECORD_HISTORY_SECS;
		int count = 0;
		for (int i = 0; i < m_entries.length; i++) {
			if (m_entries[i] != -1) {
				// prune times which are over a week old.
				if (m_entries[i] <= recordStart) {
					m_entries[i] = -1;
					m_count--;
				} 
				// if the entry lies within the queried window:
				else if (targetTime <= m_entries[i]) {
					count++;
				}
			}
		}
		
		if (m_count * 2 <= m_entries.length) {
			compact();
		}
		
		return count;
	}


	boolean isEmpty() {
		return m_count == 0;
	}


	int getSize() {
		return m_count;
	}

	
	/**
	* return the index of the first available entry.
	*/
	private int getEmptyEntry() {
		if (m_count == m_entries.length) {
			// Full arrays double in size: 1, 2, 4, 8.
			resize(m_entries.length * 2);
		}
		
		for (int i = 0; i < m_entries.length; i++) {
			if (m_entries[i] == -1) {
				return i;
			}
		}
		
		if ( s_logger.isEnabledFor( Level.DEBUG ) ) {
		    s_logger.log( Level.DEBUG, new StringBuffer( "ERROR: ChronicEventTimes.getEmptyEntry() failed" ).toString() );
		}		
		
		return 0; // we should never get here, just to be safe...
	}


	private void compact() {
		if (m_count > 0) {
			resize(m_count);
		}
		else {
			// The length never drops to 0, because doubling 0 would not make room.
			resize(1);
		}
	}


	private void resize(int requiredSize) {
		int[] entries = new int[requiredSize];
		
		int insertAt = 0;
		// Live records are packed to the front in order, and the rest are filled with -1.
		for (int i = 0; (insertAt < requiredSize) && (i < m_entries.length); i++) {
			if (m_entries[i] != -1) {
				entries[insertAt] = m_entries[i];
				insertAt += 1;
			}
		}
		
		while (insertAt < requiredSize) {
			entries[insertAt++] = -1;
		}
		
		m_entries = entries;
	}


	private static int dateToSecs(Date d) {
		return (int) (d.getTime() / 1000);
	}


	private static Date secsToDate(int i) {
		if (i == -1) {
			return null;
		}
		// Multiplying by 1000L keeps the product in long and avoids int overflow.
		return new Date(i * 1000L);
	}
	
	
	public String toString() {
		return "("+m_count+")";
	}	
}
