package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * <h3>Description</h3>
 * DROctetString is a data representation class for
 * OCTET STRING SNMP datatypes.  It is used as a base
 * class for any datatypes that have the format of an
 * OCTET STRING.  A class that inherits from this class
 * can overwrite any function.  Inherited classes that do
 * not overwrite any of the functions defined here are
 * used as wrapper classes to differentiate between classes
 * of different types that contain the same data.
 *
 *
*/

public class DROctetString implements DRComparable, Serializable
{
	static final long serialVersionUID = -8831213833059851616L;

	private static final String DEFAULT_STRING = "";
	protected byte[] m_value;
	protected boolean m_bUseDashes = true;
	// Internal cache of the last string value so that we aren't
	// literally trashing the heap creating new strings all the time.
	protected String m_strValue;
	/**
	 * The dash setting m_strValue was built with. toString rebuilds the cache when this differs
	 * from m_bUseDashes.
	 */
	protected boolean m_strValueUseDashes;

	public DROctetString()
	{
		m_value = new byte[0];
	}

	public DROctetString(byte[] value)
	{
		setValue(value);
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
	}

	/*****************************************************************************
	 * SetUseDashes() - Sets whether the class uses dashes when returning
	 * a string value.  For example, if SetUseDashes is set to true, the value
	 * would be represented as "3f-5e-8b-44-cd-dd".  Conversely, if SetUseDashes
	 * is set to false, it would be represented as "3f5e8b44cddd".
	 *
	 * @param bUseDashes Boolean value signaling whether to use dashes.
	 *****************************************************************************/
	public void setUseDashes(boolean bUseDashes)
	{
		m_bUseDashes = bUseDashes;
	}

	/*****************************************************************************
	 * GetUseDashes() - Gets the current useDashes bool.
	 *
	 * @return The current value of m_bUseDashes.
	 *****************************************************************************/
	public boolean getUseDashes()
	{
		return m_bUseDashes;
	}

	/*****************************************************************************
	 * SetValue() - Sets the value of this DROctetString to the string that was passed in.
	 * Returns whether the string was valid, that is, whether the string was of
	   valid length and contained only hexadecimal characters.
	 *
	 * @param value Reference to the new value to set for this data representation.
	 * @return True if the string value passed in is a valid entry.  False if it was
	 * not valid and the value was not updated.
	 *****************************************************************************/
	public boolean setValue(String value)
	{
		// A null string throws NullPointerException. An empty string clears the value and always
		// returns true.
		boolean valid = true;
		int i;

		// Do this so we don't waste too much effort in a string that isn't initialized
		if (value.length() == 0)
		{
			m_value = new byte[0];
			m_strValue = "";
		}

		else
		{
			boolean bUsingDashes = false;
			// Non-ASCII characters fall outside the hex ranges, so the string is rejected. A
			// trailing dash is rejected too.
			byte[] bytes = value.getBytes();
			int len = bytes.length;
			// Upper bound on the decoded size. With dashes, fewer bytes are filled, e.g.
			// "3f-5e-8b" is 8 chars, sized 4, fills 3. Only the first pos bytes are kept.
			int numBytes = bytes.length / 2;
			byte[] encoded = new byte[numBytes];
			byte[] tmp = new byte[2];
			int j;
			int pos = 0;

			// If the last character is a dash, then we have a problem
			if (len > 0 && bytes[len - 1] == '-')
				valid = false;

			else if (len > 0)
			{
				for (i=0; i < len && valid; pos++)
				{
					for (j=0; j < 2 && i < len; i++, j++)
					{
						if ((bytes[i] >= '0') && (bytes[i] <= '9'))
							tmp[j] = (byte)(bytes[i] - '0');
						else if ((bytes[i] >= 'a') && (bytes[i] <= 'f'))
							tmp[j] = (byte)(bytes[i] - 'a' + 10);
						else if ((bytes[i] >= 'A') && (bytes[i] <= 'F'))
							tmp[j] = (byte)(bytes[i] - 'A' + 10);
						// not hexadecimal, so we're done
						else
							valid = false;
					}

					// An odd digit left over, as in "abc", fails here.
					if (j < 2)
						valid = false;

					if (valid)
					{
						encoded[pos] = (byte)((tmp[0] * 16) + tmp[1]);

						// determine if the string is using dashes
						if ((i == 2) && (i < len) && (bytes[i] == '-'))
							bUsingDashes = true;

						// Dash mode is switched on only by a dash right after the first pair. From
						// then on every later pair needs one, so "3f-5e8b" fails. Without it a
						// dash is not hex, so "3f5e-8b" fails too. On any failure m_value and the
						// cache are left untouched.
						if (bUsingDashes && i < len)
						{
							// check for a dash character
							if (bytes[i] != '-')
								valid = false;
							else
								i++;
						}
					}
				}

				// If we're valid, then put the byte array into our local value
				// and set the string value to null to indicate that we aren't
				// tracking a cached string anymore.
				if (valid)
				{
					m_value = new byte[pos];
					for (int x=0; x < pos; x++)
					{
						m_value[x] = encoded[x];
					}
					// Clearing the cache makes the next toString rebuild from the new bytes.
					m_strValue = null;
				}
			}
		}

		return valid;
	}

