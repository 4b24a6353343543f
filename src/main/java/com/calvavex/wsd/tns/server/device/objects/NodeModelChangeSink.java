/*
 * Handles a node's model changing by stopping that node's monitored object if it was monitoring,
 * reapplying its volatile settings and then restarting it. It is a lazily created singleton that
 * registers with SDToolkit.getCF() as the node model change sink on the system queue when first
 * built. Its monitored-object-created callback does nothing. A standalone main starts logging and
 * asks for a monitored object.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.middleware.health.HealthSourceStateIfc;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.config.settings.VolatileSettings;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.idserver.IDTest;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelChangedSink;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.util.exception.TaskResult;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NodeModelChangeSink implements NMNodeModelChangedSink, MOFactoryListenerIfc, HealthSourceStateIfc 
{
	private static Logger s_logger = Logger.getLogger(NodeModelChangeSink.class.getName());

    private static NodeModelChangeSink m_sink= null;
    
	public static NodeModelChangeSink getInstance()
	{
		if (m_sink== null)
			m_sink= new NodeModelChangeSink();

		return m_sink;
	}
	
	private NodeModelChangeSink()
	{
		SDToolkit.getCF().registerSink(this, "NMNodeModelChangedSink", SDToolkit.getSystemQueue());		
	}
	
	public void notifyNodeModelChanged(DBDatabaseAccessInterface dbAccess,
									   DRNodeID nodeId,
									   String nodeModelName,
									   Object snmpObject)
	{
		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, "SIGNAL FROM BT -> NOTIFY NODE MODEL CHANGED");

		// If the node has no monitored object, mo is null and nothing is done.
		MonitoredObjectIfc mo = SDToolkit.getMOM().getMonitoredObject(nodeId);
		//As this change might result in Monitors Being removed, we need to make sure to stop monitoring
        if (mo != null) {
            // The monitoring state is read before stopping, so that monitoring is restarted at the
            // end only if it was running.
            boolean isMonitoring = SDToolkit.getMOM().isMonitoring(nodeId);
            if (isMonitoring)
                mo.stopMonitoring(SHUTDOWN_TEMPORARY);
            //Now we record the volatile settings the MO had
            VolatileSettings settings= (VolatileSettings) mo.getVolatileSettings().clone();
            MOPersister persister= new MOPersister();
            //And reapply those settings
            persister.setVolatileSettings(mo, settings);
            //Restart monitoring if it was running before
            if (isMonitoring)
                mo.startMonitoring();
        }
	}
	
    public void monitoredObjectCreated(MonitoredObjectIfc monitoredObject,
                                       Object attachedData, DRItemID id, TaskResult result)
    {
    }
    
    /**
     * Initialises logging, creates an IDTest, waits four seconds (an interrupt just ends the wait
     * early), then requests the monitored object for DRItemID(0,1) with a new DoTest.
     */
    public static void main(String[] args) {
        LoggingConfigurator.getInstance().initialiseLogging();
        new IDTest();
        
        try {
            Thread.sleep(4000);
        } catch(InterruptedException ie) {}
        
        s_logger.log(Level.DEBUG, "Creating the MO");
        DRItemID id= new DRItemID(0,1);
        SDToolkit.getMOM().getMonitoredObject(id, new DoTest());
    }    
	
}
