/*
 * Stores a string only in scrambled form. setValue passes the text through crypt and keeps the
 * result, and getValue passes the stored text through crypt again. This restores the original,
 * because XOR with the same key character twice cancels out. setValue, getValue and toString all
 * synchronize on the instance.
 */
package com.calvavex.wsd.tns.util.data;

import java.io.Serializable;

/**
 * Holds a string in a simple XOR-scrambled form and returns
 * the plain value on request.
 */

public class CryptStringBuffer implements Serializable {
	static final long serialVersionUID = -4366895842545142410L;

	// The encrypted data
	// ------------------------------------------------------------
	private String m_encrypted=null;

	// Constructor
	// ------------------------------------------------------------
	public CryptStringBuffer() {
	};

	public CryptStringBuffer(String aData) {
		setValue(aData);
	}
	// ------------------------------------------------------------
	// Public methods
	// ------------------------------------------------------------

	synchronized public void setValue(String aData) {
		// Only the scrambled text is kept in the field. A null argument makes crypt throw
		// NullPointerException, and so does getValue when no value was ever set.
		m_encrypted = crypt(aData);
	}
	synchronized public String getValue() {
		return crypt(m_encrypted);
	}
	synchronized public String toString() {
		return getValue();
	}
	// XOR with a repeating 10 character key, so the same call both scrambles and restores
	private String crypt(String aData) {
		StringBuffer outBuff = new StringBuffer();
		for (int i=0; i < aData.length(); i++) {
			// The key position is the index modulo 10, so index 12 uses the same key character as
			// index 2. The output always has the same length as the input.
			switch (i % 10) {
				case 0:
					outBuff.append((char)(aData.charAt(i) ^ 'W'));
					break;
				case 1:
					outBuff.append((char)(aData.charAt(i) ^ 'B'));
					break;
				case 2:
					outBuff.append((char)(aData.charAt(i) ^ 'h'));
					break;
				case 3:
					outBuff.append((char)(aData.charAt(i) ^ 'l'));
					break;
				case 4:
					outBuff.append((char)(aData.charAt(i) ^ 'i'));
					break;
				case 5:
					outBuff.append((char)(aData.charAt(i) ^ 'a'));
					break;
				case 6:
					outBuff.append((char)(aData.charAt(i) ^ 't'));
					break;
				case 7:
					outBuff.append((char)(aData.charAt(i) ^ 'c'));
					break;
				case 8:
					outBuff.append((char)(aData.charAt(i) ^ 'e'));
					break;
				case 9:
					outBuff.append((char)(aData.charAt(i) ^ 'k'));
					break;
			}            
		}
		return outBuff.toString();
	}
}
