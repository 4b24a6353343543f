package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.command.CMEvent;
import com.calvavex.wsd.tns.server.framework.command.CMEventInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Element factory which instantiates objects looked up from an inventory file.
 */
public class NMElementFactory extends NMAbstractElementFactory
        implements Observer, CMEventInterface, NWSnmpEventInterface {
    private static Logger s_logger = Logger.getLogger(NMElementFactory.class.getName());
    protected NWNetworkAccessInterface m_networkIf;
    protected String m_mibName;
    protected CMCommandQueue m_cbQueue;
    protected DBDatabaseAccessInterface m_db;
    protected DTDeviceTypesInterface m_dt;
    protected DRNodeInfo m_currNodeInfo;
    protected boolean m_bNwAccessEnabled;
    protected NMAbstractElementFactory m_currSubFactory;
    protected NMDefaultElementSubFactory m_defaultElemSubFactory;
    protected Vector m_defElements;
    protected Vector m_nodeElements;
    
    // directory containing the factory and the inventory file
    static final String FACTORY_DIRNAME = "NMElementFactory";
    // name of inventory file for this factory
    static final String FACTORY_INVFILE = "NMElementFactory.fiv";
    // factory State - waiting for the node elements
    static final int GET_NODE_ELEMS = 100;
    // factory State - waiting for the default elements
    static final int GET_DEF_ELEMS = 101;
    // name of the SNMP attribute used to get the factory file entry
    final static String FACTORY_ATTR = "sysObjectID";
    // Supress diagnostic outputs
    final static boolean m_displayDiags = false;
    //Generic Sub Factory Class String
    private static final String GENERIC_SUB_FACTORY =
        "com.calvavex.wsd.tns.server.nodemodel.NMGenericElementSubFactory";


    /**
     * Constructor for the instantiation factories. Instantiates objects for
     * the entries in the inventory file seperating the elements of the model
     * into seperate factories
     *
     * @throws FileNotFoundException If inventory file not located.
     * @throws IOException If inventory file error.
     * @throws NMInvSyntaxException If error in inventory file which
     * doesn't allow a file to be used.
     */
    public NMElementFactory()
            throws FileNotFoundException, IOException, NMInvSyntaxException {
        super(FACTORY_DIRNAME, FACTORY_INVFILE);
        // Starts in GET_DEF_ELEMS because the default sub-factory is queried first below. update()
        // moves to GET_NODE_ELEMS when that sub-factory signals completion with a null argument.
        m_factoryState = GET_DEF_ELEMS;
        m_defElements = new Vector();
        m_nodeElements = new Vector();

        // Image creation for default images.
        // We hold a reference to the factory so that it doesn't get cleaned up.
        m_defaultElemSubFactory = new NMDefaultElementSubFactory();
        // The observer must be registered before getElements, or notifications sent during the
        // call are lost.
        m_defaultElemSubFactory.addObserver(this);
        m_defaultElemSubFactory.getElements(null,null,false);

        // get the callback queue
        CRController cr = CRController.getController();
        m_cbQueue = cr.getSystemQueue();

        // Create an instance of a network access object. This is used for getting
        // the sysobjectid.
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        m_networkIf = (NWNetworkAccessInterface) cf.getComponent(
                "com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);

        // get a handle on the device types and the
        // corresponding component name
        m_dt = (DTDeviceTypesInterface) cf.getComponent(
                "com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
        // Used both by createRequest and by the symbolic sysOID lookup in getSubFactory.
        m_mibName = "default";
    }

    /**
     * Gets the elements for this device. This will always return default
     * elements even if data caching is turned off. <br>
     * Call this function from a reasonable thread context since it may block
     * for a long time (i.e., don't freakout the CMController or the GUI.
     *
     * @param db
     *            A handle to the database.
     * @param nodeInfo
     *            A handle to the node information for the device whose elements
     *            have been requested.
     * @param bNwAccessEnabled
     *            True if network access is enabled, false otherwise.
     */
    public void getElements(DBDatabaseAccessInterface db,
                            DRNodeInfo nodeInfo, boolean bNwAccessEnabled) {
        // stash away what we were passed
        m_db = db;
        // createRequest and getSubFactory read these fields, so they must be set before either
        // path below starts.
        m_currNodeInfo = nodeInfo;
        m_bNwAccessEnabled = bNwAccessEnabled;
        // Start a fresh list; the one handed to the client by an earlier call stays untouched.
        m_nodeElements = new Vector();

 		// Get the sysObjectID for the node so we can instantiate specific
        // element classes

        DTDeviceTypeInfo dtInfo = m_dt.getDeviceType(nodeInfo.getSysObjectID());

        // With network access off, or when the device type has a zero node-model flag, no SNMP get
        // is made. handleCommand then continues with the sysOID stored in the node info.
        if (!bNwAccessEnabled || (dtInfo.getCreateNodeModel() == 0)) {
            // Queue the event to run on a different thread.
            CMEvent event = new CMEvent(this, m_cbQueue);
            event.execute();
        } else {
            NWRequest facAttrReq = createRequest();
            facAttrReq.addAttribute(
                    FACTORY_ATTR, 0, "0", null, 0);
            // The reply arrives on m_cbQueue through handleSnmpEvent, which passes it to
            // initialGetCallBack.
            m_networkIf.get(null,this,m_cbQueue,facAttrReq,null);
        }
    }

    /**
     * Processes a result of an SNMP get issued by the getElements() call.
     *
     * @param req
     *            The request originally submitted. The request should be used
     *            to get attribute data.
     * @param instanceInfo
     *            User-defined information to aid in interpreting the request
     *            results. It is lost by the node model, so it should only be
     *            used to enable quick processing of the response.
     */
    public void initialGetCallBack(NWRequest req, Object instanceInfo) {
        // Get the sysObjectID (this is used to instantiate our real model element).
        NWValueInfo valInfo = new NWValueInfo();
        req.getValue(FACTORY_ATTR, 0, "0", valInfo);
        // A missing raw value becomes null and takes the "no sysObjectID" branch of getSubFactory.
        String sysObjectId = (valInfo.getRawValue() == null ? null
                : valInfo.getRawValue().toString());
        getSubFactory(sysObjectId);
    }

    private void getSubFactory(String nodeSysObjId) {
        String subFactoryClassName = null;
        Class subFactoryClass = null;
        Object instanceObj = null;
        // Clear the outcome code left by an earlier call, unless default elements are still loading.
        if (m_factoryState != GET_DEF_ELEMS) {
            m_factoryState = GET_NODE_ELEMS;
        }

        // A null or empty sysOID skips sub-factory creation entirely. State becomes 2 and only
        // default elements are reported.
        if ((nodeSysObjId != null) && (nodeSysObjId.length() > 0)) {
            String dbSysObjId = m_currNodeInfo.getSysObjectID();
            // check to ensure that the sysOID we got from the device matches
            // what is stored in the database.  We don't want to use
            // the wrong factory simply because the right device sent us a
            // bogus response.
            boolean bMatch = false;
            if (dbSysObjId != null) {
                if (nodeSysObjId.equals(dbSysObjId)) {
                    bMatch = true;
                } else if ((dbSysObjId.length() > nodeSysObjId.length())
                         && dbSysObjId.endsWith(".0")) {
                    if (dbSysObjId.startsWith(nodeSysObjId)) {
                        nodeSysObjId = dbSysObjId;
                        bMatch = true;
                    }
                }
            }

            if (bMatch) {
                // The value matches, get the symbolic value if possible using
                // the supplied vector of fully-qualified MIB/Node names to
                // which request() was called. If no symbolic name is found, use
                // the numeric value rather than fail the getElements() call...
                // the inventory file might instead have numeric entries.
                NWObjectID objId = new NWObjectID(nodeSysObjId);
                String[] mibNames = new String[1];
                mibNames[0] = m_mibName;
                // A failed symbolic lookup leaves the numeric sysOID as the inventory key.
                String objIdNodeName = objId.getMibNodeName(
                        NWRequest.createMibList(mibNames));
                if (objIdNodeName != null) {
                    nodeSysObjId = objIdNodeName;
                }
                subFactoryClassName = m_invFile.getInventoryValue(nodeSysObjId);

                /*Devices with either of these capability bits have no
                inventory file entries and use the generic sub-factory.*/

				if (subFactoryClassName == null) {
					int capabilities = m_currNodeInfo.getCapabilities();

					if (((capabilities & 0x10) == 0x10)
							|| ((capabilities & 8) == 8)) {
						subFactoryClassName = GENERIC_SUB_FACTORY;
					} else {
						if (s_logger.isEnabledFor(Level.DEBUG)) {
							s_logger.debug("No sizing element for device "
									+ m_currNodeInfo.getName() + " with sysOID "
									+ nodeSysObjId + " in inventory file "
									+ FACTORY_INVFILE);
						}
						m_factoryState = ERR_NOT_SUPPORTED;
					}
				}
                
                // State 4 means neither an inventory entry nor the generic sub-factory applied, so
                // no class is loaded.
                if (m_factoryState != ERR_NOT_SUPPORTED) {
                    // Create an instance of the sub class. This should be the right
                    // object.
                    try {
                        // The class needs an accessible no-argument constructor. Any failure sets
                        // state 5 and leaves instanceObj null.
                        subFactoryClass = Class.forName(subFactoryClassName);
                        try {
                            instanceObj = subFactoryClass.newInstance();
                        } catch (Exception e2) {
                            if (s_logger.isEnabledFor(Level.ERROR)) {
                                s_logger.log(
                                        Level.ERROR,
                                        "initialGetCallBack: "
                                        + "Unable to instantiate object of class "
                                        + subFactoryClassName + ".", e2);
                            }
                            m_factoryState = ERR_LOADING_CLASS;
                        }
                    } catch (ClassNotFoundException e1) {
                        if (s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(
                                    Level.ERROR, "initialGetCallBack: "
                                    + "Unable to load class "
                                    + subFactoryClassName + ".", e1);
                        }
                        m_factoryState = ERR_LOADING_CLASS;
                    }
                }
            } else {
                // The device sysOID differs from the one in the database.
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(
                            Level.ERROR,
                            "The device sysOID ("
                            + nodeSysObjId
                            + ") does not match the database nodeInfo sysOID ("
                            + m_currNodeInfo.getSysObjectID()
                            + ") for "
                            + m_currNodeInfo.getName() + ".");
                }
                m_factoryState = ERR_INVALID_NODE_INFO;
            }
        } else {
            // we weren't able to get the sysObjectID.
            // This probably means that we have a bad community string or
            // that we don't have networkAccess enabled (connectivityTest
            // worked, but SNMP didn't).  We'll allow this to be nonfatal
            // so that we can see the node model elements we know about
            if (s_logger.isEnabledFor(Level.ERROR)) {
                String nodeName =
                    (m_currNodeInfo == null ? "NULL"
                     : m_currNodeInfo.getName());
                String read =
                    (m_currNodeInfo.getMgmtInfo() == null ? "NULL"
                     : m_currNodeInfo.getMgmtInfo().getSnmpRead());
                s_logger.log(Level.ERROR,"Failed to get sysObjectID for " + nodeName + " with \"" + read + "\" community string.");
            }
            m_factoryState = ERR_TIMEOUT;
        }

        try {
            // Assigned even when instanceObj is null, so a sub-factory from an earlier call is
            // dropped and the error path below is taken.
            m_currSubFactory = (NMAbstractElementFactory) instanceObj;
        } catch (ClassCastException e3) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(
                        Level.ERROR,
                        "initialGetCallBack: class " + subFactoryClassName
                        + "is not dervived from NMElement.", e3);
            }
            m_factoryState = ERR_LOADING_CLASS;
        }

        // We've got the object we want start element creation.
        if (m_currSubFactory != null) {
            // Registering first ensures every batch and the final null notification reach update()
            // in GET_NODE_ELEMS state.
            m_currSubFactory.addObserver(this);
            m_currSubFactory.getElements(m_db,m_currNodeInfo,m_bNwAccessEnabled);
        } else {
            // With no sub-factory, the client gets only default elements, and m_factoryState keeps
            // the code set above.
            informClient();
        }
    }

    /**
     * Recieves notification that element loading is complete.
     *
     * @param obj Reference to object that called method.
     * @param arg Vector of elements.  Null if no elements.
     */
    public void update(Observable obj, Object arg) {
        Vector elemList = (Vector) arg;
        // A null argument marks the end of a sub-factory's output. Its base-dir entries are merged
        // into this factory's map, and matching contexts are overwritten.
        if (arg == null) {
            Hashtable elementBaseDirInfo
                = ((NMAbstractElementFactory)obj).getElementBaseDirInfo();
            Enumeration enumKeys = elementBaseDirInfo.keys();
            while (enumKeys.hasMoreElements()) {
                NMContext context = (NMContext)enumKeys.nextElement();
                m_elementBaseDirInfo.put(context,elementBaseDirInfo.get(context));
            }
        }

        switch (m_factoryState) {
            case GET_NODE_ELEMS:
                if (arg != null) {
                    for (int i = 0;i < elemList.size();i++) {
                        m_nodeElements.addElement(elemList.elementAt(i));
                    }
                } else {
                    // The subfactory gave us all of the elements it was
                    // going to give us. Fetch the state of the subfactory.
                    m_factoryState = m_currSubFactory.getFactoryState();
                    // stuff complete. we can tell the client about this.
                    informClient();
                }
                break;

            case GET_DEF_ELEMS:
                if (arg != null) {
                    for (int i = 0;i < elemList.size();i++) {
                        m_defElements.addElement(elemList.elementAt(i));
                    }
                } else {
                    // set the factoryState so that we can get the proper
                    // value for defaultElement errors.
                    m_factoryState = GET_NODE_ELEMS;
                }
                break;

            default:
                // We shouldn't get here
                // if we got an unknown factory state
                break;
        }
    }

    // Let the client know that we have all of the elements
    // that we want to tell about.
    private void informClient() {
        // add any nodeElements that dont originate from default elements.
        // build a list of all interface names which are implemented by the
        // node elements.
        Vector nodeElemInterfaces = new Vector();
        // These checks only log. The merge and notification below happen in every case.
        if (m_defElements.size() == 0) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(
                        Level.ERROR,
                        "informClient: No Default Elements were loaded.");
            }

            if (m_nodeElements.size() == 0) {
                if (s_logger.isEnabledFor(Level.WARN)) {
                    s_logger.log(
                            Level.WARN,
                            "informClient: No Standard Elements were loaded.");
                }
            }
        } else {
            if (m_nodeElements.size() == 0) {
                if (s_logger.isEnabledFor(Level.WARN)) {
                    s_logger.log(Level.WARN, "informClient: No standard "
                            + "Elements loaded. Default Elements used "
                            + "instead.");
                }
            }
        }

        for (int i = 0;i < m_nodeElements.size();i++) {
            NMElement currElem = (NMElement)m_nodeElements.elementAt(i);
            Vector elemInterfaces = currElem.getInterfaceNames();
            Enumeration e = elemInterfaces.elements();
            while (e.hasMoreElements()) {
                nodeElemInterfaces.addElement(e.nextElement());
            }
        }

        // A default element is added if any one of its interfaces is missing among the node
        // elements. Example: a default implementing A and B is added when node elements cover only
        // A, even though it also provides A.
        for (int i = 0;i < m_defElements.size();i++) {
            NMElement currElem = (NMElement)m_defElements.elementAt(i);
            Vector defElemInterfaces = currElem.getInterfaceNames();
            for (int j = 0;j < defElemInterfaces.size();j++) {
                if (nodeElemInterfaces.contains(defElemInterfaces.elementAt(j))
                        == false) {
                    // add the default element if one of its interfaces
                    // is not implemented by any node element; add it
                    // only once.
                    m_nodeElements.addElement(currElem);
                    break;
                }
            }
        }

        // The delivered list is m_nodeElements itself, now holding the node elements plus any
        // qualifying defaults.
        invokeDefNotificationProtocol(m_nodeElements);
    }

    /**
     * Create an SNMP request to pass to the get(). This is done so that the
     * correct type of NWRequest object is passed.
     *
     * @return The request. NWRequest.invalidate() should be called when this
     * object is no longer needed.
     * @see com.calvavex.wsd.tns.server.network.NWRequest
     */
    public NWRequest createRequest() {
        // Bound to whatever node info getElements stored last.
        return new NWRequest(m_mibName,m_currNodeInfo);
    }

    /**
     * The method which is called back if a command has been executed. This
     * function is invoked via command queuing, an orderly way of picking up
     * commands. This method is called by the queue.
     *
     * @param event
     *            The command that was executed in generic events.
     */
    public void handleCommand(CMEvent event) {
        // The stored sysOID is compared with itself in getSubFactory, so it matches unless it is
        // null or empty.
        getSubFactory(m_currNodeInfo.getSysObjectID());
    }

    /**
     * Handles responses received from network access requests. This method
     * is called by the queue.
     *
     * @param event
     *            The command that was executed in network events.
     */
    public void handleSnmpEvent(NWSnmpEvent event) {
        NWRequest req = event.getRequest();
        // No instance info is kept for SNMP replies, so null is passed.
        initialGetCallBack(req,null);
    }

    /**
     * Main method for testing this.  Typically used inside a debugger with a breakpoint
     * at the line that the callback method is invoked to inspect the data structures.
     */
    public static void main(String[] args) {
        LoggingConfigurator.getInstance().initialiseLogging();
        try {
            // instantiate and get the entries
            NMElementFactory testObj = new NMElementFactory();
            DRNodeInfo nodeInfo = new DRNodeInfo();
            Vector ipList = new Vector();
            DRIpAddressInfo ipInfo = new DRIpAddressInfo();
            DRIpAddress drIpAddress = new DRIpAddress();
            drIpAddress.setValue("203.0.113.45");
            ipInfo.setIpAddress(drIpAddress);
            ipList.addElement(ipInfo);
            nodeInfo.setIpAddresses(ipList);
            DRMgmtInfo mgmtInfo = new DRMgmtInfo();
            mgmtInfo.setSnmpRead("public");
            nodeInfo.setMgmtInfo(mgmtInfo);
            testObj.getElements(null,nodeInfo,true);
        } catch (Exception e1) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "main: test run failed.", e1);
            }
        }
    }
}
