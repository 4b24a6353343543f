package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * <p>
 * This is an abstract framework class that defines a device interface. It
 * contains object definitions used by the vendor OTA device plug-in applications.
 * It controls an observer listener class and sets default variables.
 * </p>
 */
public abstract class AUNetworkDevice
{
       
    /**
     * Logging category
     */
    static Category m_logDevice = Category.getInstance(AUNetworkDevice.class.getName());

    // Observer list
    private ArrayList m_observers;

    // Device parameter strata
    protected AUDevice m_deviceInfo;

    // List of device modules
    protected Vector m_deviceList;

    /**
     * Number of manageable units/modules of the device.
     */
    private int m_unitCount;

    /**
     * Version number of the firmware to be installed on the device.
     */
    protected String m_newSWVersion;
    
    /**
     * Holds the old live device information, before the device goes down
     * into Agentupdate, this snapshot can be used to rebuild the device
     * information in the database, if/when the device is managed again.
     */
    private BaseApi_DBDeviceInterface m_liveDeviceInformation = null;
    
    /**
     * Used to log the retry message with additional information for
     * certain retry failure events.
     */
    private AUpdateEvent m_autoRetryFailureEvent = null;

    /**
     * Default constructor. Allocates memory for the observer listener.
     */
    public AUNetworkDevice()
    {
        // The listener list is created here, before any subclass constructor runs. Subclass
        // constructors can therefore notify safely.
        m_observers = new ArrayList();        
    }

    /**
     * This method sends an agent update event to the listeners registered for
     * the event.
     * 
     * @param e
     *            Event to be broadcasted
     */
    public final void notify(AUDeviceEvent e)
    {
        // Listeners run one after another on the caller's thread, in the order they were added. An
        // exception from one listener stops delivery to the rest.
        Iterator iterator = this.m_observers.iterator();
        while (iterator.hasNext())
        {
            ((AUDeviceEventListenerInterface)iterator.next()).actionAUDeviceEvent(e);
        }
    }

    /**
     * This method registers a listener for agent update events.
     * 
     * @param listener
     *            Listener to be registered
     */
    public final synchronized void addListener(AUDeviceEventListenerInterface listener)
    {
        // Duplicates are not checked, so a listener added twice receives every event twice.
        m_observers.add(listener);
    }
    
    /**
     * This method sends an FTP,TFTP, HTTP, CLI, etc. download request to a device and initiates
     * device file downloading.
     * 
     * @param dir
     *            Directory where the downloadable file resides
     * @param filename
     *            File that will be downloaded to the managed device
     */
    public abstract void downloadFile(String dir, String filename);

    /**
     * This method reloads the network device.
     */
    public abstract void reset();
    
    /**
     * This method checks the current download status from a SNMP, HTTP, etc. network 
     * destination device.
     */
    public abstract void checkStatus();
    
    /** 
     * Pings the device on the network to determine when its back
     * online.
     */
    public abstract void pingDevice();

    /**
     * This method checks that defined FTP, TFTP, etc. TNS device drivers 
     * have write access to a network destination device.
     */
    public abstract void checkWritable(String dir, String filename);
    
    /**
     * This method checks that soft programmable devices can be read.
     */
    public abstract void checkReadable();
    
    /**
     * This method hook can be overriden to perform pre checks and
     * preparation of pre or post device upgrade.
     */
    public void prepareDevice()
    {
    }
    
    /**
     * This method hook can be overriden to perform restoration of 
     * a previously backed up device.
     */
    public void restoreBackup()
    {
    }
    
    /**
     * This method hook can be overriden to perform backup of
     * a device before upgrade has been run.
     */
    public void createBackup()
    {
    }
    
    /**
     * This method checks that the device is up and running after
     * an upgrade has been executed.
     */
    public abstract void checkOperational();
    
    /**
     * Notifies that a device is timing out.
     * 
     * @param id
     *            Identifier that defines a failure event
     */
    public abstract void notifyTimeout(int id);   

    /**
     * This method checks if auto-retry attempts have not been exceeded.
     */
    public abstract void isRetryAllowed();

    /**
     * This method returns the current auto-retry attempt number.
     */
    public abstract int isRetryInProgress();

    /**
     * This method checks how many auto-retry attempts can be performed.
     */
    public abstract int getMaxRetryCount();
    
    /**
     * This method returns the number of successfully upgraded modules.
     * This function deafult to return 1. Multi-module devices can overwrite it.
     * @return int Number of upgraded modules.
     */
    public int getNumberOfModulesUpdated()
    {
        // The base class reports one updated module whatever the device state. Multi-module
        // subclasses count their own modules.
        return 1;
    }

    /**
     * This method returns the modules ID's of successfully upgraded modules.
     * This default implementation returns null. Modules that support upgrade
     * ID return the module ID's here.
     * @return List of integer module ID's.
     */
    public List getModuleSuccessList()
    {
        // Callers must handle null here. The CLI subclass returns a list instead.
        return null;
    }
    
    /**
     * Returns the number of manageable units/modules for this device.
     * 
     * @return int Number of units on the device.
     */
    public int getNumberOfUnits()
    {
        // This is 0 until a subclass calls setNumberOfUnits. The CLI subclass sets it from the
        // module list size.
        return m_unitCount;
    }

    /**
     * Sets the number of manageable units/modules for this device.
     * 
     * @param numberOfUnits Number of units on the device.
     */
    public void setNumberOfUnits(int numberOfUnits)
    {
        m_unitCount = numberOfUnits;
    }    
    
    /**
     * This method returns the list of devices.
     * 
     * @return Vector List of individual network device strata.
     */
    public Vector getDeviceList()
    {
        // The live Vector is returned, so changes made by a caller affect the modules this device
        // iterates.
        return m_deviceList;
    }
    
    /**
     * This method returns the network device information object.
     * 
     * @return AUDevice All parameter strata for an IP address
     */
    public AUDevice getDeviceInformation()
    {
        return m_deviceInfo;
    }
    
    /**
     * This method returns the new software version defined.
     * 
     * @return String New firmware version number
     */
    public String getNewSWVersion()
    {
        return m_newSWVersion;
    }

    /**
     * Sets the DeviceInformation singleton, which is the snapshot of
     * the live device configuration as of the pre-processing of Agentupdate.
     * 
     * @param liveDeviceInformation
     */
    public void setLiveDeviceInformation(BaseApi_DBDeviceInterface liveDeviceInformation)
    {
        this.m_liveDeviceInformation = liveDeviceInformation;
    }
    
    /**
     * Gets the DeviceInformation singleton, which is the snapshot of
     * the live device configuration as of the pre-processing of Agentupdate.
     */
    public BaseApi_DBDeviceInterface getLiveDeviceInformation()
    {
        return m_liveDeviceInformation;
    }
    
    /**
     * Sets a failure event that caused the retry, this is used
     * to give more information when logging a retry attempt.
     * @param autoRetryFailureEvent
     */
    public void setAutoRetryFailureEvent(AUpdateEvent autoRetryFailureEvent)
    {
        // AUStateFail reads the id of this event when reporting event 27. It must be set before
        // that point, because a null here makes that report throw NullPointerException.
        this.m_autoRetryFailureEvent = autoRetryFailureEvent;
    }
    
    /**
     * Gets a failure event that caused the retry, this is used
     * to give more information when logging a retry attempt.
     */
    public AUpdateEvent getAutoRetryFailureEvent()
    {
        return m_autoRetryFailureEvent;
    }
}
