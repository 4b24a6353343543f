/*
 * Carries one found link to the client, attached to a ServerCmdResult through ServerEvent. Besides
 * the link, it holds the map item, port and port aggregation at each of the link's two
 * connections. It also holds the map item ID and text that caused the match, plus the matching
 * text for the other end. All values are set in the constructor and read through getters.
 * m_linkInfo, m_matchingText and m_matchingMapItemID are package-private, so classes in this
 * package can also reach them directly.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

public class FindLinkEvent extends ServerEvent
{

	/**
	 * Package-private, unlike most fields here, so code in the same package can read or replace it
	 * without a getter.
	 */
	DRLinkInfo m_linkInfo;
	/**
	 * "Connection1" and "Connection2" follow the link's getConnection1 and getConnection2 ends,
	 * and each pair of fields describes the same end.
	 */
	private DRMapItemInfo m_mapItemOnConnection1;
	private DRMapItemInfo m_mapItemOnConnection2;	
	private DRPortInfo m_portOnConnection1;
	private DRPortInfo m_portOnConnection2;
	private DRPortAggregationInfo m_portAggregationOnConnection1;
	private DRPortAggregationInfo m_portAggregationOnConnection2;
	/**
	 * The text that satisfied the search; the VLAN request, for example, puts the VLAN name here.
	 */
	String m_matchingText;
	DRMapItemID m_matchingMapItemID;
	private String m_otherEndMatchingText;

	/**
	 * The parameter order differs from the field order: matchingMapItemID comes before
	 * matchingText. Callers such as the handler must pass arguments positionally in exactly this
	 * sequence.
	 */
	public FindLinkEvent( DRLinkInfo linkInfo, DRMapItemInfo mapItemOnConnection1, 
										DRMapItemInfo mapItemOnConnection2, DRPortInfo portOnConnection1, 
										DRPortInfo portOnConnection2,	DRPortAggregationInfo portAggregationOnConnection1, 
										DRPortAggregationInfo portAggregationOnConnection2, DRMapItemID matchingMapItemID, String matchingText, String otherEndMatchingText,
										ServerCmdResult result )
	{
		// Binds the event to the command result it belongs to before any field is set.
		super( result );
		m_linkInfo = linkInfo;
		m_mapItemOnConnection1 = mapItemOnConnection1;
		m_mapItemOnConnection2 = mapItemOnConnection2;
		m_portOnConnection1 = portOnConnection1;
		m_portOnConnection2 = portOnConnection2;
		m_portAggregationOnConnection1 = portAggregationOnConnection1;
		m_portAggregationOnConnection2 = portAggregationOnConnection2;
		m_matchingText = matchingText;
		m_otherEndMatchingText = otherEndMatchingText;
		m_matchingMapItemID = matchingMapItemID;
	}

	public DRLinkInfo getLinkInfo()
	{
		return m_linkInfo;
	}
	
	public DRMapItemInfo getMapItemOnConnection1()
	{
		return m_mapItemOnConnection1;
	}

	public DRMapItemInfo getMapItemOnConnection2()
	{
		return m_mapItemOnConnection2;
	}

	public DRMapItemID getMatchingMapItemID()
	{
		return m_matchingMapItemID;
	}

	public String getMatchingText()
	{
		return m_matchingText;
	}

	public String getOtherEndMatchingText()
	{
		return m_otherEndMatchingText;
	}

	public DRPortAggregationInfo getPortAggregationOnConnection1()
	{
		return m_portAggregationOnConnection1;
	}

	public DRPortAggregationInfo getPortAggregationOnConnection2()
	{
		return m_portAggregationOnConnection2;
	}

	public DRPortInfo getPortOnConnection1()
	{
		return m_portOnConnection1;
	}

	public DRPortInfo getPortOnConnection2()
	{
		return m_portOnConnection2;
	}
}
