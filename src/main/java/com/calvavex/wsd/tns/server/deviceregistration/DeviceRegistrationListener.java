package com.calvavex.wsd.tns.server.deviceregistration;

import java.util.Vector;

/**
 * DeviceRegistrationListener
 * 
 * DeviceRegistrationControllerInterface responses will be called back on the 
 * interfaces in order to alert the caller that the assigned tasks have completed. 
 * DataRep and other non-async callbacks can return results using a return value 
 * since the results will be returned on the same thread.  
 */
public interface DeviceRegistrationListener
{
	
	public void getDevicesThatHaveBeenRegisteredCB(Vector nodes); 
		 
	public void getDevicesThatHaveNotBeenRegisteredCB(Vector nodes); 
	
	/**
	 * The result arrives as a Vector even though the query names a single DRNodeID.
	 */
	public void isDeviceRegisteredCB(Vector nodes); 
	
	public void connectToServerCB(RegistrationEvent re ); 
	
	public void sendRegistrationDataCB(RegistrationEvent re ); 
		
	public void responseFromServerCB(RegistrationEvent re ); 
	
	/**
	 * This signals completion only and carries no result; both updateDeviceRegistrationList
	 * overloads answer here.
	 */
	public void updateDeviceRegistrationListCB();
    
    public void addNewDevicesToRegistrationListCB(Vector nodes); 

}
