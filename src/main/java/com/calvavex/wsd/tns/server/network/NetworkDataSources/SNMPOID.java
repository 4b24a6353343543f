package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.network.NWMibNode;
import com.calvavex.wsd.tns.server.network.NWObjectID;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A class to represent an object identifier (OID)
 */
public class SNMPOID extends NWObjectID {
	// Log4J configs
	private static Logger s_logger = Logger.getLogger(SNMPOID.class.getName());
	
	public SNMPOID() {
		super();
	}

	/**
	 * Constructor with an mibAttr name such as "ipAdEntAddr" etc.
	 */
	public SNMPOID(String mibAttrName) {
		super();
		
		// An unknown name is only logged at debug level. The OID then keeps its default value and
		// the caller is not told.
		NWMibNode node = NetworkAccess.getInst().getMibTree(null)
				.getNode(mibAttrName);
		if(node == null){
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "Attribute " + mibAttrName + " unknown");
		} else {
			NWObjectID oid = node.getOID();
			setValue(oid.getLongArray());
		}
	}

	public SNMPOID(long[] value) {
		super(value);
	}

	public SNMPOID(DRDotDecString drDotDec) {
		super(drDotDec);
	}

	/**
	 * Returns a copy of this object.
	 */

	public Object clone() {
		// The copy is built from getValue() and is a new SNMPOID.
		return new SNMPOID(getValue());
	}

}
