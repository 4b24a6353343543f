package com.calvavex.wsd.tns.server.framework.controller;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.dobjutil.DObjRemoteInterface;

/**
 * Defines the application and external access to the controller object. The
 * controller provides access to all functionality that is required to be made
 * available outside of the local VM (i.e. to remote clients). Any calls made to
 * this object are subject to the approval of the local controller object itself
 * and therefore not all calls will necessarily be permitted - it depends on
 * whether the local instance, the given class and attempted access
 * permissions/privileges are such that a call is allowed or not.
 */
public interface CRExternalControllerIf extends DObjRemoteInterface 
{
	/**
	 * Obtain a new ServerCmd object of the type specified. This call is
	 * made on behalf of the client when the client asks the server to perform a
	 * serial mode command for them. The class of the object to be instantiated
	 * will be a sub class of the ServerCmd class.
	 * @param cmdImplClassName The full package name of the class to create.
	 * @return A reference to the created object, or null if an error occurs.
	 * @exception ServerException.
	 */
    public ServerCmdInterface getServerCmdObj(String cmdImplClassName) throws ServerException;

	/**
	 * connect a client. The client must connect to get a context object which must 
	 * then be passed into all subsequent api calls that it makes.
	 * @param user The user's login name.
	 * @return A CRContextInfo object representing the clients context or null if the client
	 * is not authorized to connect or an error occurs.
	 * @exception com.calvavex.wsd.tns.server.core.ServerException.
	 */
	public CRContextInfo connect(String user) throws ServerException;

	/**
	 * Disconnect a client.
	 * @param userInfo The clients context info.
     * @exception ServerException	 
	 */
	public void disconnect(CRContextInfo userInfo) throws ServerException;

}
