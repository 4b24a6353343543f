package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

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
 * This class provides the main interface to the node model. An object of this
 * type is constructed for each node for which model access is required. It provides a means
 * of accessing the element interfaces that are available from the node.
 */
public class NMModel implements Observer {

    /**
     * Instance of logger for this class
     */
    private static Logger s_logger = Logger.getLogger(NMModel.class.getName());

    /**
     * Reference to the DBDatabaseAccessInterface
     */
    protected DBDatabaseAccessInterface m_db;

    /**
     * Reference to the DRNodeInfo
     */
    protected DRNodeInfo m_nodeInfo;
    
    /**
     * Reference to the object to be notified when the model is ready
     */
    protected NMModelCBInterface m_modelCB;

    /**
     * Result code: the node model is ready and the request succeeded
     */
    public static final int NO_ERROR = 1;

    /**
     * Result code: a request timeout occurred
     */
    public static final int ERR_TIMEOUT = 2;

    /**
     * Result code: the node information is invalid
     */
    public static final int ERR_INVALID_NODE_INFO = 3;

    /**
     * Result code: the requested operation is not supported
     */
    public static final int ERR_NOT_SUPPORTED = 4;

    /**
     * Result code: there was an error instantiating the element
     */
    public static final int ERR_LOADING_CLASS = 5;

    /**
     * Result code: the specified interface doesn't exist for the platform
     */
    public static final int ERR_NO_SIZING_IF = 6;

    /**
     * An incorrect number of Entries in a subelement's configuration array
     * object was entered, or values entered for some settings were inconsistent
     * - i.e. Min Value > Max Value, or Default not within Min and Max range.
     */
    public static final int ERR_INVALID_CONFIG = 7;

    /**
     * Internal state, indicating that the model is ready for interface
     * requests. Note that this differs from NO_ERROR, which indicates both that
     * the node model is ready and the request succeeded.
     */
    public static final int MODEL_READY = 1;

    /**
     * Name of the node model changed sink interface
     */
    public static final String NODE_MODEL_CHANGED_SINK = "NMNodeModelChangedSink";

    /**
     * The aggregate element factory. Used to obtain the list of aggregate
     * elements available for the node
     */
    protected NMAggregateElementFactory m_aggElementFactory;

    /**
     * The standard Element Factory. Used to obtain the list of low-level
     * elements available for the node
     */
    protected NMElementFactory m_stdElementFactory;

    /**
     * Used to indicate whether network access is available to the device
     * associated with this node.
     */
    protected boolean m_bNwAccessEnabled;

    /**
     * The state of the node model
     */
    protected int m_containerState;

    /**
     * The number of pending notifications from the element initialisations before the model is ready.
     */
    protected int m_pendingInitNotifications = 0;

    /**
     * Symbolic representation of list of aggregate elements object state.
     */
    static final int GET_AGG_ELEMS = 100;

    /**
     * Symbolic representation of list of standard elements object state.
     */
    static final int GET_STD_ELEMS = 101;

    /**
     * Symbolic representation of standard element initialisation state
     */
    static final int INIT_ELEMS = 102;

    /**
     * The map of aggregate interface objects discovered
     */
    NMElemInterfaceMap m_aggElementIfMap;

    /**
     * The map of standard interface objects discovered
     */
    NMElemInterfaceMap m_stdElementIfMap;

    /**
     * The list of aggregate interface objects discovered
     */
    Vector m_aggElements;

    /**
     * The set of standard interfaces discovered
     */
    Vector m_stdElements;

