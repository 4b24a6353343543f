package com.calvavex.wsd.tns.server.dobjutil;

/**
 *  DObjProvider.
 */
public interface DObjProvider
{

/**
 *  provide a string identifying the DObjProvider
 * @return a string identifying the provider, e.g., RMI
 */
    public String getName();

/**
 *  initializes the security for the provider
 * @exception DObjException if error creating the security manager
 */
    public void initSecurity() throws DObjException;
/**
 *  exports a remote object
 * @param rempObj A Remote object to be exported
 * @exception DObjException if error exporting the remote object
 */
    public void exportRemoteObject(Object rempObj) throws DObjException;

/**
 *  bind a remote object to the registry
 * @param locationInfo location binding information, e.g., RMI://host/objName
 * @param rempObj the object to bind
 * @exception DObjException if error binding the remote object
 */
    public void bindRemoteObject(String locationInfo, Object rempObj) throws DObjException;
/**
 *  starts an object registry
 * @param locationDetail for server, the cause of the startup, e.g., necessary
 *    to determine which port to create the registry on.  For provider, not used.
 * @exception DObjException if error creating the registry
 */
    public void startObjectRegistry(Object locationDetail) throws DObjException;
/**
 *  retrieves a remote object.
 * @param locationInfo location binding information, e.g., RMI://host/objName
 * @return the remote object
 * @exception DObjException if error binding the remote object
 */
    public Object findRemoteObject(String locationInfo) throws DObjException;

} // end interface DObjProvider
