/*
 * Declares the server command contract for reading and changing values that can be inherited down
 * a hierarchy: discovery type, monitoring type, retry and timeout settings, and top-level NBX and
 * local retry and timeout values. Every read except isMonitoringEnabled returns a ServerCmdResult
 * and takes a ServerEventHandler, while the two event classes in this package each pair a
 * ServerCmdResult with a value. Many reads are overloaded to accept either an ID or an info
 * object, with or without an isInherited flag.
 */
package com.calvavex.wsd.tns.server.commands.inheritablevalues;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;

import java.util.Vector;

public interface InheritableValuesInterface extends ServerCmdInterface
{
	/**
	 * Fully qualified class name, as a string, of a command class in this same package; nothing
	 * here refers to that class by type.
	 */
	String IMPL_NAME =
	    "com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand";

	ServerCmdResult getSubnetDiscoveryType(DRSubnetID subnetID,
	    ServerEventHandler handler) throws ServerException;

	ServerCmdResult getSubnetDiscoveryType(DRSubnetID subnetID,
	    boolean isInherited, ServerEventHandler handler)
	    throws ServerException;

	ServerCmdResult getSubnetDiscoveryType(DRSubnetInfo subnetInfo,
	    ServerEventHandler handler) throws ServerException;

	ServerCmdResult getSubnetDiscoveryType(DRSubnetInfo subnetInfo,
	    boolean isInherited, ServerEventHandler handler)
	    throws ServerException;

	ServerCmdResult getTopLevelDiscoveryValue(ServerEventHandler handler)
	    throws ServerException;

	/**
	 * Unlike the reads, this setter takes no ServerEventHandler, so a caller gets only the
	 * returned ServerCmdResult.
	 */
	ServerCmdResult setInheritableDiscoveryType(DRItemID itemID,
	    InheritedDiscoveryValues assignedValue) throws ServerException;

	ServerCmdResult getDeviceMonitoringType(DRNodeID nodeID,
	    ServerEventHandler handler) throws ServerException;

	ServerCmdResult getDeviceMonitoringType(DRNodeID nodeID,
	    boolean isInherited, ServerEventHandler handler)
	    throws ServerException;

	ServerCmdResult getSubnetMonitoringType(DRSubnetID subnetID,
	    ServerEventHandler handler) throws ServerException;

	ServerCmdResult getSubnetMonitoringType(DRSubnetID subnetID,
	    boolean isInherited, ServerEventHandler handler)
	    throws ServerException;

	ServerCmdResult getSubnetMonitoringType(DRSubnetInfo subnetInfo,
	    ServerEventHandler handler) throws ServerException;

	ServerCmdResult getSubnetMonitoringType(DRSubnetInfo subnetInfo,
	    boolean isInherited, ServerEventHandler handler)
	    throws ServerException;

	ServerCmdResult getTopLevelMonitoringType(ServerEventHandler handler)
	    throws ServerException;

	/**
	 * The only setter with an isInherited flag; setSubnetMonitoringType has none.
	 */
	ServerCmdResult setDeviceMonitoringType(DRNodeID nodeID,
	    InheritedMonitoringValue value, boolean isInherited,
	    ServerEventHandler handler) throws ServerException;

	ServerCmdResult setSubnetMonitoringType(DRSubnetID subnetID,
	    InheritedMonitoringValue value, ServerEventHandler handler)
	    throws ServerException;

	/**
	 * Like setInheritableDiscoveryType, this takes no handler; the change is a plain boolean
	 * status for one node.
	 */
	ServerCmdResult changeDeviceMonitoringState(DRNodeID nodeID, boolean status)
	    throws ServerException;

	/**
	 * Whether the health server monitors the item, answered where it runs, so that a remote
	 * client reads the server's state instead of starting a health server of its own.
	 */
	boolean isMonitoringEnabled(DRItemID itemID) throws ServerException;

	ServerCmdResult getDeviceRetryTimeoutValue(DRNodeID nodeID,
	    ServerEventHandler handler) throws ServerException;

	ServerCmdResult getDeviceRetryTimeoutValue(DRNodeID nodeID,
	    boolean isInherited, ServerEventHandler handler)
	    throws ServerException;

	/**
	 * Device retry and timeout can be looked up by node ID, IP address or node info; only the node
	 * ID and IP address forms also come with an isInherited overload.
	 */
	ServerCmdResult getDeviceRetryTimeoutValue(DRIpAddress ipAddress,
	    ServerEventHandler eventHandler) throws ServerException;

	ServerCmdResult getDeviceRetryTimeoutValue(DRIpAddress ipAddress,
	    boolean isInherited, ServerEventHandler eventHandler)
	    throws ServerException;

	ServerCmdResult getDeviceRetryTimeoutValue(DRNodeInfo nodeInfo,
	    ServerEventHandler handler) throws ServerException;

	/**
	 * Subnet retry timeout has an isInherited overload only for a subnet ID, not for DRSubnetInfo.
	 */
	ServerCmdResult getSubnetRetryTimeoutValue(DRSubnetID subnetID,
	    boolean isInherited, ServerEventHandler handler)
	    throws ServerException;

	ServerCmdResult getSubnetRetryTimeoutValue(DRSubnetID subnetID,
	    ServerEventHandler handler) throws ServerException;

	ServerCmdResult getSubnetRetryTimeoutValue(DRSubnetInfo subnetInfo,
	    ServerEventHandler handler) throws ServerException;

	ServerCmdResult getTopLevelRetryTimeoutValue(ServerEventHandler handler)
	    throws ServerException;

	ServerCmdResult setRetryTimeoutValueForDevice(DRNodeID id,
	    InheritedRetryTimeoutValue value,
	    ServerEventHandler handler)
	    throws ServerException;

	ServerCmdResult setRetryTimeoutValueForSubnet(DRSubnetID subnetID,
	    InheritedRetryTimeoutValue value,
	    ServerEventHandler handler)
	    throws ServerException;

	/**
	 * NBX and local retries and timeouts are read only at top level; this interface has no
	 * per-device or per-subnet form or setter for them.
	 */
	ServerCmdResult getTopLevelNBXRetriesValue(ServerEventHandler handler)
	    throws ServerException;

	ServerCmdResult getTopLevelNBXTimeoutValue(ServerEventHandler handler)
	    throws ServerException;

	ServerCmdResult getTopLevelLocalRetriesValue(ServerEventHandler handler)
	    throws ServerException;

	ServerCmdResult getTopLevelLocalTimeoutValue(ServerEventHandler handler)
	    throws ServerException;

	/**
	 * The raw Vector lets the compiler accept elements of any type, so callers must supply what
	 * the implementing command expects.
	 */
	ServerCmdResult setSubnetsToBeDiscovered(Vector vec)
	    throws ServerException;
}
