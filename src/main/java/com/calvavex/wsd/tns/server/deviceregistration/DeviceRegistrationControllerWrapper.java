/*
 * Adapts a DeviceRegistrationController held by the component framework to
 * DeviceRegistrationControllerInterface. Every method casts the inherited m_component field to
 * DeviceRegistrationController and forwards its arguments unchanged, adding no checks, state or
 * threading of its own. Most operations return void and take a DeviceRegistrationListener together
 * with a CMCommandQueue; the wrapper only passes these through, so results reach the caller
 * through the listener's callback methods, such as isDeviceRegisteredCB or responseFromServerCB.
 * The cast is unchecked, so a wrapped component of another type makes each call fail with a
 * ClassCastException rather than failing at construction. Any ordering between
 * connectTo3ComServer, sendRegistrationData and getResponseFromServer is left to the controller,
 * since the wrapper forwards each call as it arrives.
 */
package com.calvavex.wsd.tns.server.deviceregistration;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.datarep.DRContactInformation;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.util.Vector;

/**
 * DeviceRegistrationControllerWrapper
 */
public class DeviceRegistrationControllerWrapper
	extends CFComponentWrapper
	implements DeviceRegistrationControllerInterface
{

	/**
	 * Takes the framework's registration reference and the component to wrap; nothing here checks
	 * that the component is a DeviceRegistrationController, so a mismatch only shows up when the
	 * first forwarded call performs its cast.
	 */
	public DeviceRegistrationControllerWrapper(CFRef registeredRef, CFComponent component)
	{
		// Both arguments go straight to CFComponentWrapper, which supplies the m_component field
		// read by every method below; this class declares no fields of its own.
		super(registeredRef, component);
	}

	/**
	 * @see com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationControllerInterface#updateDeviceRegistrationList(com.calvavex.wsd.tns.server.framework.datarep.DRContactInformation, java.util.Vector, com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationListener, CMCommandQueue)
	 */
	public void updateDeviceRegistrationList(DRContactInformation contactInfo, Vector nodeIDList, DeviceRegistrationListener listener,CMCommandQueue sourceQueue)
	{
		((DeviceRegistrationController) m_component).updateDeviceRegistrationList(contactInfo, nodeIDList, listener, sourceQueue);
	}

	/**
	 * @see com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationControllerInterface#updateDeviceRegistrationList(com.calvavex.wsd.tns.server.framework.datarep.DRContactInformation, com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationListener, CMCommandQueue)
	 */
	public void updateDeviceRegistrationList(DRContactInformation contactInfo, DeviceRegistrationListener listener,CMCommandQueue sourceQueue)
	{
		((DeviceRegistrationController) m_component).updateDeviceRegistrationList(contactInfo, listener,sourceQueue);
	}
	
	/**
	 * @see com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationControllerInterface#addNewDevicesToRegistrationList(java.util.Vector, boolean, com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationListener, CMCommandQueue)
	 */
	public void addNewDevicesToRegistrationList(Vector newDevices,boolean registerOnAdd, DeviceRegistrationListener listener,CMCommandQueue sourceQueue)
	{
		((DeviceRegistrationController) m_component).addNewDevicesToRegistrationList(newDevices,registerOnAdd, listener,sourceQueue);

	}
	
	/**
	 * @see com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationControllerInterface#getDevicesThatHaveBeenRegistered(com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationListener, CMCommandQueue)
	 */
	public void getDevicesThatHaveBeenRegistered(DeviceRegistrationListener listener,CMCommandQueue sourceQueue)
	{
		((DeviceRegistrationController) m_component).getDevicesThatHaveBeenRegistered(listener,sourceQueue);
	}

	/**
	 * @see com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationControllerInterface#getDevicesThatHaveNotBeenRegistered(com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationListener, CMCommandQueue)
	 */
	public void getDevicesThatHaveNotBeenRegistered(DeviceRegistrationListener listener,CMCommandQueue sourceQueue)
	{
		((DeviceRegistrationController) m_component).getDevicesThatHaveNotBeenRegistered(listener,sourceQueue);
	}

	/**
	 * @see com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationControllerInterface#isDeviceRegistered(com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationListener, com.calvavex.wsd.tns.server.framework.datarep.DRNodeID, CMCommandQueue)
	 */
	public void isDeviceRegistered(DeviceRegistrationListener listener,DRNodeID nid,CMCommandQueue sourceQueue)
	{
		((DeviceRegistrationController) m_component).isDeviceRegistered(listener,nid,sourceQueue);
	}

	/**
	 * @see com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationControllerInterface#connectTo3ComServer(com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationListener, CMCommandQueue)
	 */
	public void connectTo3ComServer(DeviceRegistrationListener listener,CMCommandQueue sourceQueue)
	{
		((DeviceRegistrationController) m_component).connectTo3ComServer(listener,sourceQueue);
	}

	/**
	 * @see com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationControllerInterface#sendRegistrationData(com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationListener, CMCommandQueue)
	 */
	public void sendRegistrationData(DeviceRegistrationListener listener, CMCommandQueue sourceQueue)
	{
		((DeviceRegistrationController) m_component).sendRegistrationData(listener,sourceQueue);
	}

	/**
	 * @see com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationControllerInterface#getResponseFromServer(com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationListener, CMCommandQueue)
	 */
	public void getResponseFromServer(DeviceRegistrationListener listener,CMCommandQueue sourceQueue)
	{
		((DeviceRegistrationController) m_component).getResponseFromServer(listener, sourceQueue);

	}

	/**
	 * @see com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationControllerInterface#cancelSendRegistrationData()
	 */
	public int cancelSendRegistrationData()
	{
		// The only forwarded call that returns a value: the int from the controller's
		// cancelSendRegistrationData is handed back as is, with no interpretation of its meaning
		// here, and no listener or queue is involved.
		return ((DeviceRegistrationController) m_component).cancelSendRegistrationData();
	}

	/**
	 * @see com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper#getComponent()
	 */
	public CFComponent getComponent()
	{
		// Rather than returning m_component itself, this asks the controller for its component, so
		// callers receive whatever the controller's getComponent reports; shutdown below likewise
		// delegates entirely to the controller.
		return ((DeviceRegistrationController) m_component).getComponent();
	}

	/**
	 * @see com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper#shutdown()
	 */
	public void shutdown()
	{
		((DeviceRegistrationController) m_component).shutdown();
	}
}
