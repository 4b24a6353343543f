package com.calvavex.wsd.tns.server.models.util.accdec.hub.arnie;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.ADInteger;
import com.calvavex.wsd.tns.server.models.util.accdec.ADUtils;

/**
 * Class encapsulating the extended information returned from a
 * repeater info compound.
 *
 */
public class AADExtRepeaterInfo implements AADConsts {

	/**
	 * Repeater number.
	 */
	private ADInteger m_rptrNumber = new ADInteger(EXT_RPTR_NUM);

	/**
	 * Repeater speed.
	 */
	private ADInteger m_ifSpeed = new ADInteger(EXT_RPTR_SPEED);

	/**
	 * Repeater status.
	 */
	private ADInteger m_status = new ADInteger(EXT_RPTR_STATUS);

	/**
	 * Default constructor has no arguments.
	 */
	public AADExtRepeaterInfo() { }

	/**
	 * Method for reading this compound from the data buffer.
	 *
	 * @param buff
	 *		the data buffer
	 *
	 * @param bReadNameVal
	 * 		indication of whether or not the name_val pair needs to
	 *		be read from the data buffer
	 *
	 * @return
	 *		indication of successful decoding
	 */
	public boolean read(ADBuffer buff, boolean bReadNameVal) {

		// read this object's name_val if requested or return
		// if this fails
		if (bReadNameVal == true && ADUtils.decodeName(buff, EXT_RPTR_INFO) == false) {
			return false;
		}

		// now read the wrapped compound header or return if this fails
		if (ADUtils.startCompound(buff) == false) {
			return false;
		}

		// create some storage for the compound termination byte
		StringBuffer endMarker = new StringBuffer();

		// read the compound termination byte and determine whether we
		// have reached the end of the compound
		buff.read(endMarker, 1, true);
	    boolean bEndOfCompound = (endMarker.charAt(0) == 0);

		// we now loop around until we reach the end of the compound
		while (bEndOfCompound == false) {

			// determine which repeater info field we are going to decode next
			int currNameVal = ADUtils.getUInteger15(buff);

			switch (currNameVal) {
				case EXT_RPTR_NUM :
					if (m_rptrNumber.read(buff, false) == false) {
						return false;
					}
					break;
				case EXT_RPTR_SPEED :
					if (m_ifSpeed.read(buff, false) == false) {
						return false;
					}
					break;
				case EXT_RPTR_STATUS :
					if (m_status.read(buff, false) == false) {
						return false;
					}
					break;
				default :
					break;
			}

			// we now read the compound termination byte and determine whether or
			// not we should continue reading the compound
			buff.read(endMarker, 1, true);
		    bEndOfCompound = (endMarker.charAt(0) == 0);
		}

		// decode the trailing compound header
		ADUtils.endCompound(buff);

		// return successful decoding status
		return true;
	}

	/**
	 * Method for getting the repeater number.
	 *
	 * @return
	 *		the repeater number (indexed from 1)
	 */
	public int getRptrNumber() {
		return (int) m_rptrNumber.getIntVal();
	}

	/**
	 * Method for getting the repeater status bitmap.
	 *
	 * @return
	 *		the status bitmap
	 */
	public int getStatus() {
		return (int) m_status.getIntVal();
	}

	/**
	 * Method for getting the repeater speed (defined in bps).
	 *
	 * @return
	 *		the repeater speed
	 */
	public long getIfSpeed() {
		return m_ifSpeed.getIntVal();
	}

}