    /** 
     * Constructor
     * 
     * Constructs an object encapsulating the parameters necessary to model a node. Constructs the standard 
     * and aggregate element factories and starts the discovery of aggregate elements. The results of the 
     * discovery are available in the node model via the getInterface() function. Once the aggregate 
     * elements have been obtained, the standard elements are requested. When the node model is fully 
     * built it notifies the object designated by modelCB. If the standard element factory cannot be 
     * constructed, the model enters the ERR_LOADING_CLASS state and modelCB is notified.
     * 
     * @param db reference to DB database access interface
     * @param nodeInfo node info for use when polling nodes
     * @param bNwAccessEnabled indicates network access is enabled
     * @param modelCB reference to init completion callback object
     */
    public NMModel(DBDatabaseAccessInterface db, DRNodeInfo nodeInfo,
            boolean bNwAccessEnabled, NMModelCBInterface modelCB) {
        // Initialise state variables
        m_db = db;
        m_nodeInfo = nodeInfo;
        m_modelCB = modelCB;
        boolean loggingAtError = false;
        if (s_logger.isEnabledFor(Level.ERROR)) {
        	loggingAtError = true;
        }
        m_bNwAccessEnabled = bNwAccessEnabled;
        // The state must be GET_AGG_ELEMS before either factory exists. The check after the try
        // block relies on it differing from ERR_LOADING_CLASS, and update() reads an early
        // aggregate result in this state.
        changeState(GET_AGG_ELEMS, false);

        // Construct standard element factory.
        try {
            m_stdElementFactory = new NMElementFactory();
            // The model observes both factories, and update() ignores which Observable called it.
            // The current state alone decides how a notification is read.
            m_stdElementFactory.addObserver(this);
        } catch (FileNotFoundException e1) {
			if (loggingAtError) {
				s_logger
						.log(
								Level.ERROR,
								"NMModel failed to construct NMElementFactory object: "
										+"Factory Inventory File not Found.",
								e1);
			}
			// This notifies the callback from inside the constructor, before the maps, lists and
			// aggregate factory exist. In this state getInterface() and getElementBaseDir() return
			// null, and so does getStdElementMap().
			changeState(ERR_LOADING_CLASS, true);
        } catch (IOException e2) {
			if (loggingAtError) {
				s_logger
						.log(
								Level.ERROR,
								"NMModel failed to construct NMElementFactory object: "
										+"An IO Error occurred reading the Factory Inventory File.",
								e2);
			}
			changeState(ERR_LOADING_CLASS, true);
        } catch (NMInvSyntaxException e3) {
			if (loggingAtError) {
				s_logger
						.log(
								Level.ERROR,
								"NMModel failed to construct NMElementFactory object: "
										+"Factory Inventory File Syntax Error (" + e3.getMessage() + ").",
								e3);
			}
			changeState(ERR_LOADING_CLASS, true);
        }

        // A factory failure above skips discovery entirely, so no notification follows the
        // ERR_LOADING_CLASS one.
        if (m_containerState != ERR_LOADING_CLASS) {
            // Instantiate the observer map
            m_aggElementIfMap = new NMElemInterfaceMap();
            m_stdElementIfMap = new NMElemInterfaceMap();

            // Instantiate the element list objects
            m_aggElements = new Vector();
            m_stdElements = new Vector();

            // Construct aggregate element factory.
            m_aggElementFactory = new NMAggregateElementFactory();
            m_aggElementFactory.addObserver(this);
            // The maps and lists must exist before this call, since the factory may report
            // elements through update() before it returns. A null report ends the aggregate phase
            // and starts the standard element request.
            m_aggElementFactory.getElements(db, nodeInfo, bNwAccessEnabled);
        }
    }

    /** 
     * getInterface
     * 
     * Used by the clients of the NM subsystem to see the interfaces supported by the node model. 
     * Equivalent to getInterface(ifName, context, true).
     * 
     * @param ifName
     *            subelement name to search for
     * @param context
     *            context of subelement being searched for
     * @return
     *            The interface for the element, or null if it cannot be found 
     *            or the model is not in a ready state.
     */
    public NMInterface getInterface(String ifName, String context) {
        return getInterface(ifName, context, true);
    }

