package com.calvavex.wsd.tns.server.commands.network;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.network.NWObjectID;

/**
 * A server event that returns data from a decode request.
 *
 */
public class DecodeEvent extends ServerEvent {
	private NWObjectID m_oid;
	private String m_collapsedDecode;
	private String m_fullDecode;
	
	public DecodeEvent(NWObjectID oid, String collapsed, String full) {
		// Every decode event carries result code 0, whatever the decode strings contain.
		super(new ServerCmdResult(ServerCmdResult.SUCCESS));
		
		m_oid = oid;
		m_collapsedDecode = collapsed;
		m_fullDecode = full;
		
		return;
	}
	
	/**
	 * Passing false gets the full decode, true gets a "collapsed" decode.
	 * 
	 * @param collapsed false for full, true for collapsed
	 * @return the requested decode
	 */
	public String getDecode(boolean collapsed) {
		// true selects the collapsed decode and false the full one. Either may be null if it was
		// constructed that way.
		return collapsed ? m_collapsedDecode : m_fullDecode;
	}
	
	public NWObjectID getOID() {
		return m_oid;
	}
}
