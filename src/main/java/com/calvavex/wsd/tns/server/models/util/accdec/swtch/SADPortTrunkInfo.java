package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

/** 
 * @class SADPortTrunkInfo
 * This class represents an SADPortTrunkInfo Object.
 */ 
public class SADPortTrunkInfo extends SADVlanMembership
	implements SADConsts
{
	/** Max port members in the Port Trunk */
	public static final int TRUNK_MAX_PORT_MEMBERS	= 4;

	public SADPortTrunkInfo()
	{ }

	/**
	 * Get the MAX_PORT_NO (implemented in the base class)
	 */
	protected int getMaxPortNumber()
	{ return MAX_PORT_TRUNK_NO; }

	/**
	 * Get the MAX_PORT_MEMBERS
	 */
	protected int getMaxPortMembers()
	{ return TRUNK_MAX_PORT_MEMBERS; }


}