    /** 
     * getInterface
     * 
     * Used by the clients of the NM subsystem to see the interfaces supported 
     * by the node model. The aggregate element map is searched first for an 
     * element with a matching ifName and context; if one is found it is 
     * returned only if it has subelements. Otherwise the standard element map 
     * is searched. If the defaults flag is false, an interface representing a 
     * default interface (i.e. the whole device) is not returned. A null value 
     * is returned if the model is not in the ready state.
     * 
     * @param ifName
     *            subelement name to search for
     * @param context
     *            context of subelement being searched for
     * @param bDefaults
     *            indicates whether default interfaces can be returned
     * @return
     *            The interface for the element, or null if it cannot be found,
     *            is an excluded default interface, or the model is not in a 
     *            ready state.
     */
    public NMInterface getInterface(String ifName, String context,
            boolean bDefaults) {
        NMInterface retInterface = null;
        NMElement srchElement = null;

        // Lookups are refused until the final state equals MODEL_READY. MODEL_READY shares the
        // value 1 with NO_ERROR.
        if (m_containerState != MODEL_READY)
            return null;

        // First check aggregate element list for an element with matching
        // ifName & context
        NMAggregateElement aggElement = (NMAggregateElement) m_aggElementIfMap
                .getElement(ifName, context);
        // An aggregate match with no subelements still hides any standard element with the same
        // name and context, and the result is then null. The standard map is consulted only when
        // no aggregate matches.
        if (aggElement != null) {
            if (aggElement.hasSubElements()) {
                srchElement = aggElement;
            }
        } else {
            srchElement = m_stdElementIfMap.getElement(ifName, context);
        }

        retInterface = srchElement;

        // With bDefaults false, a default interface is dropped after the lookup, not passed over
        // in favour of another match.
        if (bDefaults == false) {
            if ((retInterface != null) && retInterface.isDefault()) {
                retInterface = null;
            }
        }
        return retInterface;
    }

    /** 
     * getStdElementMap
     * 
     * Gets the set of standard interfaces available for the node 
     * that this model represents. Note that the map returned by this call is 
     * a reference to the interface map contained within the model.
     * 
     * @return
     *            The standard element map.
     */
    public NMElemInterfaceMap getStdElementMap() {
        return m_stdElementIfMap;
    }

    /**
     * Gets the element base directory registered with the standard element
     * factory for the first factory context that contains the given context.
     * 
     * @param context
     *            context of subelement being searched for
     * @return
     *            The base directory, or null if none is found or the model is not ready.
     */
    public String getElementBaseDir(String context) {
        String dir = null;

        if (m_containerState == MODEL_READY) {
            // Hashtable enumeration order is unspecified. If several factory contexts contain the
            // given one, which directory is returned is not fixed.
            Hashtable elementBaseDirInfo = m_stdElementFactory
                    .getElementBaseDirInfo();
            Enumeration enumKeys = elementBaseDirInfo.keys();
            // This acts as a while loop over the keys that stops at the first context containing
            // the argument. No match leaves dir null.
            verify: do {
                if (!(enumKeys.hasMoreElements()))
                    break verify;
                NMContext factoryContext = (NMContext) enumKeys.nextElement();
                if (factoryContext.contains(context)) {
                    dir = (String) elementBaseDirInfo.get(factoryContext);
                    break verify;
                }
            } while (true);
        }

        return dir;
    }

