package com.calvavex.wsd.tns.server.models.util.accdec;

/**
 * <br>
 * The purpose of this class is to simulate an input
 * stream over the MIB octet string. This class contains the
 * current position and length of the octet string and helps
 * in removing the boundary condition checks.
 * <br>
 */
public class ADBuffer {

	public static final int ACC_OK              = 0;
	public static final int ACC_OVERFLOW        = 1;
	public static final int ACC_DECODE_FAILED   = 2;


	// members of the class..

	private String  m_buffer;
	private int     m_length;

	private int     m_currPos;

	private int     m_status;

	// constructors

	public ADBuffer(String buffer) {
		m_buffer    = buffer;
		m_length    = buffer.length();

		m_currPos   = 0;
		m_status    = ACC_OK;
	}


	// methods

	public int getCurrPos() {
		return m_currPos;
	}

	public void setCurrPos(int currPos) {
		m_currPos = currPos;
	}

	public boolean endOfBuffer() {
		return (m_currPos >= m_length);
	}

	public int getStatus() {
		return m_status;
	}

	/*
	 * If readAhead is false then the buffer's current position is
	 * incremented by the specified number of bytes, else it is same.
	 */
	public boolean read(StringBuffer tgtBuff, int length, boolean bReadAhead) {
		int i;

		// Init the string buffer
		tgtBuff.setLength(0);

		// check for the boundary conditions
		if(m_currPos + length > m_length) {
			m_status = ACC_DECODE_FAILED;
			return false;
		}

		for(i=0; i<length; i++ ) {
			tgtBuff.insert(i, m_buffer.charAt(m_currPos + i));
		}

		// adjust the current pos
		if( ! bReadAhead ) {
			m_currPos += length;
		}

		return true;
	}
}
