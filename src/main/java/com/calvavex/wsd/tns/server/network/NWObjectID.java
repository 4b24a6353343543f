/*
 * Wraps a dot-decimal object identifier as a MIB variable, delegating storage, appending, prefix
 * tests and ordering to the DRDotDecString in m_value. getRawValue and convertData move the value
 * to and from an SnmpOID, and getMibNodeName resolves it against a list of MIB trees. The copy
 * constructor, getValue and clone pass clone() results instead of m_value itself.
 */
package com.calvavex.wsd.tns.server.network;

import Snmp.SnmpOID;

import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;

import java.io.Serializable;
import java.util.Vector;

public class NWObjectID extends NWMibVar implements DRComparable,
		Serializable {
	// -------------------------------------------------------------------------
	// Class Members
	// -------------------------------------------------------------------------
	static final long serialVersionUID = 6356735076269691308L;

	// -------------------------------------------------------------------------
	// Instance Members
	// -------------------------------------------------------------------------

	private DRDotDecString m_value;



	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	public NWObjectID() {
		m_value = new DRDotDecString();
	}

	public NWObjectID(DRDotDecString drDotDec) {
		m_value = (DRDotDecString) drDotDec.clone();
	}

	public NWObjectID(long[] value) {
		m_value = new DRDotDecString(value);
	}

	public NWObjectID(long[] value, int length) {
		m_value = new DRDotDecString(value, length);
	}

	public NWObjectID(String value) {
		m_value = new DRDotDecString(value);
	}

	public NWObjectID(byte[] value) {
		// Masking with 0xFF reads each byte as 0..255 instead of as a signed value, so (byte)0xC8,
		// which is -56, becomes 200.
		long[] l = new long[value.length];
		for (int i = 0; i < value.length; i++)
			l[i] = value[i] & 0xFF;
		m_value = new DRDotDecString(l);
	}

	// -------------------------------------------------------------------------
	// Public Instance Methods
	// -------------------------------------------------------------------------

	public DRDotDecString getValue() {
		return (DRDotDecString) m_value.clone();
	}

	/**
	 * Append another OID onto this oid.
	 * 
	 * @param oid
	 *            - an OID to copy over
	 */
	public void append(NWObjectID oid) {
		// Extends this OID in place rather than returning a new one.
		m_value.append(oid.m_value);
	}

	/**
	 * Append the long index onto this oid
	 * 
	 * @param index
	 */
	public void append(long index) {
		m_value.append(index);
	}

	/**
	 * Returns TRUE if this OID starts with the given one
	 * 
	 * @param oid
	 */
	public boolean startsWith(NWObjectID oid) {
		return m_value.startsWith(oid.m_value);
	}

	public boolean setValue(String value) {
		return m_value.setValue(value);
	}

	public boolean setValue(long[] value) {
		return m_value.setValue(value);
	}

	public void setValue(long[] value, int length) {
		m_value.setValue(value, length);
	}

	public String toString() {
		return m_value.toString();
	}

	public long[] getLongArray() {
		return m_value.getLongArray();
	}

	// -------------------------------------------------------------------------
	// Implementation of NWMibVar
	// -------------------------------------------------------------------------

	public Object getRawValue() {
		// The dotted string form gets a leading dot before it becomes an SnmpOID.
		return new SnmpOID(".".concat(toString()));
	}

	public String getMibNodeName(Vector mibTreeList) {
		String res = null;
		long[] oid = this.getLongArray();
		// Searches from the last tree to the first and stops at the first match, so later trees in
		// the list win; the result is null for an empty list or when no tree has the OID.
		for (int i = mibTreeList.size() - 1; i >= 0 && res == null; i--) {
			NWMibNode node = ((NWMibTree) mibTreeList.elementAt(i)).getNode(oid);
			if (node != null)
				res = node.toString();
		}
		return res;
	}

	public void convertData(Object rawVal) {
		// rawVal must be an SnmpOID whose toValue gives a long array, or a ClassCastException
		// follows.
		long[] data = (long[]) ((SnmpOID) rawVal).toValue();
		this.setValue(data);
	}

	public int compareTo(Object obj) {
		// Any argument that isn't an NWObjectID throws ClassCastException.
		return m_value.compareTo(((NWObjectID) obj).m_value);
	}

	public Object clone() {
		return new NWObjectID(m_value);
	}
}
