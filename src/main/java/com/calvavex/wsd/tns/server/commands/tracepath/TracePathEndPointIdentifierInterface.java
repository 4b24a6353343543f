package com.calvavex.wsd.tns.server.commands.tracepath;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;

/**
 * Lets getPaths decide where a path ends; a branch stops at the first item reported as an end
 * point.
 */
public interface TracePathEndPointIdentifierInterface
{
	boolean isEndPointOfPath(DRMapItemID itemID);
	
	/**
	 * @return true if this object was able to initialise successfully
	 */
	boolean initializedSuccessfully();
}