    /** 
     * update
     * 
     * Processes data from the element factories and elements into a coherent node model. The event 
     * data is a vector of NMElement objects, or null when a factory has finished. States progress 
     * through GET_AGG_ELEMS to GET_STD_ELEMS to INIT_ELEMS and finally to the state reported by the 
     * standard element factory. In INIT_ELEMS each notification from an initialised element decrements 
     * the pending count; when all elements have been initialised the creator is notified.
     * 
     * @param obj The observable that issued the update
     * @param arg The list (vector) of NMElement objects, or null
     */
    public void update(Observable obj, Object arg) {
        // The cast comes before the switch, so arg must be null or a Vector in every state. In
        // INIT_ELEMS its contents are not read, only counted.
        Vector elemList = (Vector) arg;

        switch (m_containerState) {
        // Elements received once the model is ready are added as
        // standard elements.
        case MODEL_READY:
            // Elements reported after the model is ready join only the standard map and list. They
            // are neither observed nor initialised here.
            if (arg != null) {
                for (int i = 0; i < elemList.size(); i++) {
                    NMElement currElem = (NMElement) elemList.elementAt(i);
                    currElem.setParentContainer(this);
                    m_stdElementIfMap.addElement(currElem);
                    m_stdElements.addElement(currElem);
                }
            }
            break;

        // Updates received while GetAggElements executing implies
        // Aggregate Element Factory has returned available set of
        // aggregate elements.
        case GET_AGG_ELEMS:
            if (arg != null) { // NMElement List not NULL
                for (int i = 0; i < elemList.size(); i++) {
                    NMElement currElem = (NMElement) elemList.elementAt(i);

                    // Set NMModel as parent container of each
                    // element.
                    currElem.setParentContainer(this);
                    m_aggElementIfMap.addElement(currElem);
                    m_aggElements.addElement(currElem);
                }
            } else {
                // An empty aggregate set is only logged. The state then changes to GET_STD_ELEMS
                // before the standard request is issued, so elements that factory reports, even
                // during the call, are filed as standard ones.
                if (m_aggElements.size() == 0) {
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR,
                                "No Aggregate Elements Found.", null);
                    }
                }

                // Change container state to indicate that a request
                // for standard elements must be performed.
                changeState(GET_STD_ELEMS, false);

                // Execute request on elementFactory
                m_stdElementFactory.getElements(m_db, m_nodeInfo,
                        m_bNwAccessEnabled);
            }
            break;

        // Object state indicates completion of aggregate
        // element node model build. Now we build standard
        // element model portion.
        case GET_STD_ELEMS:
            // If Element List not Null
            if (arg != null) {
                // Update each standard element.
                for (int i = 0; i < elemList.size(); i++) {
                    NMElement currElem = (NMElement) elemList.elementAt(i);

                    // Set NMModel as parent container of each
                    // element.
                    currElem.setParentContainer(this);
                    m_stdElementIfMap.addElement(currElem);
                    m_stdElements.addElement(currElem);
                }
            }
            // No object list - Factories have returned.
            else {
                // Change container state to indicate that
                // initialisation must be performed.
                changeState(INIT_ELEMS, false);

                // Initialise number of pending init
                // operation completion notifications.
                m_pendingInitNotifications = m_aggElements.size()
                        + m_stdElements.size();

                // With no elements no notification will follow, so the model completes here.
                if (m_pendingInitNotifications == 0) {
                    changeState(m_stdElementFactory.getFactoryState(), true);
                }

                // Execute init() on elements.
                for (int i = 0; i < m_aggElements.size(); i++) {
                    // The state and pending count are set before any init() call, and each element
                    // is observed before its init(). An element may notify synchronously, and its
                    // notification then lands in INIT_ELEMS and is counted. Example: 2 aggregate
                    // and 3 standard elements need 5 notifications.
                    NMElement currElem = (NMElement) m_aggElements.elementAt(i);
                    // Every notification from an observed element counts as one completion
                    // whatever its argument. Each element must therefore notify exactly once, or
                    // the count never lands on zero.
                    currElem.addObserver(this);
                    currElem.init(m_nodeInfo);
                }
                for (int i = 0; i < m_stdElements.size(); i++) {
                    NMElement currElem = (NMElement) m_stdElements.elementAt(i);
                    currElem.addObserver(this);
                    currElem.init(m_nodeInfo);
                }
            }
            break;

