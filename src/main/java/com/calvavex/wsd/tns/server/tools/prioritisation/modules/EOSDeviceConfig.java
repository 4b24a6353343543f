package com.calvavex.wsd.tns.server.tools.prioritisation.modules;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationDetails;
import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary;
import com.calvavex.wsd.tns.server.tools.prioritisation.DeviceConfiguration;
import com.calvavex.wsd.tns.server.tools.prioritisation.PrioritisationHTTPException;
import com.calvavex.wsd.tns.server.tools.prioritisation.PrioritisationTNSInterface;
import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityAnalysisTool;
import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;
import com.calvavex.wsd.tns.server.tools.prioritisation.ProgressHandler;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationClassifier;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.CLILoginInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationDatabase;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.PrioritisationDatabase;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.QueueCharacteristics;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.RTSPApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ServerInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.CLIInputCorruptException;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.CLIParserBadListException;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.EOSAddressList;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.EOSClassifier;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.EOSClassifierList;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.EOSData;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.EOSDeviceControl;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.EOSDeviceInvalidIPException;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.EOSDevicePortControl;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.EOSNamedObject;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.EOSPolicy;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.EOSQoSFeatures;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.EOSQueueType;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.EOSServiceList;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.EOSServicePort;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.QueueTypeNotSupportedException;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.ScarecrowIPAddress;
import com.calvavex.wsd.tns.shelf.resource.VersionUtils;
import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * SysOidDeviceConfig for configuring EOS devices.
 *
 */
public class EOSDeviceConfig extends SysOidDeviceConfig {
    // the logger stream
    private static Logger s_logger = Logger.getLogger(EOSDeviceConfig.class.getName());

    // a name which uniquely identifies this device config module
    public static String NAME = "EOSDeviceConfig";

    // the thread which handles the device (re)configuration
    protected DeviceConfigurationThread m_configThread;


    /**
     * Constructor for the EOSDeviceConfig class which calls its parent, specifying the relevant EOS subclasses (EOS,
     * EOSResourceWarningGenerator), and passes its bundle name to the parent class.
     */
    public EOSDeviceConfig() {
        // The second argument is the bundle name. getBundleString lookups such as username,
        // password and agent.minimum depend on it.
        super("com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.EOS",
            "eos");
        // Set after the parent constructor, so it replaces any generator class the parent chose.
        m_resourceWarningGeneratorClass = com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.EOSResourceWarningGenerator.class;
    }

    /**
     * Initialises all bundled data, such as modules, plugins, etc. Sets the class data.
     *
     * @return whether or not the initialisation was successful
     */
    public boolean initialiseModule() {
        // call the parent method
        if (super.initialiseModule()) {
            // get a reference to the priority analysis tool
            PriorityAnalysisTool tool = PriorityAnalysisTool.getTool();

            // if the class data has not been set yet
            if (tool.getClassData(NAME) == null) {
                // create a new EOSData instance
                EOSData data = new EOSData(getBundleString("username"), getBundleString("password"));

                // get the scarecrow database
                PrioritisationDatabase oldDB = ExtendedPrioritisationDatabase.getDatabase().getScarecrowDatabase();

                // if the database was found
                if (oldDB != null) {
                    // get login information
                    Vector logins = oldDB.getCliLoginInfoList();

                    // if there are login details in the old database
                    if (logins.size() > 0) {
                        // get the first login item
                        CLILoginInfo login = (CLILoginInfo)logins.get(0);

                        // set the username and password
                        data.setUsername(login.getUsername());
                        // Only the first stored login is used. It replaces the username and
                        // password taken from the bundle.
                        data.setPassword(login.getPassword());
                    }
                }

                // set the EOS data
                tool.setClassData(NAME, data);
            }

            // return that initialisation was successful
            return true;
        }

        // return that initialisation was not successful
        return false;
    }

    /**
     * Returns a list of supported nodes. This implementation analyses the device types and sets them in the EOS
     * data.
     *
     * @return a list of supported nodes
     */
    public ExtendedPrioritisationNodeInfo[] getSupportedDevices() {
        // call the parent method to get the list of supported devices
        ExtendedPrioritisationNodeInfo[] devices = super.getSupportedDevices();

        // get a reference to the priority analysis tool
        PriorityAnalysisTool tool = PriorityAnalysisTool.getTool();

        // get a reference to the TNS interface
        PrioritisationTNSInterface ifc = PrioritisationTNSInterface.getInterface();

        // create a new vector for storing the device types
        Vector types = new Vector();

        // for every supported device
        for (int i = 0; i < devices.length; i++) {
            // get the device type string
            String type = ifc.getNodeInfoDescription(devices[i]);

            // if the device type string is not present in the types vector
            if (!types.contains(type)) {
                // add the device type string to the types vector
                types.add(type);
            }
        }

        // get the EOS data from the priority analysis tool
        EOSData data = (EOSData)tool.getClassData(NAME);

        // update the types information in the EOS data
        data.setTypes(types);

        // update the class data in the tool
        tool.setClassData(NAME, data);

        // return all devices
        return devices;
    }

    /**
     * Returns the name of this prioritisation module.
     *
     * @return the name of this module
     */
    public String getModuleName() {
        // NAME is also the key under which this module's EOSData is stored in the tool.
        return NAME;
    }

    /**
     * Returns the version (integer) of this DeviceConfig module.
     *
     * @return the version (integer) of this module
     */
    public int getVersion() {
        return 1;
    }

    /**
     * Returns the minimum agent version for this DeviceConfig module to be supported.
     *
     * @return the minimum agent version for this module to be supported
     */
    public String getMinimumAgentVersion() {
        // The same bundle key is checked against each device's OS version in storeDeviceSettings,
        // together with agent.extra.
        return getBundleString("agent.minimum");
    }

    /**
     * Sets up reconfiguration of the devices for prioritisation.
     *
     * @param nodes    the devices to reconfigure
     * @param settings the application classification settings
     * @param handler  the progress handler which provides progress information
     */
    public void setupDevices(ExtendedPrioritisationNodeInfo[] nodes, HashMap settings, ProgressHandler handler) {
        // create the device configuration thread
        m_configThread = new DeviceConfigurationThread(this, nodes, handler, settings);

        // start the thread
        m_configThread.start();
    }

