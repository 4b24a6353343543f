package com.calvavex.wsd.tns.server.framework.datarep;

import com.calvavex.wsd.tns.util.resource.FileUtils;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class to hold MAC Address Information.
 */
public class DRMacAddress extends DROctetString {

	private static Logger s_logger = Logger.getLogger(DRMacAddress.class
			.getName());
	/**
	 * Always need to change this number if internals of the class changes
	 */
	static final long serialVersionUID = 6432425525036455240L;

	/**
	 * Vendor file lines whose first character is this are skipped.
	 */
	private static final char TOKEN_COMMENT = '#';

	// Holds the values of the Vendor Values & their MacAddress values
	private static Hashtable s_vendorMacAddresses;

	// Stores the MAC Address with the Value-Pair string value
	private String m_vendorValue;

	private static ResourceHandler s_rh;

	static {
		try {
			// s_rh supplies the message texts used by parseLine. A missing bundle is logged, not
			// thrown, so class loading still completes.
			s_rh = ResourceHandler
					.getResourceHandler("com/calvavex/wsd/tns/client/map/bvc/CustomFileParser");
		} catch (MissingResourceException e) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Failed to find resource ");
			}
		}
	}

	static MacAddrFile s_macFile = new MacAddrFile(true);

	/**
	 * Writes out all fields of this object.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	/**
	 * Reads in all fields of this object.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
	}

	/**
	 * Sets the MAC Address Value using a string. The resulting value
	 * must be 6 bytes long.
	 * @Overrides setValue in class DROctetString
	 *
	 * @param value The values of the MAC address
	 *
	 * @return boolean True if value is set correctly.
	 */
	public boolean setValue(String value) {
		boolean res = super.setValue(value);
		m_vendorValue = null;
		// Parsing may succeed with any length, but only a 6-byte result counts as success.
		if (res && m_value.length != 6) {
			res = false;
		}

		return res;
	}

	/**
	 * Sets the MAC Address Value using a byte array. The array must
	 * be six bytes long.
	 * <br><br>
	 * @Override setValue in class DROctetString
	 *
	 * @param value Byte array containing the MAC adddress octets.
	 *
	 * @return boolean True if value set correctly.
	 */
	public boolean setValue(byte[] value) {
		boolean res;
		// The length is checked before anything is stored, so a wrong-length array leaves the
		// current value untouched.
		if (value.length != 6) {
			res = false;
		} else {
			res = super.setValue(value);
			m_vendorValue = null;
		}

		return res;
	}

	/**
	 * Sets the MAC Address Value using an array of longs, each of which
	 * represents one octet. The array must have six elements.
	 *
	 * @param value The octets of the MAC address.
	 *
	 * @return boolean True if value is set correctly.
	 */
	public boolean setValue(long[] value) {
		// The cast keeps only the low 8 bits of each element, e.g. 0x1FF becomes (byte) 0xFF. The
		// length check is left to setValue(byte[]).
		byte b[] = new byte[value.length];

		for (int i = 0; i < value.length; i++) {
			b[i] = (byte) value[i];
		}

		return setValue(b);
	}

	/**
	 * Returns the Vendor string associated with the MAC Address.
	 *
	 * @return String Represents the value in the form Vendor-xx-xx-xx.
	 */
	public String toVendorString() {
		// Computed once and cached. s_vendorMacAddresses is assigned only by createVendorHash,
		// which must have run first. The key is the first two characters of each of the first
		// three fields. With dashes, "00-1a-2b-3c-4d-5e" gives key "001a2b" and suffix "3c-4d-5e".
		// Without dashes, "001a2b3c4d5e" gives the same key and suffix "3c4d5e". The key is
		// lowercased to match parseLine.
		if (m_vendorValue == null) {
			String value = toString();
			int fieldLen = m_bUseDashes ? 3 : 2;
			StringBuffer key = new StringBuffer();
			int i;
			for (i = 0; i < 3 * fieldLen; i += fieldLen) {
				key.append(value.substring(i, i + 2));
			}
			m_vendorValue = (String) s_vendorMacAddresses.get(key.toString()
					.toLowerCase());
			if (m_vendorValue != null) {
				m_vendorValue = m_vendorValue + "-" + value.substring(i);
			} else {
				m_vendorValue = value;
			}
		}
		return m_vendorValue;
	}

	/**
	 * Returns the clone of a DRMacAddress object.
	 *
	 * @return Object The clone object.
	 */
	public Object clone() {
		DRMacAddress newVal = new DRMacAddress();

		// The clone shares the byte array with this instance; the vendor string is not copied and
		// is rebuilt on demand.
		newVal.m_value = m_value;
		newVal.m_bUseDashes = m_bUseDashes;

		return newVal;
	}

	/**
	 * Determines if two MAC addresses are equal using compareTo.
	 *
	 * @param obj the other DRMacAddress object being compared
	 *
	 * @return boolean True if the MAC addresses are the same.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof DRMacAddress)) {
			return false;
		}
		return ((DRMacAddress) obj).compareTo(this) == 0;
	}

	/**
	 * Creates a Hashtable mapping MAC address vendor prefixes to
	 * vendor names.
	 *
	 * @param file The name of file containing the information on the Mac
	 *         Address Vendor names.
	 *
	 * @return array of error strings
	 */
	public static ArrayList createVendorHash(String file) {
		ArrayList errorMessages = new ArrayList();
		int lineNum = 0;

		String s;

		// The table is replaced first, so a missing or unreadable file leaves it empty and earlier
		// entries are discarded.
		s_vendorMacAddresses = new Hashtable();

		InputStream inStream = FileUtils.findUserEditableFile(file);
		BufferedReader inReader;

		if (inStream != null) {
			inReader = new BufferedReader(new InputStreamReader(inStream));

			try {
				while ((s = inReader.readLine()) != null) {
					// Blank and comment lines are counted too, so reported line numbers match the
					// file.
					++lineNum;

					// Blank line ignored
					if (s.length() == 0) {
						continue;
					}

					// Lines beginning with a '#' are comments and ignored
					if (s.charAt(0) == TOKEN_COMMENT) {
						continue;
					}
					parseLine(errorMessages, s, lineNum, file);
				} // end while
			} catch (IOException e) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, "Error reading MAC addr file", e);
				}
			} finally {
				try {
					inReader.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		} else {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Failed to open MAC addr file");
			}
		}
		return errorMessages;
	}

	private static void parseLine(ArrayList errorMessages, String currLine,
			int lineNum, String file) {
		// Spaces are returned as tokens so getVendorName can tell single spaces inside the short
		// name from the double space that ends it.
		StringTokenizer st = new StringTokenizer(currLine, " ", true);
		if (st.countTokens() >= 2) {
			try {
				String mac = new String();
				StringBuffer vendorName = new StringBuffer();
				boolean missingFullName = false;
				mac = st.nextToken();

				Object tempObjArray[] = { vendorName.toString(),
						new Integer(lineNum), file, mac };
				if (s_macFile.validMacAddress(mac)) {

					getVendorName(st, vendorName);
					tempObjArray[0] = vendorName.toString();

					if (!st.hasMoreTokens()) {
						missingFullName = true;
						// A missing full name is reported, but the entry is still stored when the
						// short name is valid.
						errorMessages.add(s_rh.get("noFullName", tempObjArray)
								+ s_rh.getString("correctError"));
					}
					if (s_macFile.validShortName(vendorName.toString())) {
						s_vendorMacAddresses.put(mac.toLowerCase(), vendorName
								.toString());
					} else if (missingFullName) {
						errorMessages.add(s_rh.get("probVendorName",
								tempObjArray)
								+ s_rh.getString("correctError"));
					}
				} else {
					errorMessages.add(s_rh
							.get("invalidMAC", tempObjArray)
							+ s_rh.getString("correctError"));
				}
			} catch (NoSuchElementException e) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, "No such element", e);
				}
			}
		}
	}

	/**
	 * Collects words joined by single spaces until two spaces in a row follow a word. For "001A2B
	 * Foo Bar  Foo Bar Systems" it yields "Foo Bar" and leaves the full name in the tokenizer.
	 */
	private static void getVendorName(StringTokenizer st, StringBuffer vendorName) {
		String temp = new String();
		String previous = new String();
		boolean singleSpaceCheck = true;
		boolean foundWord = false;
		if (st.hasMoreTokens()) {
			temp = st.nextToken();
		}

		// skipping single spaces between words in vendor name
		while (st.hasMoreTokens() && singleSpaceCheck) {
			if (!temp.equals(" ")) {
				if (foundWord) {
					vendorName.append(" ");
				}
				vendorName.append(temp);
				foundWord = true;
			}
			previous = temp;
			temp = st.nextToken();

			// checking for *not* single spaces
			if (previous.equals(" ") && (temp.equals(" ")) && foundWord) {
				singleSpaceCheck = false;
			}
		}

		if (!temp.equals(" ")) {
			if (foundWord) {
				vendorName.append(" ");
			}
			vendorName.append(temp);
		}
	}

	/**
	 * Computes the hashCode of the DRMacAddress. The hashCode is computed
	 * by treating the last 4 bytes of the macAddr as a 32-bit bit integer.
	 *
	 * @return The hashCode of the DRMacAddress.
	 */
	public int hashCode() {
		// Bytes 2 to 5 form the hash with byte 2 lowest, so 00-1a-2b-3c-4d-5e hashes to
		// 0x5e4d3c2b. A null or non-6-byte value hashes to 0.
		int hash = 0;

		if ((m_value != null) && (m_value.length == 6)) {
			for (int i = 2; i < 6; i++) {
				int tmp = 0xff & m_value[i];
				tmp <<= (i - 2) * 8;
				hash = hash + tmp;
			}
		}

		return hash;
	}
}