        // Object state indicates initialisation of objects
        // performing.
        case INIT_ELEMS:
            // Decrement notification count
            m_pendingInitNotifications--;
            // Initialisation is complete for all elements
            if (m_pendingInitNotifications == 0) {

                // Dump found elements
                if (s_logger.isEnabledFor(Level.DEBUG)) {
                    // The dump runs only at DEBUG and does not affect the state.
                    s_logger
                            .log(Level.DEBUG,
                                    "\n NMModel: Aggregate Elements Found:");
                    for (int i = 0; i < m_aggElements.size(); i++) {
                        NMElement currElem = (NMElement) m_aggElements
                                .elementAt(i);
                        Class currClass = currElem.getClass();
                        s_logger.log(Level.DEBUG, "Class: "
                                + currClass.getName());
                    }
                    s_logger.log(Level.DEBUG,
                            "\n NMModel: Standard Elements Found:");
                    for (int i = 0; i < m_stdElements.size(); i++) {
                        NMElement currElem = (NMElement) m_stdElements
                                .elementAt(i);
                        Class currClass = currElem.getClass();
                        s_logger.log(Level.DEBUG, "Class: "
                                + currClass.getName());
                        StringBuffer msgBuffer = new StringBuffer();

                        NMContext context = currElem.getContext();
                        Enumeration items = context.getItems();
                        msgBuffer.append("\tContext: ");

                        // Items are joined with ", ", for example "\tContext: a, b".
                        for (; items.hasMoreElements();) {
                            Object o = items.nextElement();
                            msgBuffer.append(o.toString());

                            if (items.hasMoreElements()) {
                                msgBuffer.append(", ");
                            }
                        }
                        s_logger.log(Level.DEBUG, msgBuffer.toString());
                    }
                }

                // The final state is whatever the standard element factory reports, and the
                // callback is notified either way. getInterface() and getElementBaseDir() work
                // only if that value equals MODEL_READY.
                changeState(m_stdElementFactory.getFactoryState(), true);
            }
            break;
        default:
            break;
        }
    }

    /** 
     * changeState
     * 
     * Sets the model state and optionally notifies the creator.
     * 
     * @param newState The new state of the node model
     * @param notifyCreator whether the model callback is notified of the new state
     */
    protected void changeState(int newState, boolean notifyCreator) {
        // The state is stored before the callback runs, so the callback sees the new state.
        // modelCB must be non-null whenever notifyCreator is true.
        m_containerState = newState;
        if (notifyCreator) {
            m_modelCB.modelReady(this, m_containerState);
        }
    }

    /** 
     * cancelAll
     * 
     * Cancels all pending element requests for this node made by the given client. 
     */
    public void cancelAll(NMElementEventInterface clientObj) {
        NMInterface interfaceObj;

        Vector interfaces = new Vector();

        // Cancel goes to each standard element, or instead to every aggregate element found under
        // one of its interface names with a null context.
        for (int i = 0; i < m_stdElements.size(); i++) {
            NMElement stdElement = (NMElement) m_stdElements.elementAt(i);
            boolean bFoundAggElement = false;
            Vector ifNameList = stdElement.getInterfaceNames();

            if (!ifNameList.isEmpty()) {
                for (int j = 0; j < ifNameList.size(); j++) {
                    String ifName = (String) ifNameList.elementAt(j);
                    NMElement aggElement = m_aggElementIfMap
                            .getElement(ifName, null);
                    if (aggElement != null) {
                        // The list holds each interface once, so an aggregate shared by several
                        // standard elements is cancelled once. Example: A (names x, y) and B (name
                        // x), with an aggregate X only under x, give one cancel on X and none on A
                        // or B.
                        if (!interfaces.contains(aggElement)) {
                            interfaces.addElement(aggElement);
                        }
                        bFoundAggElement = true;
                    }
                }
                if (!bFoundAggElement) {
                    if (!interfaces.contains(stdElement)) {
                        interfaces.addElement(stdElement);
                    }
                }
            }
            // Elements without interface names are logged as a warning.
            else {
                // Elements without interface names get no cancel call.
                if (s_logger.isEnabledFor(Level.WARN)) {
                    s_logger.log(Level.WARN, stdElement.getClass().getName()
                            + " does not implement a feature interface", null);
                }
            }
        }

        // Call cancel on objects in the list
        for (int i = 0; i < interfaces.size(); i++) {
            interfaceObj = (NMInterface) interfaces.elementAt(i);
            interfaceObj.cancel(clientObj);
        }
    }

    /** 
     * getDatabase
     * 
     * getter for db access interface
     * @return DB access interface
     */
    public DBDatabaseAccessInterface getDatabase() {
        return m_db;
    }

    /** 
     * getNodeInfo
     * 
     * getter for node information
     * @return DR Node information
     */
    public DRNodeInfo getNodeInfo() {
        return m_nodeInfo;
    }
}