    /**
     * Aborts the device setup process.
     *
     * @return <code>true</code> if there were device configurations to abort, otherwise <code>false</code>
     */
    public boolean abortDeviceSetup() {
        // False when setupDevices has never been called.
        if (m_configThread != null) {
            // True only if some devices had not finished when the cancel was requested.
            return m_configThread.cancel();
        }

        return false;
    }

    /**
     * Gets the statuses of the devices.
     *
     * @return the statuses of the devices
     */
    public int[] getDeviceStatuses() {
        // Valid only after setupDevices has created the thread. The array can be read while the
        // thread is still running.
        return m_configThread.getStatuses();
    }

    /**
     * Gets details about the success of the configuration of the devices.
     *
     * @return details about the success of the configuration of the devices
     */
    public Vector getDeviceDetails() {
        // Valid only after setupDevices has created the thread.
        return m_configThread.getDetails();
    }

    /**
     * Adds the specified information to the given hash map of names and queue characteristics indexed by the given key.
     *
     * @param map the map to add information to
     * @param key the index key for storing the information
     * @param name the name to store
     * @param queue the corresponding queue characteristics which the name refers to, used in comparisons if an existing
     * queue is present
     */
    private void addQueueToMap(HashMap map, Object key, String name, QueueCharacteristics queue) {
        // if the queue is not currently in the map
        if (map.get(key) == null) {
            // add the new queue information to the map
            map.put(key, new NameAndQueue(name, queue));
        }
        // the queue is already in the map
        else {
            // get the existing queue
            NameAndQueue naq = (NameAndQueue)map.get(key);

            // if the new queue is more important than the existing one
            if (queue.isMoreImportantThan(naq.m_queue)) {
            // add the new queue information to the map
                map.put(key, new NameAndQueue(name, queue));
            }
        }
    }

    /**
     * Adds a policy to the given vector, unless it is already present in the list.
     *
     * @param policies the vector to add the policy to
     * @param classifier the classifier to use in the policy
     * @param queue the queue characteristics to use in generating the policy
     */
    private void addPolicyToList(Vector policies, EOSClassifierList classifier, QueueCharacteristics queue) {
        // declare a variable for storing the queue to assign to the resultant policy
        int q;

        // if low priority
        if (queue.getIeeeTag() < 3) {
            // select queue 3
            q = 3;
        }
        // if medium priority
        else if (queue.getIeeeTag() < 6) {
            // select queue 2
            q = 2;
        }
        // high priority
        else {
            // select queue 1
            q = 1;
        }

        // declare a variable for storing the resultant policy to add to the list
        EOSPolicy policy;

        // if the queue is of type 8
        if (queue.getType() == QueueCharacteristics.DROP) {
            // create a policy without DSCP information
            policy = new EOSPolicy(-1, classifier, 2, 2, 2, q, queue.getIeeeTag());
        }
        // otherwise
        else {
            // create a policy with both DSCP and IEEE information
            policy = new EOSPolicy(-1, classifier,
                2, 3,
                queue.getDscpTag() << 2, 252,
                3, queue.getDscpTag() << 2,
                252, q, queue.getIeeeTag());
        }

        // if the policy is not already present in the policies vector
        if (!policies.contains(policy)) {
            // add the policy to the vector
            policies.addElement(policy);
        }
    }

