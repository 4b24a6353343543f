package com.calvavex.wsd.tns.util.events.server.eds;

import java.util.Vector;

/**
 * Entry Subsitution table -- This class is not aimed at performance.
 * It will cache repeated sequences of bytes and return an index if a 
 * repeated sequence is encountered.  Use of the smaller index can then
 * be substituted for the longer bit segment.
 */
class EntrySubTable {

	/**
	 * Position in this vector is the entry's reference index. The defaults take 0 and 1, and
	 * reader and writer must add entries in the same order.
	 */
	Vector m_entries = new Vector();
	
	EntrySubTable(byte[][] existingEntries) {
	
		if (existingEntries != null) {
			for(int i=0;i<existingEntries.length;i++) {
				m_entries.add(existingEntries[i]);
			}
		}
	}
	
	/*
	 * attempts to add an additional entry.  returns the existing index if it
	 * already exists; otherwise the entry is appended and -1 is returned.
	 * entries shorter than two bytes are ignored and also return -1.
	 */
	
	int addEntry(byte newentry[], int offset, int length) {
	
		// Entries shorter than two bytes are not stored, since a one-byte reference would save
		// nothing.
		if (length < 2) { return -1; }
		
		for(int i=0;i<m_entries.size();i++) {
			
			byte [] entry = (byte[]) m_entries.get(i);
			
			if (length == entry.length) {
				
				boolean mismatch = false;
				
				for(int j=0;j<entry.length;j++) {
					
					if (entry[j] != newentry[offset + j]) {
						mismatch = true;
						break;
					}
				}
				
				if (!mismatch) {
					return i;
				}
			}
		}
		
		// The entry is always copied because the caller may reuse its buffer, as
		// SubstitutingInputStream does with m_buffer.
		byte [] tightEntry = new byte[length];
		System.arraycopy(newentry, offset, tightEntry, 0, length);
		
		m_entries.add(tightEntry);
		return -1;
	}
	
	byte[] retrieveEntry(int index) {
		if (index < 0 || index >= m_entries.size()) {
			return null;
		}
		return (byte[]) m_entries.get(index);
	}
}
