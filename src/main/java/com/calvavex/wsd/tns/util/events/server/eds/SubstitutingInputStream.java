/*
 * Wraps a byte stream so that a reference byte from 130 to 189 at the start of an entry is
 * replaced by the bytes of that earlier entry from the EntrySubTable. Otherwise it records the
 * entry's bytes, up to 100 of them. The caller must call endOfEntry at each entry boundary the
 * writer marked, which adds the recorded bytes to the table and keeps indices aligned with the
 * writer's table.
 */
package com.calvavex.wsd.tns.util.events.server.eds;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class SubstitutingInputStream extends InputStream {

	private InputStream m_in;
	private EntrySubTable m_subTable;
	
	private byte[] m_buffer = new byte[100];
	private byte[] m_subEntry = null;
	private int m_count = 0;
	
	SubstitutingInputStream(InputStream in, EntrySubTable subTable) {
		
		m_in = in;
		m_subTable = subTable;
	}
	
	public int available() throws IOException {
		int ret = m_in.available();
		if (m_subEntry != null && m_count < m_subEntry.length) {
			ret += (m_subEntry.length - m_count);
		}
		
		return ret;
	}
	
	public int read() throws IOException {
		
		int ret;
		
		if (m_subEntry != null && m_count < m_subEntry.length) {
			
			ret = (int) m_subEntry[m_count++] & 0xff;
			
		} else {
			
			
			if (m_subEntry != null) {
				m_subEntry = null;
				m_count = 0;
			}
			
			ret = m_in.read();
			
			// a reference byte at the start of an entry replays a previously seen entry
			if (m_count == 0 && ret >= EntryEncoder.EB_PREVIOUS_MIN && ret <= EntryEncoder.EB_PREVIOUS_MAX) {
			
				byte[] entry = m_subTable.retrieveEntry(ret - EntryEncoder.EB_PREVIOUS_MIN);
				if (entry == null) {
					throw new IOException("unknown entry reference: " + ret);
				}
				m_subEntry = entry;
				ret = (int) m_subEntry[m_count++] & 0xff;
				
			} else {
				
				// Bytes past the buffer are counted but not stored; the count then exceeds 100, so
				// endOfEntry skips the entry.
				if (m_count < m_buffer.length) {
					m_buffer[m_count] = (byte) ret;
				}
				
				m_count++;
			}
		}
		
		return ret;
	}
	
	public void endOfEntry() {
		// Replayed entries and entries over 100 bytes are not added, and addEntry also skips
		// entries under two bytes and ones already present.
		if (m_subEntry == null && m_count > 0 && m_count <= m_buffer.length) {
			m_subTable.addEntry(m_buffer, 0, m_count);
		}
		
		m_count = 0;
		m_subEntry = null;
	}
	
	public byte[] read(int numBytes) throws IOException {

		byte[] ret = new byte[numBytes];
		int off = 0;
		while (off < numBytes) {
			int n = read(ret, off, numBytes - off);
			if (n < 0) {
				throw new EOFException("expected " + numBytes + " bytes, got " + off);
			}
			off += n;
		}
		
		return ret;
	}
}