    /**
     * Converts the program settings into a form supported by the devices. The settings are returned in the form of an
     * object which is passed when storing the device settings. In this implementation, the device settings are
     * represented as an EOSDeviceSettings.
     *
     * @param applications the applications to prioritise
     * @param servers the servers to prioritise
     * @param subnets the subnets to prioritise
     * @return the settings which can be stored in (most or all of) the devices
     */
    public Object translateProgramSettings(Vector applications, Vector servers, Vector subnets) {
        // create the vector which to add the resulting policies to
        Vector policies = new Vector();

        // create hash maps for storing the DSCP, TCP, UDP and IP values for generating classifiers
        HashMap dscpMap = new HashMap();
        // These maps are keyed by port, IP protocol or DSCP number (Integer), and ipMap by address
        // string. Through addQueueToMap each key keeps the single most important name and queue,
        // so a port claimed by two applications goes to one policy only. On a tie the first one
        // added stays. A port range of 1000 to 1999 adds 1000 entries to a map, and protocol 2
        // adds them to both the TCP and UDP maps.
        HashMap tcpMap = new HashMap();
        HashMap udpMap = new HashMap();
        HashMap ipProtMap = new HashMap();
        HashMap ipMap = new HashMap();

        // create hash maps for storing the address lists, service lists and classifier lists to construct policies
        HashMap addressMap = new HashMap();
        // These maps are keyed by name: an application name, a server name or a DSCP pseudo name.
        // Every name that reaches classifierMap needs a matching entry in queueMap, because
        // addPolicyToList reads the queue for that name.
        HashMap serviceMap = new HashMap();
        HashMap classifierMap = new HashMap();

        // create a hash map for storing queue characteristics for each policy
        HashMap queueMap = new HashMap();

        // get an iterator for iterating through applications
        Iterator appsi = applications.iterator();

        // while there are more applications to process
        while (appsi.hasNext()) {
            // get the application at the head of the iterator
            ApplicationInfo app = (ApplicationInfo)appsi.next();

            // if the application is an RTSP application
            if (app instanceof RTSPApplicationInfo) {
                // if the application is prioritised
                if (app.getPriorityLevel() == PriorityLevelIfc.PRIORITISED) {
                    // get the queue characteristics for RTSP
                    QueueCharacteristics queue = ExtendedPrioritisationDatabase.getDatabase().getQueueCharacteristics(1,
                        app.getServiceLevel());

                    // if the queue characteristics was found
                    if (queue != null) {
                        // add the RTSP DSCP information to the DCSP map
                        addQueueToMap(dscpMap, new Integer(queue.getDscpTag()), app.getName(), queue);

                        // add the queue characteristics to the queue map
                        queueMap.put(app.getName(), queue);
                    }
                }
            }
            // the application is not an RTSP application
            else {
                // get the queue characteristics for this application
                QueueCharacteristics queue = ExtendedPrioritisationDatabase.getDatabase().getQueueCharacteristics(app.getPriorityLevel(),
                    app.getServiceLevel());

                // if the queue characteristics was found
                if (queue != null) {
                    // declare a variable for storing whether or not to store the queue information to the classifier
                    boolean storeQueue = false;

                    // get an iterator for iterating through the classifiers
                    Iterator appci = app.getClassifiers().iterator();

                    // while there are more classifiers to process
                    while (appci.hasNext()) {
                        // get the classifier at the head of the iterator
                        ApplicationClassifier appc = (ApplicationClassifier)appci.next();

                        // switch on the classifier protocol
                        switch (appc.getProtocol()) {
                            // if the protocol is TCP
                            case 0:
                                // for each port in the range
                                for (int port = appc.getMinPort(); port <= appc.getMaxPort(); port++) {
                                    // add the TCP port information to the TCP map
                                    addQueueToMap(tcpMap, new Integer(port), app.getName(), queue);
                                }

                                // flag that the queue information should be stored in the queue map
                                storeQueue = true;

                                // Port ranges are inclusive at both ends. A range where min is
                                // greater than max adds no ports but still sets storeQueue.
                                break;

                            // if the protocol is UDP
                            case 1:
                                // for each port in the range
                                for (int port = appc.getMinPort(); port <= appc.getMaxPort(); port++) {
                                    // add the UDP port information to the UDP map
                                    addQueueToMap(udpMap, new Integer(port), app.getName(), queue);
                                }

                                // flag that the queue information should be stored in the queue map
                                storeQueue = true;

                                break;

                            // if the protocol is TCP or UDP
                            case 2:
                                // for each port in the range
                                for (int port = appc.getMinPort(); port <= appc.getMaxPort(); port++) {
                                    // add the UDP port information to the UDP map
                                    addQueueToMap(udpMap, new Integer(port), app.getName(), queue);

                                    // add the TCP port information to the TCP map
                                    addQueueToMap(tcpMap, new Integer(port), app.getName(), queue);
                                }

                                // flag that the queue information should be stored in the queue map
                                storeQueue = true;

                                // A TCP-or-UDP classifier enters both maps, so it competes
                                // separately for each port in each protocol.
                                break;

                            // if the protocol is ICMP
                            case 3:
                                // ignore ICMP
                                break;

                            // if the protocol is DSCP
                            case 4:
                                // clone and adjust the queue to match the DSCP value
                                QueueCharacteristics dscpQ = new QueueCharacteristics(queue);
                                // Only the minimum port field is read as the DSCP value, and the
                                // maximum is ignored. The queue is cloned so that each DSCP value
                                // gets its own DSCP tag without changing the queue shared by the
                                // rest of the application.
                                dscpQ.setDscpTag(appc.getMinPort());

                                // create a pseudo name to identify the DSCP information stored in the map
                                String name = new StringBuffer().append(app.getName()).append("-*-DSCP(").append(
                                    appc.getMinPort()).append(")-*-").toString();

                                // store the DSCP queue under the pseudo name
                                queueMap.put(name, dscpQ);

                                // add the DSCP information to the DCSP map
                                addQueueToMap(dscpMap, new Integer(appc.getMinPort()), name, dscpQ);

                                // storeQueue is deliberately left unset because the DSCP queue is
                                // already stored under its pseudo name. For application "X" with
                                // DSCP 10 the name is "X-*-DSCP(10)-*-", so its classifier list,
                                // and therefore its policy, stays separate from X's own port-based
                                // policy.
                                break;

                            // if the protocol is a range or list of IP protocols
                            case 5:
                                // for each port in the range
                                for (int port = appc.getMinPort(); port <= appc.getMaxPort(); port++) {
                                    // add the IP protocol information to the IP protocol map
                                    addQueueToMap(ipProtMap, new Integer(port), app.getName(), queue);
                                }

                                // flag that the queue information should be stored in the queue map
                                storeQueue = true;

                                // IP protocol numbers reuse the min and max port fields of the
                                // classifier.
                                break;

                            // any other protocol
                            default:
                                // if Debug is enabled
                                if (s_logger.isEnabledFor(Level.DEBUG)) {
                                    // log a warning
                                    s_logger.log(Level.DEBUG, "!!!! Unknown application type !!!!");
                                }

                                // Unknown protocols are logged only at debug level and do not set
                                // storeQueue. An application with no other classifiers therefore
                                // gets no queue and no policy.
                                break;
                        }
                    }

                    // if the queue information should be stored in the queue map
                    if (storeQueue) {
                        // add the queue to the list
                        queueMap.put(app.getName(), queue);
                    }
                }
            }
        }

        // get an iterator for iterating through servers
        Iterator serversi = servers.iterator();

        // while there are more servers to process
        while (serversi.hasNext()) {
            // get the server at the head of the iterator
            ServerInfo server = (ServerInfo)serversi.next();

            // get the queue characteristics for this server
            QueueCharacteristics queue = ExtendedPrioritisationDatabase.getDatabase().getQueueCharacteristics(server.getPriorityLevel(),
                server.getServiceLevel());

            // if the queue characteristics was found
            if (queue != null) {
                // add the queue to the list
                queueMap.put(server.getName(), queue);

                // add the IP address information to the IP address map
                addQueueToMap(ipMap, server.getIpAddress(), server.getName(), queue);
            }
        }

        // for every DSCP value to specify
        Iterator keys = dscpMap.keySet().iterator();

        // while there are more elements to process
        while (keys.hasNext()) {
            // get the element at the head of the iterator
            Integer key = (Integer)keys.next();

            // get the entry using the key
            NameAndQueue naq = (NameAndQueue)dscpMap.get(key);

            // create a classifier for the DSCP value
            EOSClassifier classifier = new EOSClassifier();
            // DSCP values occupy the top six bits of the TOS byte. DSCP 46 shifted left by 2 gives
            // 184.
            classifier.setTos(key.intValue() << 2);
            // 252 is binary 11111100, so the low two bits of the TOS byte are ignored when
            // matching.
            classifier.setTosMask(252);

            // create a object for storing the classifier list
            EOSClassifierList list;

            // if no classifier list has been created for the name
            if ((list = (EOSClassifierList)classifierMap.get(naq.m_name)) == null) {
                // create a new classifier list
                list = new EOSClassifierList();
            }

            // add the classifier to the classifier list
            list.addClassifier(classifier);

            // update the classifier map with the updated classifier list
            classifierMap.put(naq.m_name, list);
        }

        // for every TCP port to specify
        keys = tcpMap.keySet().iterator();

        // while there are more elements to process
        while (keys.hasNext()) {
            // get the element at the head of the iterator
            Integer key = (Integer)keys.next();

            // get the entry using the key
            NameAndQueue naq = (NameAndQueue)tcpMap.get(key);

            // get a reference to any corresponding service list from the service map
            EOSServiceList service = (EOSServiceList)serviceMap.get(naq.m_name);

            // if the service list has not been created yet
            if (service == null) {
                // create the new service list
                service = new EOSServiceList();
            }

            // add the TCP port to the service list in both directions
            service.addPort(new EOSServicePort(key, key, 3, 5));
            // One service list is shared per name across every TCP port, UDP port and IP protocol
            // for that name, and each port also adds another classifier that refers to the same
            // growing list. For example, ports 80 and 443 give four port entries in one list and
            // two classifiers. HashMap key order means the order of ports in the list is not
            // defined.
            service.addPort(new EOSServicePort(key, key, 3, 6));

            // update the service map with the updated service list
            serviceMap.put(naq.m_name, service);

            // create the classifier for the service list
            EOSClassifier classifier = new EOSClassifier();
            // The classifier refers to the shared service list object rather than a snapshot, so
            // ports added later for the same name are visible through classifiers created earlier.
            classifier.setServiceList(service);

            // create a object for storing the classifier list
            EOSClassifierList list;

            // if no classifier list has been created for the name
            if ((list = (EOSClassifierList)classifierMap.get(naq.m_name)) == null) {
                // create a new classifier list
                list = new EOSClassifierList();
            }

            // add the classifier to the classifier list
            list.addClassifier(classifier);

            // update the classifier map with the updated classifier list
            classifierMap.put(naq.m_name, list);
        }

        // for every UDP port to specify
        keys = udpMap.keySet().iterator();

        // while there are more elements to process
        while (keys.hasNext()) {
            // get the element at the head of the iterator
            Integer key = (Integer)keys.next();

            // get the entry using the key
            NameAndQueue naq = (NameAndQueue)udpMap.get(key);

            // get a reference to any corresponding service list from the service map
            EOSServiceList service = (EOSServiceList)serviceMap.get(naq.m_name);

            // if the service list has not been created yet
            if (service == null) {
                // create the new service list
                service = new EOSServiceList();
            }

            // add the UDP port to the service list in both directions
            service.addPort(new EOSServicePort(key, key, 2, 5));
            // UDP entries use 2 where the TCP entries above use 3. Each port is again added with
            // both 5 and 6, into the same per-name list that the TCP loop may have started.
            service.addPort(new EOSServicePort(key, key, 2, 6));

            // update the service map with the updated service list
            serviceMap.put(naq.m_name, service);

            // create the classifier for the service list
            EOSClassifier classifier = new EOSClassifier();
            classifier.setServiceList(service);

            // create a object for storing the classifier list
            EOSClassifierList list;

            // if no classifier list has been created for the name
            if ((list = (EOSClassifierList)classifierMap.get(naq.m_name)) == null) {
                // create a new classifier list
                list = new EOSClassifierList();
            }

            // add the classifier to the classifier list
            list.addClassifier(classifier);

            // update the classifier map with the updated classifier list
            classifierMap.put(naq.m_name, list);
        }

        // for every IP protocol value to specify
        keys = ipProtMap.keySet().iterator();

        // while there are more elements to process
        while (keys.hasNext()) {
            // get the element at the head of the iterator
            Integer key = (Integer)keys.next();

            // get the entry using the key
            NameAndQueue naq = (NameAndQueue)ipProtMap.get(key);

            // get a reference to any corresponding service list from the service map
            EOSServiceList service = (EOSServiceList)serviceMap.get(naq.m_name);

            // if the service list has not been created yet
            if (service == null) {
                // create the new service list
                service = new EOSServiceList();
            }

            // add the IP protocol value to the service list
            service.addProtocol(key);

            // update the service map with the updated service list
            serviceMap.put(naq.m_name, service);

            // create the classifier for the service list
            EOSClassifier classifier = new EOSClassifier();
            // IP protocol numbers go into the same per-name service list as that name's TCP and
            // UDP ports, not into a list of their own.
            classifier.setServiceList(service);

            // create a object for storing the classifier list
            EOSClassifierList list;

            // if no classifier list has been created for the name
            if ((list = (EOSClassifierList)classifierMap.get(naq.m_name)) == null) {
                // create a new classifier list
                list = new EOSClassifierList();
            }

            // add the classifier to the classifier list
            list.addClassifier(classifier);

            // update the classifier map with the updated classifier list
            classifierMap.put(naq.m_name, list);
        }

        // for every IP address to specify
        keys = ipMap.keySet().iterator();

        // while there are more elements to process
        while (keys.hasNext()) {
            // get the element at the head of the iterator
            String key = (String)keys.next();

            // get the entry using the key
            NameAndQueue naq = (NameAndQueue)ipMap.get(key);

            // create a new object for storing the source and destination address
            EOSAddressList address;

            // if no address list has been created for the name
            if ((address = (EOSAddressList)addressMap.get(naq.m_name)) == null) {
                // create a new address list
                address = new EOSAddressList();
            }

            // add the IP address to the address list
            address.addAddress(new ScarecrowIPAddress(key));

            // update the address map with the updated address list
            addressMap.put(naq.m_name, address);

            // create two new classifiers, one for the source address and one for the destination address
            EOSClassifier classifierFrom = new EOSClassifier();
            // The address list is shared per name, so each further server IP for the same name
            // adds two more classifiers that point at the same list.
            EOSClassifier classifierTo = new EOSClassifier();

            // set the address in both classifiers
            classifierFrom.setAddrFrom(address);
            classifierTo.setAddrTo(address);

            // create a object for storing the classifier list
            EOSClassifierList classifier;

            // if no classifier list has been created for the name
            if ((classifier = (EOSClassifierList)classifierMap.get(naq.m_name)) == null) {
                // create a new classifier list
                classifier = new EOSClassifierList();
            }

            // add the classifiers to the classifier list
            classifier.addClassifier(classifierFrom);
            // The source classifier is added before the destination classifier, giving each
            // address two entries in the classifier list.
            classifier.addClassifier(classifierTo);

            // update the classifier map with the updated classifier list
            classifierMap.put(naq.m_name, classifier);
        }

        // for every object in the classifier map
        Iterator names = classifierMap.keySet().iterator();

        // while there are more elements to process
        while (names.hasNext()) {
            // get the element at the head of the iterator
            String name = (String)names.next();

            // add a policy to the list
            addPolicyToList(policies, (EOSClassifierList)classifierMap.get(name), (QueueCharacteristics)queueMap.get(name));
        }

        // return a new object containing all the resultant address lists, service lists and classifier lists
        return new EOSDeviceSettings(new Vector(addressMap.values()), new Vector(serviceMap.values()),
            new Vector(classifierMap.values()), policies);
    }

