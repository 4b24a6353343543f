package com.calvavex.wsd.tns.server.commands.prioritisation;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.tools.prioritisation.DeviceSelection;

import java.util.Vector;

/**
 * Interface defining the command API for all prioritisation analysis/design
 * commands.
 * 
 * 
 */
public interface PriorityAnalysisInterface extends ServerCmdInterface
{
    /////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // CONSTANTS
    /////////////////////////////////////////    
    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSrvCommand";
    
    /////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // ANALYSIS OPERATIONS
    ///////////////////////////////////////// 
    /**
     * Indicates whether the network has been analysed.
     * 
     * @param eventHandler indicates where to send the event.
     */
    public void hasNetworkBeenAnalysed(PrioritisationEventHandler eventHandler);
    
    /**
     * Command to analyse the network.
     * 
     * @param eventHandler indicates where to send the notification event.
     */
    public void analyseNetwork(PrioritisationEventHandler eventHandler);
    
    /**
     * Addresses a query about whether Class Loading of analysis classes has
     * succeeded.
     * 
     * @param eventHandler indicates the custom event handler to send the notification event to.
     */
    public void areAnalysisClassesLoaded(PrioritisationEventHandler eventHandler);
    
    /**
     * Addresses a query about whether Class Loading of an analysis class has
     * succeeded.
     * 
     * @param eventHandler indicates the custom event handler to send the notification event to.
     * @param name the name of the analysis class.
     */
    public void isAnalysisClassLoaded(PrioritisationEventHandler eventHandler,String name);

    /**
     * This command is used to get the device types by IP address for all
     * devices in the map.
     * 
     * @param eventHandler indicates the custom event handler to send the notification event to.
     */
    public void getDeviceTypesInMap(PrioritisationEventHandler eventHandler);    
    
    /**
     * Used to get the device types by IP address for selected IP addresses.
     * @param eventHandler indicates the custom event handler to send the notification event to.
     * @param ipAddresses list of IP addresses to query for device types.
     */
    public void getDeviceTypesByIpAddress(PrioritisationEventHandler eventHandler,Vector ipAddresses);
    
    /////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // CONFIG OPERATIONS
    ///////////////////////////////////////// 
    /**
     * Addresses a query about whether Class Loading of configuration classes has
     * succeeded.
     * 
     * @param eventHandler indicates the custom event handler to send the notification event to.
     */
    public void areConfigClassesLoaded(PrioritisationEventHandler eventHandler);
    
    /**
     * Retrieves class related data, which can be stored by the data access objects
     * into persistent storage.
     * 
     * @param eventHandler indicates the custom event handler to send the notification event to.
     * @param name name of the class to retrieve data for.
     */
    public void getClassData(PrioritisationEventHandler eventHandler,String name);
    
    /**
     * Stores class related data, which can be retrieved by the data access objects
     * into persistent storage.
     * 
     * @param eventHandler indicates the custom event handler to send the notification event to.
     * @param name name of the class to store data for.
     * @param data the class related data to store.
     */
    public void setClassData(PrioritisationEventHandler eventHandler,String name,Object data);
    
    /**
     * Gets a list of summary details for each device in the map.
     * @param eventHandler the event handler for the get summary strings event.
     * 
     * @see PrioritisationEventHandler.
     */
    public void getSummaryStrings(PrioritisationEventHandler eventHandler);                

    /**
     * Gets the application list from the persistent store.
     * @param eventHandler the event handler for the list of applications event.
     * 
     * @see PriorityAnalysisGetApplicationListEvent
     */
    public void getApplicationList(PrioritisationEventHandler eventHandler);
    
    /**
     * Sets the application list in the persistent store.
     * @param eventHandler the event handler for the resultant event.
     * @param applicationList the list of applications configured.
     * 
     * @see PriorityAnalysisSetApplicationListEvent
     */
    public void setApplicationList(PrioritisationEventHandler eventHandler,Vector applicationList);        
    
    /**
     * Gets the server list from the persistent store.
     * @param eventHandler the event handler for the list of servers event.
     * 
     * @see PriorityAnalysisGetServerListEvent
     */
    public void getServerList(PrioritisationEventHandler eventHandler);
    
    /**
     * Sets the server list in the persistent store.
     * @param eventHandler the event handler for the resultant event.
     * @param serverList the list of servers.
     */
    void setServerList(PrioritisationEventHandler eventHandler,Vector serverList);   
    
    /**
     * Sets up the devices for prioritisation.
     * 
     * @param eventHandler the event handler for the resultant events.
     * 
     * @see PrioritisationEventHandler
     */
    public void setupDevices(PrioritisationEventHandler eventHandler);
    
    /**
     * Allows the callee to cancel any device analysis in progress.
     */
    public void cancelDeviceAnalysis();
    
    /**
     * Allows the callee to cancel any device configuration in progress.
     * 
     * @return a status value for the cancel operation.
     */
    public int cancelDeviceSetup();
    
    /**
     * Used to get the characteristics for the specified queue.
     * 
     * @param eventHandler indicates the custom event handler to send the notification event to.
     * @param queueNumber the queue for which characteristics are requested.
     */
    public void getQueueCharacteristics(PrioritisationEventHandler eventHandler,int queueNumber);
    
    /**
     * Used to get the characteristics for all business critical queues
     * 
     * @param eventHandler indicates the custom event handler to send the notification event to.     
     */
    public void getBusinessCriticalQueueCharacteristics(PrioritisationEventHandler eventHandler);

    /**
     * Used to get the configured device info for the configured devices during the last configuration.
     * @param eventHandler the event handler for the configured device info event.
     * 
     * @see PrioritisationEventHandler.
     * @see PriorityAnalysisGetConfiguredDeviceInfoEvent.
     */
    public void getConfiguredDeviceInfo(PrioritisationEventHandler eventHandler);
    
    /**
     * Used to get the unsupported agent info for the configured agents during the last configuration.
     * @param eventHandler the event handler for the list of agents event.
     * 
     * @see PrioritisationEventHandler.
     * @see PriorityAnalysisGetUnsupportedAgentInfoEvent.
     */
    public void getUnsupportedAgentInfo(PrioritisationEventHandler eventHandler);
        
    /**
     * Used to get the device details.
     * @param eventHandler the event handler for the device details event.
     * 
     * @see PrioritisationEventHandler.
     * @see PriorityAnalysisGetDeviceDetailsEvent.
     */
    public void getDeviceDetails(PrioritisationEventHandler eventHandler);
    
    /**
     * Used to check if the device is supported.
     * @param eventHandler the event handler for checking if the device is supported.
     * @param devices the device list.
     * 
     * @see PrioritisationEventHandler.
     * @see PriorityAnalysisCheckSupportedStatusEvent.
     */
    public void checkSupportedStatus(PrioritisationEventHandler eventHandler,Vector devices);    
    
    /**
     * Sets the device selection in the store.
     * @param eventHandler the event handler for the resultant event.
     * @param deviceSelection the device selection object.
     * 
     * @see PrioritisationEventHandler.
     * @see DeviceSelection.
     */
    public void setDeviceSelection(PrioritisationEventHandler eventHandler,DeviceSelection deviceSelection);
    
    /**
     * Gets the count of selected devices of the specified family type.
     * @param eventHandler the event handler for the selected device count event.
     * @param deviceFamily the family type that is being queried for selected devices.
     * 
     * @see PrioritisationEventHandler.
     */
    public void getSelectedDeviceCount(PrioritisationEventHandler eventHandler,String deviceFamily);
}
