package com.calvavex.wsd.tns.util.events.server.eds;

import java.io.IOException;
import java.io.OutputStream;

class SubstitutingOutputStream extends OutputStream
{
	// The stream to which the output should be written
	private OutputStream m_out;
	// The substitution table to use
	private EntrySubTable m_subTable;
	// The buffer that stores the ongoing entry if it is subable
	private byte[] m_buffer = new byte[ 100 ];
	// Flag indicating if this entry is subable or not
	private boolean m_subableEntry = true;
	// Number of bytes in buffer
	private int m_count = 0;

	/**
	 * Sole constructor
	 */
	SubstitutingOutputStream( OutputStream out, EntrySubTable subTable )
	{
		m_out = out;
		m_subTable = subTable;
	}

	/**
	 * Buffers the byte while the entry may still be substituted, otherwise
	 * writes it straight to the output stream
	 */
	public void write( int b ) throws IOException
	{
		// The buffer holds at most 100 bytes, so longer entries are never looked up in the table.
		if( m_subableEntry && m_count < m_buffer.length )
		{
			// This is entry could be subbed and we are not over capacity
			// Keep filling up the buffer
			m_buffer[ m_count++ ] = ( byte )b;
		}
		else
		{
			// This entry is not subable, or it is past the 100 byte
			// limit that we take for subs, so flush the buffer if needed
			// and write bytes immediately
			if( m_subableEntry )
			{
				// This runs only when the buffer is exactly full (m_count is 100), so writing the
				// whole array sends just the buffered bytes. After this the entry is passed
				// straight through until endOfEntry.
				m_out.write( m_buffer );
				m_count = 0;
				m_subableEntry = false;
			}
			// Later bytes of a long or non-subable entry go out immediately and unbuffered.
			m_out.write( ( byte )b );
		}
	}

	/**
	 * Called when we reach the end of the entry
	 */
	public void endOfEntry() throws IOException
	{
		// An empty entry writes nothing. A passed-through entry has already been written.
		if( m_subableEntry && m_count > 0 )
		{
			// This entry is subable
			int index = m_subTable.addEntry( m_buffer, 0, m_count );
			// Only table positions 0 to 59 get a one-byte code from 130 to 189. For example, index
			// 5 is written as 135.
			if( index != -1 && index <= 59 )
			{
				// This entry can be substituted, so put out index number + 130
				m_out.write( 130 + index );
			}
			else
			{
				// This entry is not in the table or is not in the first 60 entries
				// so write the bytes out in the normal way
				m_out.write( m_buffer, 0, m_count );
			}
		}
		// Clear the buffer for the next entry
		m_count = 0;
		// The reset is needed even after pass-through, or the next entry would never be buffered.
		m_subableEntry = true;
	}
}