    /**
     * Stores the settings on the device. The settings are in the form of an object which must be constructed using the
     * translateProgramSettings() method.
     *
     * @param settings the settings to apply to the device
     * @param node     the node information of the node to reconfigure
     * @return a constant representing the result of the device configuration
     */
    public int storeDeviceSettings(Object settings, ExtendedPrioritisationNodeInfo node) {
        // declare a variable for storing return values
        int retCode = 1;

        // get a reference to the priority analysis tool
        PriorityAnalysisTool tool = PriorityAnalysisTool.getTool(false);

        // get a reference to the TNS interface
        PrioritisationTNSInterface tns = PrioritisationTNSInterface.getInterface();

        // get the IP address string of the node
        String ipAddress = tns.getNodeInfoIpAddress(node);

        // get the EOS data
        EOSData data = (EOSData)tool.getClassData(NAME);

        // get the username and password from the EOS data
        String username = data.getUsername();
        // The EOS data must already have been set by initialiseModule. Every device is configured
        // with these same credentials.
        String password = data.getPassword();

        // catch application exceptions
        try {
            // create a new object for accessing device data
            EOSDeviceControl controller = new EOSDeviceControl(ipAddress, username, password);

            // if the version of the agent is supported
            if (VersionUtils.isSupported(controller.getOSVersion(),
                getBundleString("agent.minimum"),
                getBundleMultiStringArray("agent.extra"))) {
                // cast the settings object to a EOSDeviceSettings
                EOSDeviceSettings eosSettings = (EOSDeviceSettings)settings;

                // get the port list
                Vector portList = controller.getPortList();

                // create a queue object, of the first queue type
                EOSQueueType queue = new EOSQueueType(1);

                // create a QoS features object
                EOSQoSFeatures features = new EOSQoSFeatures(3);

                // for each port in the port list
                Iterator ports = portList.iterator();

                // while there are more ports to process
                while (ports.hasNext()) {
                    // get the port at the head of the iterator
                    EOSDevicePortControl port = (EOSDevicePortControl)ports.next();

                    // catch queue exceptions
                    try {
                        // set the queue type
                        port.setQueueType(queue);

                        // set the queue interleave value to the default value
                        port.setDefaultQueueInterleave();

                        // set the QoS features
                        port.setQoSFeatures(features);
                    }
                    // catch queue exceptions
                    catch (QueueTypeNotSupportedException e) {
                        // remove the port from the port list
                        ports.remove();
                    }
                }

                // if there are ports to reconfigure
                if (portList.size() > 0) {
                    // reconcile device and defined objects

                    // get the address lists, service lists and classifier lists from the device
                    Vector storedAddressLists = controller.getAddressLists();
                    // The stored lists are read before any matching is done.
                    // matchClassifierReferences relinks classifiers read from the device to these
                    // list objects by name, so later matching compares against the same objects.
                    Vector storedServiceLists = controller.getServiceLists();
                    Vector storedClassifierLists = controller.getClassifierLists();

                    // Individual classifiers and policies have references to the individual address lists, service
                    // lists and classifier lists so that the names can be shared and so the ports can identify the
                    // correct objects to match. Their matching here maintains these references.
                    matchClassifierReferences(storedAddressLists, storedServiceLists, storedClassifierLists);

                    // get the desired address lists, service lists and classifier lists from the EOS device settings
                    Vector desiredAddressLists = eosSettings.getAddressLists();
                    // These vectors belong to the settings object that run() translates once and
                    // then passes to every device. Anything done to them while configuring one
                    // device carries over to the next.
                    Vector desiredServiceLists = eosSettings.getServiceLists();
                    Vector desiredClassifierLists = eosSettings.getClassifierLists();

                    // match the address lists from the device with the address lists defined in the
                    // EOSDeviceSettings object, so any similar names can be kept
                    controller.matchAddressLists(storedAddressLists, desiredAddressLists);

                    // match the lists from the device with the lists defined in the EOSDeviceSettings object, so any
                    // similar names can be kept
                    controller.matchServiceLists(storedServiceLists, desiredServiceLists);

                    // match the classifier lists from the device with the lists defined in the EOSDeviceSettings object,
                    // so any similar names can be kept
                    controller.matchClassifierLists(storedClassifierLists, desiredClassifierLists);

                    // allocate names for the desired objects
                    EOSNamedObject.allocateAllNames(desiredAddressLists, EOSAddressList.getPrefix());
                    // Names are allocated only after the match calls, so names already on the
                    // device can be kept where lists match.
                    EOSNamedObject.allocateAllNames(desiredServiceLists, EOSServiceList.getPrefix());
                    // Adding runs address, service, then classifier lists, and removal further
                    // down runs in reverse. Lists referred to by classifier lists are therefore
                    // added before them and removed after them.
                    EOSNamedObject.allocateAllNames(desiredClassifierLists, EOSClassifierList.getPrefix());

                    // add missing objects

                    // for each address list reported as missing
                    controller.addMissingAddressLists(storedAddressLists, desiredAddressLists);

                    // for each service list reported as missing
                    controller.addMissingServiceLists(storedServiceLists, desiredServiceLists);

                    // for each classifier list reported as missing
                    controller.addMissingClassifierLists(storedClassifierLists, desiredClassifierLists);

                    // for each port in the port list
                    ports = portList.iterator();

                    // while there are more ports to process
                    while (ports.hasNext()) {
                        // get the port at the head of the iterator
                        EOSDevicePortControl port = (EOSDevicePortControl)ports.next();

                        // get a vector containing all the existing policies on the port
                        Vector storedPolicies = controller.getPolicies(port.getPort());

                        // Individual classifiers and policies have references to the individual address lists, service
                        // lists and classifier lists so that the names can be shared and so the ports can identify the
                        // correct objects to match. Their matching here maintains these references.
                        matchPolicyReferences(desiredClassifierLists, storedPolicies);

                        // get the desired loaded policies from the EOS device settings
                        Vector desiredPolicies = eosSettings.getPolicies();

                        // match the policies from the device with the policies defined in the EOSDeviceSettings object,
                        // so any similar names can be kept
                        controller.matchPolicies(storedPolicies, desiredPolicies);

                        // allocate names for the desired policies
                        EOSNamedObject.allocateAllNames(desiredPolicies,
                            EOSPolicy.getPrefix());

                        // allocate priorities for each policy
                        controller.allocatePolicyPriorities(desiredPolicies);

                        // add any missing policies for the port
                        port.addMissingPolicies(storedPolicies, desiredPolicies);

                        // remove any unneeded policies
                        port.removeUnneededPolicies(storedPolicies,
                            desiredPolicies);
                    }

                    // remove unneeded objects from the device

                    // for each classifier list that is reported to be no longer required
                    controller.removeUnneededClassifierLists(storedClassifierLists, desiredClassifierLists);

                    // for each service list that is reported to be no longer required
                    controller.removeUnneededServiceLists(storedServiceLists, desiredServiceLists);

                    // for each address list that is reported to be no longer required
                    controller.removeUnneededAddressLists(storedAddressLists, desiredAddressLists);
                }
            }
            // the device was running an unsuppported version of the agent
            else {
                // report that the configuration failed because of the unsupported agent version
                retCode = 10;
            }
        }
        // catch other application exceptions
        catch (PrioritisationHTTPException e) {
            // Result codes from this method are 1 on success (getDetails counts only status 1 as
            // configured), 10 for an unsupported agent version, and 2, 3, 4 or 6 from the handlers
            // below. HTTP error 4 gives 3, 401 gives 6 (authorisation required), 406 gives 4 and
            // any other value gives 2. Only the four exception types caught here become codes; any
            // other exception leaves this method.
            switch (e.getError()) {
                case 4:
                    // map the error to a result code
                    retCode = 3;

                    break;

                case 401:
                    // set the return code to indicate that authorisation is required
                    retCode = 6;

                    break;

                case 406:
                    // map the error to a result code
                    retCode = 4;

                    break;

                default:
                    // set the return code to indicate an unknown error
                    retCode = 2;

                    break;
            }
        }
        // catch other application exceptions
        catch (EOSDeviceInvalidIPException e) {
            // map the error to a result code
            retCode = 4;
        }
        // catch other application exceptions
        catch (CLIParserBadListException e) {
            // set the return code to indicate an unknown error
            retCode = 2;
        }
        // catch other application exceptions
        catch (CLIInputCorruptException e) {
            // set the return code to indicate an unknown error
            retCode = 2;
        }

        // return the connection code
        return retCode;
    }

