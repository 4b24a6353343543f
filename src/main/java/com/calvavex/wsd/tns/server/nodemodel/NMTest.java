package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.framework.datarep.DRUiMapItem;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Tests the Node Model.
 */
public class NMTest implements NMNodeModelFactoryEventInterface,
                               NMRemotePollEventInterface,
                               NMStage1TopologyEventInterface,
                               NMStage2TopologyEventInterface
{
    /**
     * The Log4J logger.
     */
    private static Logger s_logger = Logger.getLogger(
        (NMTest.nmTestClass == null ? (nmTestClass = loadClass( "com.calvavex.wsd.tns.server.nodemodel.NMTest" )) : NMTest.nmTestClass).getName( ) );

    /**
     * The database file to use for the tests.
     */
    static final String SIZING_DATABASE = "sizing.db";

    /**
     * The Command Manager command queue.
     */
    private CMCommandQueue m_queue;

    /**
     * The Network Access Object.
     */
    private NWNetworkAccessInterface m_NWA;

    /**
     * The Database Access Object.
     */
    private DBDatabaseAccessInterface m_db;

    /**
     * The address of the device whose model is being tested.
     */
    private String m_address;

    /**
     * The port info for the unit model Stage 1 Topology.
     */
    private DRPortInfo[] m_stage1TopologyPortList;

    /**
     * Static initializers run in source order, so this field is still null when the s_logger
     * initializer above runs, and that initializer fills it. Adding "= null" here would run
     * afterwards and clear the cached class again.
     */
    static Class nmTestClass;

    /**
     * Default constructor.
     */
    public NMTest( )
    {
    }

    /**
     * Construct a Node Model test object.
     */
    public NMTest( String ipAddr )
    {
        CRController cr = CRController.getController();

        // Start up the controller.
        cr.startup();

        // Get the IP address of the device whose Node Model is being tested.
        m_address = ipAddr;

        // Get the Command Manager queue.
        m_queue = cr.getSystemQueue();

        // Queue a command to complete the initialisation of the Node Model test.
        InitialiseEvent event = new InitialiseEvent( m_queue );
        // initialise() runs through InitialiseEvent.runCommand. The first pass only fetches the
        // network and database components and issues a second InitialiseEvent. The second pass,
        // where m_NWA is set, builds the Node Model.
        event.execute();
    }

    /**
     *
     * Finalize the object.
     */
    protected void finalize( )
        throws Throwable
    {
        // Close the database.
        m_db.closeDatabase( );
        super.finalize( );
    }

    /**
     * Initialise a Node Model of the given device.
     */
    public void initialise( )
    {
        // If the network access object has not been initialised then complete
        // the Test Server initialisation...
        if( m_NWA == null )
        {
            // Get the Component Factory.
            CFComponentFactory cf = CFComponentFactory.getComponentFactory();

            // Instantiate the NWNetworkAccess object...
            m_NWA = (NWNetworkAccessInterface) cf.getComponent( "com.calvavex.wsd.tns.server.network.NWNetworkAccess", false );

            // Instantiate the DBDatabaseAccess object...
            m_db = (DBDatabaseAccessInterface) cf.getComponent( "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false );

            // Queue the command to complete the rest of the intialisation.
            InitialiseEvent event = new InitialiseEvent( m_queue );
            // This second InitialiseEvent is what makes initialise() run again and take the else
            // branch. Without it the Node Model would never be requested.
            event.execute();

        } // if( m_NWA == null )

        // ...else the Test Server initialisation is complete so create a new Node Model
        // for the given device.
        else
        {
            // The level check avoids building log strings when DEBUG is off.
            if( s_logger.isEnabledFor( Level.DEBUG ) )
            {
                s_logger.log( Level.DEBUG, "NMModel: Unit test suite\n" );
            }

            // Get the Component Factory.
            CFComponentFactory cf = CFComponentFactory.getComponentFactory();

            // Instantiate the node model factory.
            NMNodeModelFactoryInterface factoryObj = (NMNodeModelFactoryInterface) cf.getComponent( "com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false );

            // Open SIZING_DATABASE. If the database couldn't be opened then create
            // a new one.
            if( m_db.openDatabase( SIZING_DATABASE ) != 1001 )
            {
                m_db.newDatabase( SIZING_DATABASE );
            }

            // Get the NodeInfo object from the database for the given device.
            DRNodeID nodeId = new DRNodeID( 0 );
            DRNodeInfo nodeInfo = (DRNodeInfo) m_db.getMapItem( nodeId );

            // If the NodeInfo retreived is null then the Node does not exist within the
            // database. A new NodeInfo object can be created for the device.
            if( nodeInfo == null )
            {
                nodeInfo = new DRNodeInfo( );
            }

            // If the address of the given device differs to the address stored within
            // the NodeInfo then the NodeInfo needs to be updated to reflect the given
            // device.
            if( !m_address.equals( nodeInfo.getName() ) )
            {
                nodeInfo.setName( m_address );
                // UI data, UI map items and units are replaced with empty ones, so nothing from a
                // previously stored device carries over.
                nodeInfo.setUiData( new DRUiMapItem() );
                nodeInfo.setUiMapItems( new Vector<>() );
                nodeInfo.setUnits( new Vector<>() );
				nodeInfo.setSysObjectID( "1" );

                DRMacAddress macAddress = new DRMacAddress();
                macAddress.setValue( "08-00-00-00-00-00" );

                DRMacAddressInfo macInfo = new DRMacAddressInfo();
                macInfo.setMacAddress( macAddress );

                Vector macAddresses = new Vector<>();
                // The rebuilt node gets exactly one MAC entry and one IP entry.
                macAddresses.addElement( macInfo );

                nodeInfo.setMacAddresses( macAddresses );

                Vector ipList = new Vector<>( );
                DRIpAddressInfo ipInfo = new DRIpAddressInfo( );

                DRIpAddress drIpAddress = new DRIpAddress( );
				drIpAddress.setValue( m_address );
				// The node's IP entry is the address under test, the same value used as the node
				// name.
				ipInfo.setIpAddress( drIpAddress );

                // The same DRIpAddress object is used for both the router and the device net mask.
                DRIpAddress netMask = new DRIpAddress( );
                netMask.setValue( "255.255.255.0" );
                ipInfo.setRouterNetMask( netMask );
                ipInfo.setDeviceNetMask( netMask );
                ipInfo.setDnsName( "fred" );

                ipList.addElement( ipInfo );

                nodeInfo.setIpAddresses( ipList );

				InheritedRetryTimeoutValueForDevices retryTimeout = new InheritedRetryTimeoutValueForDevices( );

				DRMgmtInfo mgmtInfo = new DRMgmtInfo( );
				mgmtInfo.setRetryTimeoutValues( retryTimeout );
				mgmtInfo.setSnmpRead( "public" );
				mgmtInfo.setSnmpWrite( "security" );
				mgmtInfo.setHttpUser( "security" );
				mgmtInfo.setHttpPassword( "security" );
				mgmtInfo.setSysDesc( "sysDescr" );
				mgmtInfo.setSysName( "sysName" );
				// The retry timeout object is created with its default constructor and stored in
				// the management info.
				nodeInfo.setMgmtInfo( mgmtInfo );

                // Gets the list of units in the database corresponding to the given
                // device and deletes all units in the database corresponding to the
                // given device.
                Vector unitIdList = m_db.getUnitsOnNode( nodeId );

                if( unitIdList != null )
                {
                    int size = unitIdList.size();

                    for( int i = 0; i < size; i++ ) {
                        m_db.deleteUnit( (DRUnitID) unitIdList.elementAt( i ) );
                    }
                }
            }

            // If there is already a NodeInfo then update it in the database.
            if( m_db.getMapItem( nodeId ) != null )
            {
               m_db.setMapItem( nodeInfo );
            }

            // ...else create a new NodeInfo in the database.
            else
            {
                // The id returned by createMapItem replaces node id 0 and is written back into
                // nodeInfo, so the model gets the stored id.
                nodeId = (DRNodeID) m_db.createMapItem( nodeInfo );
                nodeInfo.setId( nodeId );
            }

            // Save the sizing database.
            m_db.saveDatabase();

            // Create a new NodeModel for the device.
            factoryObj.getNodeModel( this, null, m_queue, m_db, nodeInfo, true );
        }
    }

    /**
     * Callback for Node Model Factory API - NMNodeModelFactory.getNodeModel().
     *
     * The method getNodeModel() is an asynchronous call. 
     * A NMGetNodeModelEvent is generated.
     */
    public void handleGetNodeModelEvent( NMGetNodeModelEvent event )
    {
        // Get the Node Model instance.
        NMModel modelObj = event.getNodeModel( );

        // Get the state of the Node Model.
        int modelState = event.getNodeModelState( );

        // Determine the success/failure of the instantiation of the Node Model.
        switch( modelState )
        {
            // State 1 is logged as success and every other state as failure. The switch only logs,
            // and the tests below run in either case.
            case 1:
                if( s_logger.isEnabledFor( Level.INFO ) )
                {
                    s_logger.log( Level.INFO, "NMTest: Model Created Successfully." );
                }
                break;
            default:
                if( s_logger.isEnabledFor( Level.INFO ) )
                {
                    s_logger.log( Level.INFO, "NMTest: Model Construction Failed." );
                }
                break;
        }

        // This tests a Node Model method.
        // Gets the base directory for element "1".
        String dir = modelObj.getElementBaseDir( "1" );

        if( s_logger.isEnabledFor( Level.DEBUG ) )
        {
            s_logger.log( Level.DEBUG, "getElementBaseDir(1): " + dir + "\n" );
        }

        // This tests the Node Model interface Sizing.
        NMInterface ifObj = modelObj.getInterface( "com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", "1.1" );

        // Just to print out a class name
        Class s_class = ifObj.getClass( );

        if( s_logger.isEnabledFor( Level.DEBUG ) )
        {
            s_logger.log( Level.DEBUG, "NMSizingInterface: " + s_class.getName( ) + "\n" );
        }

        // This calls basic functions in the sizing interface.
        NMSizingInterface sizingIfObj = (NMSizingInterface) ifObj;
        testSizing( sizingIfObj );

        // This simple test does the Stage1 Topology PortList.
        // It calls the NMStage1Topology.getPortConnectionDetails().
        NMInterface ifObj1 = modelObj.getInterface( "com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface", "1.1" );
        // The returned NMInterface is cast straight to the stage 1 interface, so the "1.1" lookup
        // must return an object of that type.
        NMStage1TopologyInterface sizingIfObj1 = (NMStage1TopologyInterface) ifObj1;
        // This starts the callback chain: getPortConnectionDetails, then pollDevices, then
        // getMACsOnPorts, each answered by one of the handlers below. modelObj is passed as the
        // event data because handleGetPortConnectionDetailsEvent casts getData() back to NMModel.
        sizingIfObj1.getPortConnectionDetails( null, this, modelObj, false, m_queue );
    }

    /**
     * Test the node model sizing element. 
     */
    private void testSizing( NMSizingInterface sizingIf )
    {
        // Gets the number of units on the modelled device.
        int numUnits = sizingIf.getNumUnits( );

        if( s_logger.isEnabledFor( Level.DEBUG ) )
        {
            s_logger.log( Level.DEBUG, "numUnits: " + numUnits );
        }

        // Tests the sizing elements of the Node Model by retrieving unit and port
        // info using their string identifiers.
        for( int i = 1; i <= numUnits; i++ )
        {
            // Units and ports are addressed by 1-based string identifiers. For example, unit 2,
            // port 3 is "2.3".
            String unitIndex = String.valueOf( i );
            DRUnitInfo unitInfo = sizingIf.getUnitInfo( unitIndex );

            // Units with no info are skipped, so their ports are never queried.
            if( unitInfo != null )
            {
                int numPorts = sizingIf.getNumPorts( unitInfo );

                for( int j = 1; j <= numPorts; j++ )
                {
                    String portIndex = unitIndex + "." + String.valueOf( j );
                    // Only the lookup itself is exercised here; the returned port info is not
                    // used.
                    sizingIf.getPortInfo( portIndex );
                }
            }
        }

        // These whole-model queries run once after the per-unit lookups, and their results are not
        // used.
        sizingIf.getUnitsInfo();
        sizingIf.getAllPortsInfo();

        // Get the info on all units in the node model.
        for( int i = 1; i <= numUnits; i++ )
        {
            // This uses the int overload of getUnitInfo, unlike the string identifiers used in the
            // loop above.
            DRUnitInfo unitInfo = sizingIf.getUnitInfo( i );

            if( unitInfo != null )
            {
                if( s_logger.isEnabledFor( Level.DEBUG ) )
                {
                    s_logger.log( Level.DEBUG, "unitInfo: " + unitInfo.toString( ) );
                }

                int numPorts = sizingIf.getNumPorts( unitInfo );

                if( s_logger.isEnabledFor( Level.DEBUG ) )
                {
                    s_logger.log( Level.DEBUG, "numPorts: " + numPorts );
                }

                DRPortInfo[] portList = sizingIf.getPortsInfo( unitInfo );

                // If we get the ports information print it out.
                if( portList != null )
                {
                    for( int j = 0; j < portList.length; j++ )
                    {
                        if( s_logger.isEnabledFor( Level.DEBUG ) )
                        {
                            s_logger.log( Level.DEBUG, "portInfo: " + portList[j].toString( ) );
                        }
                    }
                }
            }
        }
    }

    //+ --------------------------------------------------------------- +
    //| NMStage1TopologyEventInterface Event Handlers                     |
    //+ --------------------------------------------------------------- +
    /**
     * CallBack event handler for the NMStage1TopologyInterface.
     * @param event
     */
    public void handleGetPortConnectionDetailsEvent( NMGetPortConnectionDetailsEvent event )
    {
        if( s_logger.isEnabledFor( Level.DEBUG ) )
        {
            s_logger.log( Level.DEBUG, "back in the top getPortConnectionDetails() callback!!" );
        }

        // Print the info out.
        m_stage1TopologyPortList = event.getPortList();
        DRMacAddress[] macList = event.getMacList();

        for( int i = 0; i < m_stage1TopologyPortList.length; i++ )
        {
            DRPortInfo currPort = m_stage1TopologyPortList[i];

			if( s_logger.isEnabledFor( Level.DEBUG ) )
			{
				// Each port and its MAC are logged under the same loop position so the pairs can
				// be matched in the log.
				s_logger.log( Level.DEBUG, "portList: loc " + i + " index: " + currPort.getIndex() );
				// macList is read at the same position as the port list, so it must be at least as
				// long. It is only touched when DEBUG is enabled.
				s_logger.log( Level.DEBUG, "macList:  loc " + i + " MAC:   " + macList[i].toString() );
			}

        } // for

        // Poll five addresses...
        DRIpAddress[] addressList = new DRIpAddress[5];

        addressList[0] = new DRIpAddress();
        addressList[1] = new DRIpAddress();
        addressList[2] = new DRIpAddress();
        addressList[3] = new DRIpAddress();
        addressList[4] = new DRIpAddress();

        // These five addresses are passed to pollDevices in this order.
        addressList[0].setValue( "203.0.113.50" );
        addressList[1].setValue( "203.0.113.55" );
        addressList[2].setValue( "203.0.113.71" );
        addressList[3].setValue( "203.0.113.100" );
        addressList[4].setValue( "203.0.113.120" );

        NMModel modelObj = (NMModel) event.getData();

        // Now call the remote devices poller interface.
        NMInterface ifObj = modelObj.getInterface( "com.calvavex.wsd.tns.server.nodemodel.NMRemotePollInterface", "1.1" );
        NMRemotePollInterface sizingIfObj = (NMRemotePollInterface) ifObj;
        // modelObj goes along as the data argument again, because handlePollDevicesEvent casts
        // event.getData() to NMModel.
        sizingIfObj.pollDevices( addressList, this, modelObj, m_queue );
    }

    //+ --------------------------------------------------------------- +
    //| NMStage2TopologyEventInterface Event Handlers                     |
    //+ --------------------------------------------------------------- +
    /**
     * CallBack event handler for the NMStage2TopologyInterface.
     */
    public void handleGetPortGroupsEvent( NMGetPortGroupsEvent event )
    {
    }

    //+ --------------------------------------------------------------- +
    //| NMRemotePollEventInterface Event Handlers                         |
    //+ --------------------------------------------------------------- +
    /**
     * CallBack event handler for the NMRemotePollInterface.
     */
    public void handlePollDevicesEvent( NMPollDevicesEvent event )
    {
        if( s_logger.isEnabledFor( Level.DEBUG ) )
        {
            s_logger.log( Level.DEBUG, "back in the top pollDevices() callback!!" );
        }

        // Call the getMACsOnPorts() method

        // First create the MacList...
        DRSortedList macList = new DRSortedList();
        DRMacAddress addr1 = new DRMacAddress();
        DRMacAddress addr2 = new DRMacAddress();
        DRMacAddress addr3 = new DRMacAddress();
        DRMacAddress addr4 = new DRMacAddress();
        DRMacAddress addr5 = new DRMacAddress();

        addr1.setValue( "08-00-4e-0c-9c-27" );
        addr2.setValue( "08-00-02-17-25-a9" );
        addr3.setValue( "01-80-c2-00-00-00" );
        addr4.setValue( "00-20-8a-01-c2-c3" );
        addr5.setValue( "08-00-8f-13-a1-71" );

        // All five MAC entries go into one DRSortedList, which is passed to getMACsOnPorts as the
        // list to locate.
        macList.addElement( addr1 );
        macList.addElement( addr2 );
        macList.addElement( addr3 );
        macList.addElement( addr4 );
        macList.addElement( addr5 );

        NMModel modelObj = (NMModel) event.getData();

        // Now call getMACsOnPorts().
        NMInterface ifObj = modelObj.getInterface( "com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface", "1.1" );
        NMStage2TopologyInterface sizingIfObj = (NMStage2TopologyInterface) ifObj;

        // m_stage1TopologyPortList was stored by the stage 1 callback. This handler is only
        // reached after that callback, since pollDevices is called from it.
        sizingIfObj.getMACsOnPorts( null, m_stage1TopologyPortList, macList, this, null, false, m_queue );
    }

    //+ --------------------------------------------------------------- +
    //| NMStage2TopologyEventInterface Event Handlers                     |
    //+ --------------------------------------------------------------- +
    /**
     * CallBack event handler for the NMStage2TopologyInterface.
     */
    public void handleGetMacsOnPortsEvent( NMGetMacsOnPortsEvent event )
    {
        if( s_logger.isEnabledFor( Level.DEBUG ) )
        {
            s_logger.log( Level.DEBUG, "back in the top getMACsOnPorts() callback!!" );
        }

        // Print the MAC info we got back here.
        DRPortMacInfo[] portMACList = event.getPortMacList( );

        // Iterate through the PortMAC list.
        for( int i = 0; i < portMACList.length; i++ )
        {
            if( s_logger.isEnabledFor( Level.DEBUG ) )
            {
                // Every entry is logged with its own toString. A null port MAC list would throw
                // here before anything is logged.
                s_logger.log( Level.DEBUG, "Entry Index: " + portMACList[i].toString( ) );
            }
        }
    }

    /**
     * This uses the no-argument constructor, so no controller is started and m_queue, m_db and
     * m_NWA stay unset on this instance.
     */
    public static void pollSoakTest( NMSizingElement sizingObj )
    {
        // Create test instance.
        NMTest testObj = new NMTest( );

        // Create the callback thing.
        testObj.new pollSoakTestCBEvent( );
    }

    /**
     * Private class to handle the Poll response events...
     */
    class pollSoakTestCBEvent implements NMPollResponseEventInterface
    {
        /**
         * Handle the response from a node model poll command.
         */
        public void handlePollResponseEvent( NMPollResponseEvent event )
        {
            // getResult() is passed through unchanged. pollSoakTestCB unboxes it, so a null result
            // throws NullPointerException.
            pollSoakTestCB( event.getData(), event.getElementObj(), event.getResult() );
        }
    }

    // Poll soak test callback.
    public void pollSoakTestCB( Object data, Object elemObj, Integer stateObj )
    {
        // Lets see what we got.
        stateObj.intValue();

        // Get Info.
        NMSizingElement sizingObj = (NMSizingElement) elemObj;

        // Gets the number of units on the modelled device.
        int numUnits = sizingObj.getNumUnits( );

        if( s_logger.isEnabledFor( Level.DEBUG ) )
        {
            s_logger.log( Level.DEBUG, "numUnits: " + numUnits );
        }

        // Get the info on all units in the model.
        for( int i = 1; i <= numUnits; i++ )
        {
            DRUnitInfo unitInfo = sizingObj.getUnitInfo( i );

            if( unitInfo != null )
            {
                if( s_logger.isEnabledFor( Level.DEBUG ) )
                {
                    s_logger.log( Level.DEBUG, "unitInfo: " + unitInfo.toString( ) );
                }

                int numPorts = sizingObj.getNumPorts( unitInfo );

                if( s_logger.isEnabledFor( Level.DEBUG ) )
                {
                    s_logger.log( Level.DEBUG, "numPorts: " + numPorts );
                }

                DRPortInfo[] portList = sizingObj.getPortsInfo( unitInfo );

                // If we get the ports information print it out.
                if( portList != null )
                {
                    for( int j = 0; j < portList.length; j++ )
                    {
                        if( s_logger.isEnabledFor( Level.DEBUG ) )
                        {
                            s_logger.log( Level.DEBUG, "portInfo: " + portList[j].toString( ) );
                        }
                    }
                }
            }
        }

        // Start the poll soak test again.
        pollSoakTest( sizingObj );
    }

    //+ --------------------------------------------------------------- +
    //| End of Event Handlers                                             |
    //+ --------------------------------------------------------------- +
    /**
     * Main method.
     */
    public static void main( String[] args )
    {
        // Make sure we first initialise the logging system.
        LoggingConfigurator.getInstance().initialiseLogging();

        // Get the IP address of the device whose Node Model is being tested.
        String ipAddress = args[0];

        // Create the Node Model test.
        new NMTest( ipAddress );
    }

    /**
     * Command to initialise the Node Model Test Server.
     */
    class InitialiseEvent extends CMCommand
    {
        /**
         * Construct an InitialiseEvent command.
         */
        public InitialiseEvent( CMCommandQueue queue )
        {
            super( queue );
        }

        /**
         * Run the InitialiseEvent command.
         */
        public void runCommand( )
        {
            // Complete the Test Server initialisation.
            initialise( );
        }
    }




    /**
     * Method to load a specified class.
     *
     * The class name to load is specified using binary notation, not source notation. 
     * This means you must specify inner and outer classes using this notation: 
     *	('a.b.Outer$Inner)'. 
     *
     * @param className class name in binary notation
     * @return class
     */
    static Class loadClass( String className )
    {
        try
        {
            // The checked ClassNotFoundException becomes an unchecked NoClassDefFoundError so this
            // method can be called from a static field initializer.
            return Class.forName( className );
        }
        catch( ClassNotFoundException exc )
        {
            throw new NoClassDefFoundError( exc.getMessage( ) );
        }
    }
}
