package com.calvavex.wsd.tns.server.models.util.accdec.hub;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.ADInteger;
import com.calvavex.wsd.tns.server.models.util.accdec.ADUtils;

/**
 * Class encapsulating the information returned in a switch info compound.
 *
 */
public class HADSwitchInfo {

	/**
	 * AccelMIB identifier for switch info compounds. This should be specur in the
	 * name_val pair that triggers a call to the HADSwitchInfo::read() method.
	 */
	public static final int SWITCH_INFO = 14;

	/**
	 * AccelMIB identifier for the switch port number. This should be
	 * specur in the name_val pair that triggers a call to the 
	 * HADSwitchInfo::read() method.
	 */
	public static final int SWITCH_PORT = 15;

	/**
	 * AccelMIB identifier for the switch interface index. This should be
	 * specur in the name_val pair that triggers a call to the 
	 * HADSwitchInfo::read() method.
	 */
	public static final int SWITCH_IF_INDEX = 16;

	/**
	 * AccelMIB identifier for the switch port status. This should be
	 * specur in the name_val pair that triggers a call to the 
	 * HADSwitchInfo::read() method.
	 */
	public static final int SWITCH_STATUS = 17;

	/**
	 * AccelMIB identifier for the switch port media type. This should be
	 * specur in the name_val pair that triggers a call to the 
	 * HADSwitchInfo::read() method.
	 */
	public static final int SWITCH_MEDIA_TYPE = 18;

	/** 
	 * Port number for the relevant port (indexed from 1).
	 */
	private ADInteger m_portNumber = new ADInteger(SWITCH_PORT);

	/** 
	 * Interface index for the relevant port.
	 */
	private ADInteger m_ifIndex = new ADInteger(SWITCH_IF_INDEX);

	/** 
	 * AccelMIB status code for the relevant port.
	 */
	private ADInteger m_status = new ADInteger(SWITCH_STATUS);

	/** 
	 * AccelMIB media type code for the relevant port.
	 */
	private ADInteger m_mediaType = new ADInteger(SWITCH_MEDIA_TYPE);

	/**
	 * Default constructor has no arguments.
	 */
	public HADSwitchInfo() {}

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
		if (bReadNameVal == true && ADUtils.decodeName(buff, SWITCH_INFO) == false) {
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

			// determine which switch info field we are going to decode next
			int currNameVal = ADUtils.getUInteger15(buff);

			switch (currNameVal) {
				case SWITCH_PORT:
					if (m_portNumber.read(buff, false) == false) {
						return false;
					}
					break;
				case SWITCH_IF_INDEX:
					if (m_ifIndex.read(buff, false) == false) {
						return false;
					}
					break;
				case SWITCH_STATUS:
					if (m_status.read(buff, false) == false) {
						return false;
					}
					break;
				case SWITCH_MEDIA_TYPE:
					if (m_mediaType.read(buff, false) == false) {
						return false;
					}
					break;
				default:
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
	 * Method for getting the port number of this switch port.
	 *
	 * @return
	 *		the port number (indexed from 1)
	 */
	public int getPortNumber() {
		return (int) m_portNumber.getIntVal();
	}

	/**
	 * Method for getting the interface index for this switch port.
	 *
	 * @return
	 *		the interface index (indexed from 1)
	 */
	public int getIfIndex() {
		return (int) m_ifIndex.getIntVal();
	}

	/**
	 * Method for getting the Arnie 2000 status code for this switch port.
	 *
	 * @return
	 *		the status code
	 */
	public int getStatus() {
		return (int) m_status.getIntVal();
	}

	/**
	 * Method for getting the media type code of this switch port.
	 *
	 * @return
	 *		the AccelMIB media type code
	 */
	public short getMediaType() {
		return (short) m_mediaType.getIntVal();
	}
}