    /**
     * For each classifier that possesses references to address lists, service lists or classifier lists, this sets
     * those references to corresponding objects that exist on the device. This is required because classifiers use
     * these references to share common names and to locate corresponding device objects when generating the
     * configuration on the device.
     *
     * @param addresses a vector of preconfigured EOSAddressList objects in the device
     * @param services a vector of preconfigured EOSServiceList objects in the device
     * @param classifiers a vector of preconfigured EOSClassifierList objects in the device
     */
    void matchClassifierReferences(Vector addresses, Vector services, Vector classifiers) {
        // for each classifier list generated for the settings
        for (int classifierIndex = 0; classifierIndex < classifiers.size(); classifierIndex++) {
            // get the classifier list
            EOSClassifierList classifierList = (EOSClassifierList)classifiers.elementAt(classifierIndex);

            // for each descriptor within the classifier list
            for (int descIndex = 0; descIndex < classifierList.size(); descIndex++) {
                // get the descriptor in the list
                EOSClassifier classifier = classifierList.elementAt(descIndex);

                // for each address list generated for the settings
                for (int addressIndex = 0; addressIndex < addresses.size(); addressIndex++) {
                    // get a reference to the address list
                    EOSAddressList addressList = (EOSAddressList)addresses.elementAt(addressIndex);

                    // get the name string of the list
                    String name = addressList.getName();

                    // if the source address reference has the same name as the address list
                    if (classifier.getAddrFrom() != null && classifier.getAddrFrom().getName().equals(name)) {
                        // set the matching address in the classifier descriptor
                        classifier.setAddrFrom(addressList);
                    }

                    // if the destination address reference has the same name as the address list
                    if (classifier.getAddrTo() != null && classifier.getAddrTo().getName().equals(name)) {
                        // set the matching address in the classifier descriptor
                        classifier.setAddrTo(addressList);
                    }
                }

                // for each service list generated for the settings
                for (int serviceIndex = 0; serviceIndex < services.size(); serviceIndex++) {
                    // get a reference to the service list
                    EOSServiceList serviceList = (EOSServiceList)services.elementAt(serviceIndex);

                    // if the reference matches the list
                    if (classifier.getServiceList() != null && classifier.getServiceList().getName().equals(serviceList.getName())) {
                        // set the service list reference
                        classifier.setServiceList(serviceList);
                    }
                }
            }
        }
    }

