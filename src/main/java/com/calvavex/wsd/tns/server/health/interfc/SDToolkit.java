/*
 * Gives health code static access to shared server services: the component factory, the controller
 * and its system queue, a monitoring queue and a health sink multiplexer built once at class load,
 * and components fetched from the factory by class name. The health component is cached on first
 * successful lookup; the monitored object manager, health client and alert manager are reached
 * through it in that order, and each of these getters returns null when an earlier link is
 * missing. The bt methods forward discovery, merge and monitoring steps to the manager or the
 * health client.
 */
package com.calvavex.wsd.tns.server.health.interfc;

import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.health.platform.SDClientAppInterface;
import com.calvavex.wsd.tns.middleware.SDConstantsIfc;
import com.calvavex.wsd.tns.middleware.health.HealthClientIfc;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.core.HealthElement;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectManager;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectTopology;
import com.calvavex.wsd.tns.server.events.MasterCorrelatorFactory;
import com.calvavex.wsd.tns.server.events.TrapRegistrationStatusEventProcessor;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.controller.CRContextInfo;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.controller.ClientAppInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.objects.OutstandingMonitorEventCache;
import com.calvavex.wsd.tns.server.health.sink.HealthSinkMultiplexer;
import com.calvavex.wsd.tns.server.models.health.aggregates.AggregateHealthElement;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.util.alerts.AlertManager;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SDToolkit implements SDConstantsIfc {
    private static Logger s_logger = Logger.getLogger(SDToolkit.class.getName());

    public static final String HEALTH_IFACE = "com.calvavex.wsd.tns.server.device.core.HealthElement";
    /**
     * Interface name that getSizingElement asks the node model for.
     */
    public static final String SIZING_IFACE = "com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface";
    
    /**
     * Stays null until the factory returns the component; every call before that looks it up
     * again.
     */
    private static HealthComponentIfc s_healthComponent = null;
    private static CMCommandQueue m_monitoringQueue = null;
    private static HealthSinkMultiplexer s_healthSink = null;
    private static ClientAppInterface s_appInterface = null;
    
    static {
        // Built when the class loads, so the controller must already be reachable then, since its
        // system queue is passed to the multiplexer; the multiplexer's finished callback does
        // nothing.
        m_monitoringQueue = new CMCommandQueue("Monitoring Queue");
        s_healthSink = new HealthSinkMultiplexer(
            CFComponentFactory.getComponentFactory(),
            CRController.getController().getSystemQueue(),
            new CFFinishedInterface() {
                public void handleFinished(String name) {}
            }
    	);
    }
    
    public static CFComponentFactory getCF() {
        return CFComponentFactory.getComponentFactory();
    }
    
    public static CMCommandQueue getSystemQueue() {
        return CRController.getController().getSystemQueue();
    }
    
    public static CMCommandQueue getMonitoringQueue() {
        return m_monitoringQueue;
    }
    
    public static HealthComponentIfc getHealthComponent() {
        if (s_healthComponent == null) {
            s_healthComponent = (HealthComponentIfc) getCF().getComponent(HealthComponent.NAME, false);
        }
        // Checked after the lookup, so a missing component is logged at ERROR on every call that
        // finds none, and null is returned.
        if (s_healthComponent == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Couldn't get HealthComponent from Factory!");
            }
        }

        return s_healthComponent;
    }

    /**
     * Returns the health server cast to MonitoredObjectManager, or null when the health component
     * can't be found.
     */
    public static MonitoredObjectManager getMOM() {
        HealthComponentIfc healthComponent = getHealthComponent();
        if (healthComponent != null) {
            return (MonitoredObjectManager) healthComponent.getHealthServer();
        }
        return null;
    }

    /**
     * Unlike getHealthClient, this and getMOtopology don't check getMOM for null, so they throw
     * NullPointerException when the health component is missing.
     */
    public static OutstandingMonitorEventCache getOutstandingMonitorEventCache() {
        return getMOM().getOutstandingMonitorEventCache();
    }

    public static MonitoredObjectTopology getMOtopology() {
        return getMOM().getMOtopology();
    }
    
    /**
     * Null when either the health component or its manager is missing; getAlertManager builds on
     * this and adds one more null check.
     */
    public static HealthClientIfc getHealthClient() {
        MonitoredObjectManager mom = getMOM();
        if (mom != null) {
            return mom.getClient();
        }

        return null;
    }
    
    /**
     * Not cached: each call asks the factory again for the database component, under this class's
     * lock.
     */
    public static synchronized DBDatabaseAccessInterface getDB() {
        return (DBDatabaseAccessInterface) getCF().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
    }
    
    public static AlertManager getAlertManager() {
        HealthClientIfc client = getHealthClient();
        if (client != null) {
            return client.getAlertManager();
        }
        
        return null;
    }

    public static HealthSinkMultiplexer getHealthMux() {
        return s_healthSink;
    }
    
    /**
     * Created on first call and reused afterwards.
     */
    public static ClientAppInterface getClientAppInterface() {
        if (s_appInterface == null) {
            s_appInterface = new SDClientAppInterface();
        }
        
        return s_appInterface;
    }

    public static CRController getCR() {
        return CRController.getController();
    }

    public static CRContextInfo getControllerID(String userName) {
        CRContextInfo id = null;

        // Any connection failure is logged at ERROR, and null is returned.
        try {
            id = getCR().connect(userName);
        } catch (Exception e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Remote Exception occurred in call to CRController.connect()", e);
            }
        }
        
        return id;
    }
    
    public static SHSchedulerInterface getScheduler(String userName) {		
    	// If the connect failed, null is returned.
    	CRContextInfo id = getControllerID(userName);
    	if (id == null) {
    		return null;
    	}
        // Unlike the factory lookups, the scheduler is fetched from the controller with the
        // context gained by connecting as userName.
        return (SHSchedulerInterface) getCR().getComponent(id, "com.calvavex.wsd.tns.util.scheduler.SHScheduler", false);
		
	}

    /**
     * Finds the device type from the node's sysObjectID through the factory's device types
     * component and returns its name(true).
     */
    public static String getDeviceType(DRNodeInfo nodeInfo) {	
    	DTDeviceTypesInterface dti = (DTDeviceTypesInterface)getCF().getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);  
    	return dti.getDeviceType(nodeInfo.getSysObjectID()).getName(true);
    	
    }
  
    
    /**
     * Same result as the DRNodeInfo overload when sysOid is the node's sysObjectID.
     */
    public static String getDeviceType(String sysOid) {   	
    	DTDeviceTypeInfo dti = getDeviceTypeInfo(sysOid);
    	return dti.getName(true);
    }
    
    public static DTDeviceTypeInfo getDeviceTypeInfo(String sysOid) {
    	DTDeviceTypesInterface dti = (DTDeviceTypesInterface)getCF().getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);  
    	return dti.getDeviceType(sysOid);
    }
    
    public static NMInterface getInterface(
        String name,
        String context,
        NMModel nodeModel)
    {
        // A missing interface is logged at ERROR with the name and context as message parameters;
        // null is returned.
        NMInterface iface = nodeModel.getInterface(name, context);
        if (iface == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                Object [] params = new Object [] { name, context };
                s_logger.log(Level.ERROR, Debug.getDebugMessage("CantGetNodeModelInterfaceForThisContext", params));
            }
        }

        return iface;
    }
    
    public static NMSizingInterface getSizingElement(
        NMModel nodeModel,
        String context)
    {
        NMSizingInterface sizingElement = null;
        
        // Null when the model has no sizing interface for context; otherwise the returned
        // interface is cast to NMSizingInterface.
        NMInterface iface = getInterface(SIZING_IFACE, context, nodeModel); 
        if (iface != null) {
        	sizingElement = (NMSizingInterface) iface;
        }
        
        return sizingElement;
    }
    
    public static HealthElement getHealthElement(
        NMModel nodeModel)
    {
        return AggregateHealthElement.getHealthElement(nodeModel);
    }

    /**
     * Fetched from the factory on each call, like getDB but without synchronization.
     */
    public static NWNetworkAccessInterface  getNetworkInterface(){     
        return (NWNetworkAccessInterface) 
            getCF().getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false); 
    }

    public static void btStartMonitoring(Vector vIDs) {
        // A remote client's health client is not in the server's process: the one registered
        // with the server, if any, starts the monitoring.
        if (HealthClientManager.getInstance() == null) {
            if (getHealthClient() != null) {
                getHealthClient().enableMonitoring(vIDs);
            }
            return;
        }
        // The in-process manager has the ignore-failure flag set before monitoring is enabled for
        // the IDs, so it is in force for this call.
        HealthClientManager.getInstance().setIgnoreItemMonitoringFailure(true);
        HealthClientManager.getInstance().enableMonitoring(vIDs);
    }
    
    /**
     * This and the next two calls forward discovery and merge events to the manager and, like
     * getOutstandingMonitorEventCache, need the health component to be present.
     */
    public static void btDiscoveryStarting() {
        getMOM().discoveryStarting();
    }
    
    public static void btMergeStarting() {
        getMOM().mergeStarting();
    }
    
    public static void btDiscoveryComplete(boolean startMonitoring) {
        getMOM().postDiscoveryRestartMonitoring( startMonitoring );
    }
    
    /**
     * Passes the device's new trap registration status and its source to the processor held by the
     * correlator factory singleton.
     */
    public static void checkForTrapNotification(DRNodeID device, int status, int source) {
        TrapRegistrationStatusEventProcessor eventProcessor = MasterCorrelatorFactory.getInstance().getTrapRegistrationStatusEventProcessor();
        eventProcessor.handleTrapRegistrationStatusChange(device, status, source);
    }
}