	/*****************************************************************************
	 * SetValue() - Sets the value of this DROctetString to the byte array that
	 * passed in.  Always returns true.
	 *
	 * @param value Reference to the new value to set for this data representation.
	 * @return Will always be true.
	 *****************************************************************************/
	public boolean setValue(byte[] value)
	{
		// Copies the caller's array, so later changes to it have no effect. Null throws.
		m_value = new byte[value.length];
		for (int i=0; i < value.length; i++)
		{
			m_value[i] = value[i];
		}

		m_strValue = null;
		return true;
	}

	/*****************************************************************************
	 * gets the value of the datatype as an array of bytes
	 *
	 * @return byte array representing this datatype.
	 *****************************************************************************/
	public byte[] getValue()
	{
		// Returns a copy so callers cannot alter m_value.
		byte[] copy = new byte[m_value.length];
		for (int i=0; i < m_value.length; i++)
			copy[i] = m_value[i];

		return copy;
	}

	/*****************************************************************************
	 * toString()
	 *
	 * Converts the byte array OctetString to a hexadecimal string representation.
	 * If m_bUseDashes = true, then the representation will have dashes
	 * in between each byte, otherwise the string will be like a single
	 * "long integer".
	 *
	 *****************************************************************************/
	public String toString()
	{
		// The cache is reused only if it was built with the current dash setting.
		if (m_strValue == null || m_strValueUseDashes != m_bUseDashes)
		{
			int pos = 0;
			m_strValueUseDashes = m_bUseDashes;
			if (m_value.length != 0)
			{
				int len;
				// For 6 bytes: 6*3-1 = 17 characters with dashes, 6*2 = 12 without.
				if (m_bUseDashes)
					len = m_value.length * 3 - 1;
				else
					len = m_value.length * 2;

				StringBuffer strBuff = new StringBuffer(len);
				strBuff.setLength(len);
				for (int i=0; i < m_value.length; i++)
				{
					for (int j=0; j < 2; j++)
					{
						int x = (int)m_value[i];
						if (j == 0)
						{
							// Masks before shifting so negative bytes do not sign-extend.
							// (byte)0xCD is -51, and 0xCD >> 4 = 12.
							x &= 0xFF;
							x >>= 4;

						}

						else
							x &= 0x0F;

						// 'W' is 'a' - 10, so nibbles 10..15 become 'a'..'f'. Output is always
						// lowercase.
						char ch = (char)(x + (x <= 9 ? '0' : 'W'));
						strBuff.setCharAt(pos, ch);
						pos++;
					}

					if (m_bUseDashes && i != m_value.length - 1)
					{
						strBuff.setCharAt(pos, '-');
						pos++;
					}
				}
				m_strValue = strBuff.toString();
			}
			else
				m_strValue = "";
		}

		return m_strValue;
	}

	/**
	 * Implements the standard Java Comparable interface.  Use this function
	 * to sort a collection of OctetStrings.
	 *
	 * @return -1 if the current object is less than the param object.  0
	 *  if they are equal, and 1 if the current object is greater than
	 *  the object passed in.
	 *
	 */
	public int compareTo(Object obj)
	{
		// Throws ClassCastException for other types. Bytes compare as unsigned, so 0x80 sorts
		// above 0x7f. A proper prefix sorts first.
		DROctetString str2 = (DROctetString)obj;
		int val1, val2;
		int ret = 0;
		int minLen = m_value.length < str2.m_value.length ? m_value.length : str2.m_value.length;
		for (int i=0; i < minLen; i++)
		{
			// bytes are signed in java, so mask them to compare as unsigned values
			val1 = (int)m_value[i];
			val1 &= 0xFF;
			val2 = (int)str2.m_value[i];
			val2 &= 0xFF;
			if (val1 < val2)
			{
				ret = -1;
				break;
			}

			else if (val1 > val2)
			{
				ret = 1;
				break;
			}
		}

		if (ret == 0)
		{
			if (m_value.length < str2.m_value.length)
				ret = -1;
			else if (m_value.length > str2.m_value.length)
				ret = 1;
		}

		return ret;
	}

	/**
	 * Creates a copy of the DROctetString and returns it.
	 */
	public Object clone()
	{
		// Always builds a plain DROctetString, so subclasses must override to keep their type. The
		// string cache is not carried over.
		DROctetString newVal = new DROctetString();
		newVal.setValue(m_value);
		newVal.m_bUseDashes = m_bUseDashes;
		return newVal;
	}

}