    /**
     * For each policy that posesses references to classifier lists, this sets those references to corresponding
     * objects that exist on the device. This is required because policies use these references to locate corresponding
     * classifier lists when generating the configuration on the device.
     *
     * @param classifiers a vector of preconfigured EOSClassifierList objects in the device
     * @param policies a vector of EOSPolicy objects currently in the device
     */
    void matchPolicyReferences(Vector classifiers, Vector policies) {
        // for each policy generated for the settings
        for (int policyIndex = 0; policyIndex < policies.size(); policyIndex++) {
            // get the policy in the list
            EOSPolicy policy = (EOSPolicy)policies.elementAt(policyIndex);

            // if the policy includes a classifier list reference
            if (policy.getClassifier() != null) {
                // for each classifier list generated for the settings
                for (int classifierIndex = 0; classifierIndex < classifiers.size(); classifierIndex++) {
                    // get a reference to the classifier list
                    EOSClassifierList classifierList = (EOSClassifierList)classifiers.elementAt(classifierIndex);

                    // if the reference matches the list
                    if (policy.getClassifier().getName().equals(classifierList.getName())) {
                        // set the classifier list reference
                        policy.setClassifier(classifierList);
                    }
                }
            }
        }
    }

    /**
     * Converts a PrioritisationHTTPException into a result code.
     *
     * @param httpException the exception to convert
     * @return the result code for the exception
     */
    private int convertHTTPException(PrioritisationHTTPException httpException) {
        // determine the correct error code

        int code = 1;

        // Errors 1, 2, 4 and 5 give 2, error 3 gives 6, and any other value leaves 1.
        switch (httpException.getError()) {
            case 1:
                code = 2;

                break;

            case 2:
                code = 2;

                break;

            case 3:
                code = 6;

                break;

            case 4:
                code = 2;

                break;

            case 5:
                code = 2;

                break;
        }

        return code;
    }

