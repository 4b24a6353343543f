package com.calvavex.wsd.tns.server.deviceregistration;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.datarep.DRContactInformation;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.util.Vector;

/**
 * The interface for the <code>DeviceRegistrationController</code>
 * component.
**/
public interface DeviceRegistrationControllerInterface extends CFComponent
{
   /**
    * This is the fully qualified name of the implementing class. The controller passes it to the
    * component factory when it releases itself in zeroRef, so it must keep matching that class.
    */
   public final static String NAME = "com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationController";

   /**
    * This command can be used to send updates to the list of
    * registered devices.  It is only necessary
    * to add the indeces that should be updated or created/changed.
    *
    * @param contactInfo The contact information for the customer to be associated with all the indices
    * @param data The list of indeces that need to be updated or created/changed
    * @param listener The listener that will be used for callbacks
    * @param queue The command queue that should be used for commands.  If this value is null
    *              the method will attempt to use the internal queue
   **/
   public void updateDeviceRegistrationList(DRContactInformation contactInfo, Vector data, DeviceRegistrationListener listener, CMCommandQueue queue);
   
   /**
    * This overload passes no data. The controller then builds the list from every node in the
    * database whose device type allows registration. Devices already in the list are refreshed in
    * place rather than sent again, and the contact information is applied to each new entry.
    */
   public void updateDeviceRegistrationList(DRContactInformation contactInfo, DeviceRegistrationListener listener, CMCommandQueue queue);

   /**
    * This method can be used to allow more than one device to be added at a time.
    *
    * @param newDevices The list of devices to be entered into the registration table
    * @param registerNow Whether or not to register devices now and mark them as ready for
    *                    registration, or just to add them to the list for later, more detailed registration
    * @param listener The listener that will be called back when this operation is finished
    * @param queue  The command queue that should be used for commands.  If this value is null
    *              the method will attempt to use the internal queue
   **/
   public void addNewDevicesToRegistrationList(Vector newDevices, boolean registerNow, DeviceRegistrationListener listener, CMCommandQueue queue);

   /**
    * This method will return all the devices that have been registered successfully against the host
    * @param listener The listener that will be called back when this operation is finished
    * @param queue The command queue that should be used for commands.  If this value is null
    *              the method will attempt to use the internal queue
   **/
   public void getDevicesThatHaveBeenRegistered(DeviceRegistrationListener listener, CMCommandQueue queue);

   /**
    * This method will return all the devices that have not been registered against the host
    * @param listener The listener that will be called back when this operation is finished
    * @param queue The command queue that should be used for commands.  If this value is null
    *              the method will attempt to use the internal queue
   **/
   public void getDevicesThatHaveNotBeenRegistered(DeviceRegistrationListener listener, CMCommandQueue queue);

   /**
    * This method reports through the callback the registration data of the device,
    * marked with whether it has already been registered
    * @param listener  The listener that will be called back when this operation is finished
    * @param id The ID of the node to be found
    * @param queue  The command queue that should be used for commands.  If this value is null
    *               the method will attempt to use the internal queue
   **/
   public void isDeviceRegistered(DeviceRegistrationListener listener, DRNodeID id, CMCommandQueue queue);


   /**
    * This method can be used to connect the server to the registration server
    * but it does not send the device registration data
    *
    * @param listener The listener that will be called back when this operation is finished
    * @param queue The command queue that should be used for commands.  If this value is null
    *              the method will attempt to use the internal queue
   **/
   public void connectTo3ComServer(DeviceRegistrationListener listener, CMCommandQueue queue);

   /**
    * This method should be called immediately after connectTo3ComServer to
    * transmit the data that needs to be registered.
    *
    * @param listener The listener that will be called back when this operation is finished
    * @param queue The command queue that should be used for commands.  If this value is null
    *              the method will attempt to use the internal queue
   **/
   public void sendRegistrationData(DeviceRegistrationListener listener, CMCommandQueue queue);

   /**
    * Reads the registration server's response to the sent data.
    *
    * @param listener The listener that will be called back when this operation is finished
    * @param queue The command queue that should be used for commands.  If this value is null
    *              the method will attempt to use the internal queue
   **/
   public void getResponseFromServer(DeviceRegistrationListener listener, CMCommandQueue queue);

   /**
    * A way to tell the internal device registration controller
    * to stop sending it's data to the host site.
    *
    * @return int As defined by the DeviceRegistrationWebCommunication
   **/
   public int cancelSendRegistrationData();
}
