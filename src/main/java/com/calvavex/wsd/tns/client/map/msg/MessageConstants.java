/*
 * Holds the integer codes shared by map messages: message type codes, the three message roles
 * (request, response and notify) and the map kind codes. They are compile-time constants, so Java
 * inlines them into the code that uses them, and changing a value needs that code recompiled.
 */
package com.calvavex.wsd.tns.client.map.msg;

public class MessageConstants {
	/**
	 * The only negative message type; every other type is a positive number from 1 to 24 with no
	 * gaps.
	 */
	public final static int MT_RESPONSE_TIMEOUT = -1;
	public final static int MT_CLIENT_HANDSHAKE = 1;
	public final static int MT_GET_NODELIST = 2;
	public final static int MT_CREATE_ATLAS = 3;
	public final static int MT_ADD_NETWORK_MAP = 4;
	public final static int MT_ADD_PATHTRACE_MAP = 5;
	public final static int MT_ADD_MULTICAST_MAP = 6;
	public final static int MT_MAP_CHANGED = 7;
	public final static int MT_GET_MAP_TOPOLOGY = 8;
	public final static int MT_GET_MAP_STATUS = 9;
	public final static int MT_GET_ATLAS_LIST = 10;
	public final static int MT_ATLAS_OP = 11;
	public final static int MT_PROTOCOL_ERROR = 12;
	public final static int MT_GET_GROUP_LIST = 13;
	public final static int MT_FINDADDRESS = 14;
	public final static int MT_FINDMACMOVE = 15;
	public final static int MT_GETBRIDGETBL = 16;
	public final static int MT_FINDMACTOL3 = 17;
	public final static int MT_ATADMIN_MSG = 18;
	public final static int MT_GETPOLLLIST_MSG = 19;
	public final static int MT_POLL_LIST_CHANGED_MSG = 20;
	public final static int MT_POLLING_DEFAULTS_MSG = 21;
	public final static int MT_GET_DEVICE_LIST = 22;
	public final static int MT_SETCOMMSTRS_MSG = 23;
	public final static int MT_POLL_STATUS_CHANGED_MSG = 24;

	/**
	 * Role codes reuse the values 1 to 3 of the message types, so a bare int does not tell which
	 * set it belongs to.
	 */
	public final static int REQUEST = 1;
	public final static int RESPONSE = 2;
	public final static int NOTIFY = 3;

	/**
	 * Map kind codes 1 to 5, again overlapping the other two sets.
	 */
	public final static int IP_BACKBONE = 1;
	public final static int SPANNING_TREE = 2;
	public final static int PATH_TRACE = 3;
	public final static int MULTICAST = 4;
	public final static int QOS = 5;
}