    /**
     * Not supported by this module; always returns <code>null</code>.
     *
     * @param nodeInfo                 the node information for the node
     * @param restrictToActiveProfiles <code>true</code> to include only active profiles
     *                                 <code>false</code> to include all profiles
     * @return <code>null</code>
     */
    public ConfigurationSummary getConfigurationSummary(ExtendedPrioritisationNodeInfo nodeInfo, boolean restrictToActiveProfiles) {
        // Callers must handle null, because no summary is produced for EOS devices.
        return null;
    }

    /*
     * Inner classes
     */

    /**
     * A utility class for storing name objects and QueueCharacteristic objects together. Used to create a list of
     * queue details.
     */
    private class NameAndQueue {
        /**
         * The name of the queue
         */
        public String m_name;

        /**
         * The queue details
         */
        public QueueCharacteristics m_queue;

        /**
         * Constructor for NameAndQueue.
         *
         * @param name the name of the queue
         * @param queue the queue characteristics
         */
        public NameAndQueue(String name, QueueCharacteristics queue) {
            // set parameters
            m_name = name;
            m_queue = queue;
        }
    }


    /**
     * The class which stores settings to save to a EOS device.
     */
    protected class EOSDeviceSettings {

        /*
         * Attributes
         */

        /**
         * The address lists to add to the device.
         */
        protected Vector m_addressLists;

        /**
         * The service lists to add to the device.
         */
        protected Vector m_serviceLists;

        /**
         * The classifier lists to add to the device.
         */
        protected Vector m_classifierLists;

        /**
         * The policies to add to the device.
         */
        protected Vector m_policies;


        /*
         * Constructors
         */

        /**
         * Constructs an EOSDeviceSettings object with the given address lists, service lists, classifier lists and the
         * given policies.
         *
         * @param addressLists    the address lists to add to the device
         * @param serviceLists    the service lists to add to the device
         * @param classifierLists the classifier lists to add to the device
         * @param policies        the policies to add to the device
         */
        public EOSDeviceSettings(Vector addressLists, Vector serviceLists, Vector classifierLists, Vector policies) {
            // set the parameters

            m_addressLists = addressLists;
            // The vectors are stored without copying. The getters return the same objects, so
            // changes made in storeDeviceSettings show up here.
            m_serviceLists = serviceLists;
            m_classifierLists = classifierLists;
            m_policies = policies;
        }


        /*
         * Methods
         */

        /**
         * Sets the address lists for the device.
         *
         * @param addressLists the address lists for the device
         */
        public void setAddressLists(Vector addressLists) {
            m_addressLists = addressLists;
        }

        /**
         * Gets the address lists for the device.
         *
         * @return the address lists for the device
         */
        public Vector getAddressLists() {
            return m_addressLists;
        }

        /**
         * Sets the service lists for the device.
         *
         * @param serviceLists the service lists for the device
         */
        public void setServiceLists(Vector serviceLists) {
            m_serviceLists = serviceLists;
        }

        /**
         * Gets the service lists for the device.
         *
         * @return the service lists for the device
         */
        public Vector getServiceLists() {
            return m_serviceLists;
        }

        /**
         * Sets the classifier lists for the device.
         *
         * @param classifierLists the classifier lists for the device
         */
        public void setClassifierLists(Vector classifierLists) {
            m_classifierLists = classifierLists;
        }

        /**
         * Gets the classifier lists for the device.
         *
         * @return the classifier lists for the device
         */
        public Vector getClassifierLists() {
            return m_classifierLists;
        }

        /**
         * Sets the policies for the device.
         *
         * @param policies the policies for the device
         */
        public void setPolicies(Vector policies) {
            m_policies = policies;
        }

        /**
         * Gets the policies for the device.
         *
         * @return the policies for the device
         */
        public Vector getPolicies() {
            return m_policies;
        }

        /**
         * Returns an output of address lists and classifier lists associated with this object.
         *
         * @return the textual representation of this object
         */
        public String toString() {
            // stringbuffer to store return string
            StringBuffer buffer = new StringBuffer();

            // if there are address lists
            if (m_addressLists.size() != 0) {
                // toString needs non-null address and classifier lists. Service lists and policies
                // are not printed.
                buffer.append("Address lists:\n");

                // write each address list
                for (int i = 0; i < m_addressLists.size(); i++) {
                    buffer.append((EOSAddressList)m_addressLists.elementAt(i));
                }
            } else {
                // output no address lists
                buffer.append("No address lists.\n");
            }

            // if there are classifier lists
            if (m_classifierLists.size() != 0) {
                buffer.append("Classifier lists:\n");

                // write each classifier list
                for (int i = 0; i < m_classifierLists.size(); i++) {
                    buffer.append((EOSClassifierList)m_classifierLists.elementAt(i));
                }
            }
            // there are no classifier lists
            else {
                // output no classifier lists
                buffer.append("No classifier lists.\n");
            }

            // return the string
            return buffer.toString();
        }
    }

    /**
     * Translates the settings once, then stores them on each device in array order, reporting
     * progress after each one. The class is static, so the outer module is passed in explicitly.
     */
    private static class DeviceConfigurationThread extends Thread {

        /**
         * The list of devices to reconfigure.
         */
        private ExtendedPrioritisationNodeInfo[] m_devices;
        
        /**
         * The progress handler which handles progress update information.
         */
        private ProgressHandler m_handler;

        /**
         * The TNS interface, for connecting to devices.
         */
        private PrioritisationTNSInterface m_ifc;

        /**
         * Flag indicating whether or not to run.
         */
        private volatile boolean m_run;

        /**
         * The list of statuses of the devices, after all devices have been configured.
         */
        private int[] m_statuses;

        /**
         * The settings to apply to the devices.
         */
        private HashMap m_settings;

        /**
         * The number of devices that have been configured.
         */
        private volatile int m_completedDevices;
        /**
         * The module whose translate, store, analyse and description methods this thread calls.
         */
        private final EOSDeviceConfig eosConfig;

