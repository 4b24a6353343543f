/*
 * Runs a hand-driven end-to-end check of the item details server. It starts the controller, opens
 * or creates a database, and queues a request for the details of a made-up node or link. It then
 * asks the node model factory for the model of the first device in the reply and logs what comes
 * back at DEBUG level. Control moves through callbacks on the system queue:
 * handleGetItemDetailsEvent calls testGetNodeModel, whose reply reaches handleGetNodeModelEvent.
 * That last handler ends the JVM through terminateTest. The constructor must finish initialise
 * before doTest runs, because the queue and database fields are set there.
 */
package com.calvavex.wsd.tns.server.idserver;

import com.calvavex.wsd.tns.server.commands.database.control.DatabaseControlResultCode;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.util.resource.PropertyManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implements a test interface for the IDItemDetailsServer
 */
public class IDTest implements IDItemDetailsServerEventInterface, NMNodeModelFactoryEventInterface
    {

    private static Logger s_logger = Logger.getLogger(IDTest.class.getName());
    /**
     * MANAGED, UNMANAGED, LINK and TRUNK are matched case-insensitively against the ItemType
     * property, not against the command-line arguments.
     */
    public static final String MANAGED = "managed";
    public static final String UNMANAGED = "unmanaged";
    public static final String LINK = "link";
    public static final String TRUNK = "trunk";
    /**
     * Used as the numeric identifier whichever kind of item ID doTest builds.
     */
    static final int MADE_UP_ID = 99;
    static final String DUMMY_DATABASE = "dummy.db";

    protected CRController m_cr;
    protected CMCommandQueue m_queue;
    protected DBDatabaseAccessInterface m_db;

    /**
     * Entry point for the ID package test.
     * @param args String[]
     */
    public static void main(String[] args)
        {
        // Logging is configured before any logger call, so the DEBUG checks below see the
        // configured level.
        LoggingConfigurator.getInstance().initialiseLogging();
        
        if (validateArgs(args)) 
            {
		    // The logged values come from the properties resource read by getValue. The args array
		    // is only passed to validateArgs.
		    if (s_logger.isEnabledFor(Level.DEBUG)) 
		        s_logger.log(Level.DEBUG, "\nIDTest: using values " + IDTest.getAddress1() + ", " + 
		                     IDTest.getAddress2() + ", " + IDTest.getItemType());
		                     
            // Construction starts the controller and opens the database. doTest only queues the
            // request, and the process ends later from a callback through terminateTest.
            IDTest testObj = new IDTest();
            testObj.doTest();
            }
        else
            {
		    if (s_logger.isEnabledFor(Level.DEBUG)) 
			    {
		        s_logger.log(Level.DEBUG, "Error in command line syntax:");
		        s_logger.log(Level.DEBUG, "\tcom.coms.wsd.tns.server.idserver.IDTest ipaddress1 ipAddress2 itemType");
		        s_logger.log(Level.DEBUG, "\t\twhere itemType = [" + MANAGED + "|" + UNMANAGED + "|" + LINK + "|" + TRUNK + "]");
			    }
            }
        }

	/**
	 * Every getter reads from this one properties resource. Changing a test input means editing
	 * that resource, not the command line.
	 */
	private static String getValue(String key)
	    {
		return PropertyManager.getProperty("/com/calvavex/wsd/tns/server/idserver/IDTestValues.properties", key);
	    }
	
	public static String getAddress1()
	    {
		return getValue("Address1");
	    }
	
	public static String getAddress2()
	    {
		return getValue("Address2");
	    }

	public static String getItemType()
	    {
		return getValue("ItemType");
	    }
	
    /**
     * Checks that the command line arguments are valid.
     * @param args String[]
     * @return boolean
     */
    protected static boolean validateArgs(String[] args)
        {
        // Accepts any array, including an empty one, so main always goes on to run the test.
        return true;
        }
        
    /**
     * Creates a IDTest object
     */
    public IDTest()
        {
        initialise();
        }

    /**
     * Startup the controller, obtain queue pointer, component factory pointer and database pointer.
     * Creates the database as neccessary.
     */
    private void initialise()
        {
        // The controller is started before the system queue is fetched. That queue is later handed
        // to both servers as the place where their replies are delivered.
        m_cr = CRController.getController();
        m_cr.startup();
        m_queue = m_cr.getSystemQueue();
        
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        m_db = (DBDatabaseAccessInterface)(cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false));
        
        // Any result other than OPEN_DB_SUCCESS is handled by creating a new database under the
        // same name.
        if ( m_db.openDatabase(DUMMY_DATABASE) != DatabaseControlResultCode.OPEN_DB_SUCCESS )
            {
            m_db.newDatabase(DUMMY_DATABASE);
            }
        }
        
    /**
     * Does the test
     */ 
    public void doTest()
        {
        DRItemID itemId;
        // MANAGED or UNMANAGED gives a node ID. Every other value, whether link, trunk or anything
        // unrecognised, gives a link ID, both numbered 99.
        if (getItemType().equalsIgnoreCase(MANAGED) || getItemType().equalsIgnoreCase(UNMANAGED))
            itemId = new DRNodeID(MADE_UP_ID);
        else
            itemId = new DRLinkID(MADE_UP_ID);

        testGetItemDetails(itemId);
        }

    /**
     * Terminate test.
     * @param bResult boolean
     */
    protected void terminateTest(boolean bResult)
        {
        if (s_logger.isEnabledFor(Level.DEBUG)) 
		    {
            if (bResult)
                s_logger.log(Level.DEBUG, "\n" + "Test passed OK.");
            else
                s_logger.log(Level.DEBUG, "\n" + "Test failed.");
		    }
        // Exit status is 0 on a pass and 1 on a failure. Runtime.exit does not return, so nothing
        // after a call to terminateTest in a caller runs.
        Runtime.getRuntime().exit((bResult) ? 0 : 1);        
        } 

    /**
     * Request IDServer for Item details.
     * @param itemId DRItemID
     */   
    protected void testGetItemDetails(DRItemID itemId)
        {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        IDItemDetailsServerInterface ids = (IDItemDetailsServerInterface)(cf.getComponent("com.calvavex.wsd.tns.server.idserver.IDItemDetailsServer", false));
        // This object is the callback target and targetData is null. The reply comes back through
        // the system queue to handleGetItemDetailsEvent.
        ids.getItemDetails(this, null, m_queue, itemId);
        }
        
    /**
     * Completion of get item details.
     * @param event IDGetItemDetailsEvent
     */
    public void handleGetItemDetailsEvent(IDGetItemDetailsEvent event)
        {
        boolean debugEnabled = s_logger.isEnabledFor(Level.DEBUG);

        IDItemDetailsInterface itemDetails = event.getItemDetails();
        // A null details object counts as a failure and stops the process at once.
        if (itemDetails != null)
            {
            DRNodeInfo nodeInfo1 = null;
            DRNodeInfo nodeInfo2 = null;
            DRPortInfo portInfo = null;
            int itemType = itemDetails.getItemType();

            if (debugEnabled) 
                s_logger.log(Level.DEBUG, "itemType: " + itemType);

            // Only codes 1 to 4 are handled. Any other code skips every case, leaves nodeInfo1
            // null and still passes it to testGetNodeModel.
            switch (itemType)
                {
                case 1:    // A managed device.
	                nodeInfo1 = itemDetails.getManagedNodeInfo();
	                
                    if (debugEnabled) 
                        {
                        s_logger.log(Level.DEBUG, "\nTarget DRNodeInfo for managed device:");
                        // nodeInfo1 is dereferenced only when DEBUG is enabled, so a null result
                        // goes unnoticed at other log levels.
                        s_logger.log(Level.DEBUG, nodeInfo1.toString());
                        } 
                    break;
                
                case 2:  // A device discovered by a probe.
	                nodeInfo1 = itemDetails.getUnmanagedNodeInfo();
                    if (debugEnabled) 
                        {
                        s_logger.log(Level.DEBUG, "\nTarget DRNodeInfo for unmanaged device:");
                        s_logger.log(Level.DEBUG, nodeInfo1.toString());
                        } 
                    
                    // These two objects are filled in place by each getNextProbeDetails call, so
                    // they are allocated once before the loop.
                    nodeInfo2 = new DRNodeInfo();
                    portInfo = new DRPortInfo();
                    boolean bGetFirst = true;
                    
                    // The first call passes true and later calls pass false, which walks the probe
                    // list from its start. The loop ends when the call returns false. A fresh
                    // IDBoolean is passed each time, and its value is never read.
                    while (itemDetails.getNextProbeDetails(bGetFirst, nodeInfo2, portInfo, new IDBoolean()) == true)
                        {
                        if (debugEnabled) 
                            {
                            s_logger.log(Level.DEBUG, "\nProbe DRNodeInfo for unmanaged device:");
                            s_logger.log(Level.DEBUG, nodeInfo2.toString());
                            s_logger.log(Level.DEBUG, "\nProbe port DRPortInfo for unmanaged device:");
                            s_logger.log(Level.DEBUG, portInfo.toString());
                            } 
                        bGetFirst = false;
                        }
                    break;
                
                case 3:               // A net link
                    nodeInfo1 = itemDetails.getDevice1OnLink();

                    if (debugEnabled) 
                        {
                        s_logger.log(Level.DEBUG, "\nDevice1 DRNodeInfo for link:");
                        s_logger.log(Level.DEBUG, nodeInfo1.toString());
                        } 
	                // portInfo is reused and is overwritten by the device 2 port below. Only the
	                // log output keeps the device 1 port.
	                portInfo = itemDetails.getLinkPortOnDevice1();
                    if (debugEnabled) 
                        {
                        s_logger.log(Level.DEBUG, "\nport on Device1:");
                        s_logger.log(Level.DEBUG, portInfo.toString());
                        } 
	                nodeInfo2 = itemDetails.getDevice2OnLink();
                    if (debugEnabled) 
                        {
                        s_logger.log(Level.DEBUG, "\nDevice2 DRNodeInfo for link:");
                        s_logger.log(Level.DEBUG, nodeInfo2.toString());
                        } 
	                portInfo = itemDetails.getLinkPortOnDevice2();
                    if (debugEnabled) 
                        {
                        s_logger.log(Level.DEBUG, "\nport on Device2:");
                        s_logger.log(Level.DEBUG, portInfo.toString());
                        } 
                    break;
                   
                case 4:              // A trunk link
                    nodeInfo1 = itemDetails.getDevice1OnTrunk();
                    if (debugEnabled) 
                        {
                        s_logger.log(Level.DEBUG, "\nDevice1 DRNodeInfo for trunk:");
                        s_logger.log(Level.DEBUG, nodeInfo1.toString());
                        }
                    
                    // The trunk port arrays are only read for logging. portInfos.length is touched
                    // only when DEBUG is enabled.
                    DRPortInfo portInfos[]= itemDetails.getPortsOnDevice1();

                    if (debugEnabled) 
                        {
                        for (int i = 0; i < portInfos.length; i++)
                            {
                            s_logger.log(Level.DEBUG, "\nport on Device1:");
                            s_logger.log(Level.DEBUG, portInfos[i].toString());
                            }
                        }
  	                
	                nodeInfo2 = itemDetails.getDevice2OnTrunk();
                    if (debugEnabled) 
                        {
                        s_logger.log(Level.DEBUG, "\nDevice2 DRNodeInfo for trunk:");
                        s_logger.log(Level.DEBUG, nodeInfo2.toString());
                        }
                    
	                portInfos = itemDetails.getPortsOnDevice2();

                    if (debugEnabled) 
                        {
                        for (int i = 0; i < portInfos.length; i++)
                            {
                            s_logger.log(Level.DEBUG, "\nport on Device2:");
                            s_logger.log(Level.DEBUG, portInfos[i].toString());
                            }
                        }
                    break;
                }
                
            // Only nodeInfo1 goes on to the node model step. That is the target device for managed
            // and unmanaged items, and device 1 for links and trunks.
            testGetNodeModel(nodeInfo1); 
            }
        else
            {
            terminateTest(false);
            }
        }
        
    /**
     * Request NMServer for a node model.
     * @param nodeInfo DRNodeInfo
     */
    protected void testGetNodeModel(DRNodeInfo nodeInfo)
        {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // Two components are looked up here: the factory and the database access component. The
        // database is fetched again from the component factory rather than taken from m_db.
        NMNodeModelFactoryInterface nmf = (NMNodeModelFactoryInterface)(cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false));        
        DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)(cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false));
        // As with the item details request, this object is the callback target with null data. The
        // reply is delivered to handleGetNodeModelEvent.
        nmf.getNodeModel(this, null, m_queue, db, nodeInfo, true);
        }
        
    /**
     * Completion of get node model.
     * @param event NMGetNodeModelEvent
     */
    public void handleGetNodeModelEvent(NMGetNodeModelEvent event)
        {
        boolean debugEnabled = s_logger.isEnabledFor(Level.DEBUG);

        // if getting node model was successful go get more detail.  
        if (event.getNodeModelState() == NMModel.NO_ERROR)
            {
            NMModel nm = event.getNodeModel();
            // The sizing interface is fetched from the model by its fully qualified name. It
            // supplies the unit and port counts walked below.
            NMSizingInterface smif = (NMSizingInterface)(nm.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", "*"));

            int numUnits = smif.getNumUnits();
            if (debugEnabled) 
                s_logger.log(Level.DEBUG, "numUnits: " + numUnits);

            int numPorts;
            // Units are numbered from 1 up to and including numUnits. With numUnits of 3, units 1,
            // 2 and 3 are queried, and any that return null are skipped.
            for (int i = 1; i <= numUnits; i++)
                {
                DRUnitInfo unitInfo = smif.getUnitInfo(i);
                if (unitInfo != null)
                    {
                    // The port count is only logged. The loop below uses the length of the
                    // returned array instead.
                    numPorts = smif.getNumPorts(unitInfo);
                    
                    if (debugEnabled) 
                        {
                        s_logger.log(Level.DEBUG, "unitInfo: " + unitInfo.toString());
                        s_logger.log(Level.DEBUG, "numPorts: " + numPorts);
                        }
                        
                    DRPortInfo portList[] = smif.getPortsInfo(unitInfo);
                    // A null port list is skipped, so a unit with no port data still lets the walk
                    // carry on to the next unit.
                    if (portList != null)
                        {
                        for (int j = 0; j < portList.length; j++)
                            {
                            if (debugEnabled) 
                                s_logger.log(Level.DEBUG, "portInfo: " + portList[j].toString());
                            }
                        }
                    }
                }
            }
         else
            {
            // Exits with status 1 on a node model error. Because exit does not return, the pass
            // call below runs only on the NO_ERROR path.
            terminateTest(false);
            }
            
        // Reached after a successful model walk, and ends the process with status 0.
        terminateTest(true);
        }
    }
