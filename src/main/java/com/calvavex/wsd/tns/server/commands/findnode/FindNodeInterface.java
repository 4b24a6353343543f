package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

/**
 *  <p>FindNode Interface</p>
 *  Contains a list of all methods that will perform searches
 */
public interface FindNodeInterface extends ServerCmdInterface {

    /**
     * Fully qualified name of the implementing class, in the same form as the name
     * FindMapItemStrategy passes to getComponent.
     */
    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.findnode.FindNodeSrvCommand";

    /**
	 * Finds the matching items.
	 * @param request the request
	 * @param handler the handler
	 * @return the server cmd result
	 * @throws ServerException the server exception
	 */
	ServerCmdResult findMatchingItems(FindRequest request, ServerEventHandler handler) throws ServerException;

	/**
	 * Stop searching.
	 * @return the server cmd result
	 * @throws ServerException the server exception
	 */
	ServerCmdResult stopSearching() throws ServerException;

	/**
	 * Gets the all device types.
	 * @param sendAllTypes whether all device types should be sent
	 * @param handler the handler
	 * @return the server cmd result
	 * @throws ServerException the server exception
	 */
	ServerCmdResult getAllDeviceTypes(boolean sendAllTypes, ServerEventHandler handler) throws ServerException;
}