        /**
         * Constructor for the DeviceConfigurationThread. Initialises the parameters and sets the thread name.
         *
         * @param eosConfig the module which translates and stores the settings
         * @param devices   the nodes to reconfigure
         * @param handler   the progress handler which receives the progress updates
         * @param settings  the settings to use in configuring each device
         */
        public DeviceConfigurationThread(final EOSDeviceConfig eosConfig, ExtendedPrioritisationNodeInfo[] devices, ProgressHandler handler, HashMap settings) {
            // call the super constructor to set the thread name
            super(BaseThreadGroup.getInstance(), "EOS Configuration");
            
            this.eosConfig = eosConfig;

            // initialise the number of devices completed
            m_completedDevices = 0;

            // get the TNS interface
            m_ifc = PrioritisationTNSInterface.getInterface();

            // indicate that the thread can run
            m_run = true;

            // set parameters
            m_devices = devices;
            m_handler = handler;
            // The map is held by reference and read again by getDetails after the run.
            m_settings = settings;

            // set the statuses array to the number of devices
            m_statuses = new int[m_devices.length];
        }

        /***********
         * Overwritten methods from Thread class
         ***********/

        /**
         * The thread main. Translates the program settings once, into a form which can be stored in each device, and
         * then stores this in every device in turn. Progress updates are reported to the progress handler.
         *
         * @see Thread#run()
         */
        public void run() {
            // create a variable to store the translated program settings
            Object settings = eosConfig.translateProgramSettings((Vector)m_settings.get(DeviceConfiguration.KEY_APPLICATIONS),
                (Vector)m_settings.get(DeviceConfiguration.KEY_SERVERS),
                (Vector)m_settings.get(DeviceConfiguration.KEY_SUBNETS));
            

            // for every device which is to be configured while m_run is true
            for (int i = 0; m_run && i < m_devices.length; i++) {
                // save the device configuration
                m_statuses[i] = eosConfig.storeDeviceSettings(settings, m_devices[i]);

                // return the progress update to the handler
                m_handler.reportProgress(eosConfig.getModuleName(), i + 1, m_devices.length, !m_run);

                // increment the number of devices completed
                m_completedDevices++;
            }
        }

        /***********
         * Custom methods for this class
         ***********/

        /**
         * Gets the statuses of the devices.
         *
         * @return the statuses of the devices
         */
        public int[] getStatuses() {
            // Returns the live array. Devices not yet reached, for example after a cancel, keep
            // the default 0, which is not the success code 1.
            return m_statuses;
        }

        /**
         * Gets details about the success of the configuration of the devices.
         *
         * @return details about the success of the configuration of the devices
         */
        public Vector getDetails() {
            // declare a variable for storing response details
            Vector details = null;

            // catch exceptions
            try {
                // create a list of all nodes that were configured successfully
                Vector devices = new Vector();

                // for every device
                for (int i = 0; i < m_devices.length; i++) {
                    // if the device was configured successfully
                    if (m_statuses[i] == 1) {
                        // add the device to the list of configured devices
                        devices.add(m_devices[i]);
                    }
                }

                // if there are configured devices to report about
                if (devices.size() > 0) {
                    // get an analysis of the settings
                    SysOidDeviceConfig.SettingsAnalysis analysis = eosConfig.analyseSettings(m_settings);

                    // remove the RTSP entries
                    analysis.m_prioritisedApplications -= analysis.m_prioritisedRTSPApplications;
                    // The RTSP counts are taken out before building the description. For example,
                    // 5 prioritised applications of which 2 are RTSP gives 3 for the description.
                    analysis.m_blockedApplications -= analysis.m_blockedRTSPApplications;

                    // create a configuration details object
                    ConfigurationDetails description;

                    // if at least one application or one server is selected for configuration operations
                    if (analysis.isApplicationsSelected() || analysis.isServersSelected()) {
                        // generate the description object
                        description = eosConfig.generateDescription(devices, analysis);
                    }
                    // no applications or servers are selected for configuration operations
                    else {
                        // create an empty description
                        description = new ConfigurationDetails(devices, "");
                    }

                    // readd the RTSP entries
                    analysis.m_prioritisedApplications += analysis.m_prioritisedRTSPApplications;
                    // Puts the totals back, so the analysis again counts RTSP applications within
                    // the totals.
                    analysis.m_blockedApplications += analysis.m_blockedRTSPApplications;

                    // if the returned response details object is not null
                    if (description != null) {
                        // if an RTSP application is selected in the detail settings
                        if (analysis.isRTSPApplicationsSelected()) {
                            // get the existing details
                            StringBuffer newDetails = new StringBuffer(description.getDetails());

                            // if the existing details StringBuffer contains any characters
                            if (newDetails.length() > 0) {
                                // add the new line character to demarcate existing string content
                                newDetails.append("\n");
                            }

                            // create an array of strings to store warning content parameters
                            Object[] params = new Object[2];

                            // store the appropriate option type in the first value
                            params[0] = eosConfig.getBundleString((analysis.isRTSPApplicationPrioritisationSelected() ? (analysis
                                .isRTSPApplicationBlockingSelected() ? "rtspWarning.priAndDrop"
                                : "rtspWarning.pri")
                                : "rtspWarning.drop"));

                            // store the plural or singular suffix in the second parameter
                            params[1] = eosConfig.getBundleString((analysis.m_prioritisedRTSPApplications +
                                analysis.m_blockedRTSPApplications > 1 ? "rtspWarning.rtsp.plural"
                                : "rtspWarning.rtsp.single"));

                            // get the plural or singular warning string base
                            String base = eosConfig.getBundleString((devices.size() > 1 ? "rtspWarning.plural.base"
                                : "rtspWarning.single.base"));

                            // format the message string and append it to the existing details
                            newDetails.append(MessageFormat.format(base, params));

                            // update the details in the response details object
                            description.setDetails(newDetails.toString());
                        }

                        // if the details object contains any content
                        if (description.getDetails().length() > 0) {
                            // create a new vector to store the object
                            details = new Vector();

                            // add the details object to the vector
                            details.add(description);
                        }
                    }
                }
            }
            // catch any exceptions
            catch (Exception e) {
                // report the details gathered so far
            }

            // return the details
            return details;
        }

        /**
         * Clearing m_run stops the loop before the next device; a device already being stored is
         * finished first. The return value is true only while m_completedDevices is below the
         * device count, and the device in progress still counts as remaining.
         */
        public boolean cancel() {
            // declare a variable for storing a return value
            boolean retval = false;

            // stop looping
            m_run = false;

            // if there are devices remaining
            if (m_completedDevices < m_devices.length) {
                // indicate that cancelling will work
                retval = true;
            }

            // return the value
            return retval;
        }
    }
}
