package com.calvavex.wsd.tns.server.tools.bulkconfig;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRResilienceMode;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.SelectionItem;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureFinishedEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;
import com.calvavex.wsd.tns.server.tools.bulkconfig.summary.FeatureSummary;
import com.calvavex.wsd.tns.server.tools.nodemodel.LiveNodeModelRetrieval;
import com.calvavex.wsd.tns.server.tools.nodemodel.LiveNodeModelRetrievalListener;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class provides the implementation of the ConfigurationToolInterface,
 * which provides the functionality of the bulk configuration tool.
 */
public class ConfigurationTool
  implements ConfigurationToolInterface, NMNodeModelFactoryEventInterface,
             CFFinishedInterface
{

    private static Logger s_logger = Logger.getLogger(ConfigurationTool.class.getName());

    private static String FEATURE_INTERFACE_MAP =
            "com/calvavex/wsd/tns/server/tools/bulkconfig/interfacemap";

    private static String FEATURE_PACKAGE =
            "com.calvavex.wsd.tns.server.framework.datarep.bulkconfig";

    private static String NM_INTERFACE_PACKAGE =
            "com.calvavex.wsd.tns.server.nodemodel.bulkconfig";

    /**
     * Component reference.
     */
    public CFRef m_ref;

    /**
     * Queue on which all requests are run.
     */
    private CMCommandQueue m_queue;

    /**
     * Interface to the database.
     */
    private DBDatabaseAccessInterface m_db;

    /**
     * Interface to the device types component.
     */
    private DTDeviceTypesInterface m_dt;

    /**
     * Interface to the node model factory.
     */
    private NMNodeModelFactoryInterface m_nmf;

    /**
     * Sink for all notifications
     */
    private ConfigurationToolSinkMux m_sink;

    /**
     * Map of feature class names to interface names.
     */
    private ResourceBundle m_featureInterfaceMap;

    /**
     * Collection of SizingRequests that have been kicked off but not
     * completed.
     */
    private Vector m_outstandingSizingRequests;

    /**
     * Collection of FeatureConfigurationRequests that have been kicked off
     * but not completed.
     */
    private Vector m_outstandingFeatureRequests;

    /**
     * Create a ConfigurationTool object.  It should be wrapped in a
     * ConfigurationToolWrapper object before being used by outsiders.
     */
    public ConfigurationTool()
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        m_db = (DBDatabaseAccessInterface)cf.getComponent(
                "com.calvavex.wsd.tns.server.database.DBDatabaseAccess",
                false);
        m_dt = (DTDeviceTypesInterface)cf.getComponent(
                "com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",
                false);
        m_nmf = (NMNodeModelFactoryInterface)cf.getComponent(
                "com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory",
                false);
        m_queue = new CMCommandQueue("Bulk Configuration Tool");
        m_featureInterfaceMap = ResourceHandler.getBundle(FEATURE_INTERFACE_MAP);
        // The mux is given the queue, so it must be created after m_queue.
        m_sink = new ConfigurationToolSinkMux(cf, m_queue, this);
        m_ref = new CFRef();
        m_outstandingSizingRequests = new Vector();
        m_outstandingFeatureRequests = new Vector();
    }


    /**
     * Returns a component interface to this component
     */
    public CFComponent getComponent()
    {
        // Each call makes a new wrapper around this same object, all sharing m_ref.
        return new ConfigurationToolWrapper(m_ref, this);
    }

    public void zeroRef()
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        cf.dereferenceComponent(
                "com.calvavex.wsd.tns.server.tools.bulkconfig.ConfigurationTemplateInventory",
                this);
    }

    public void shutdown()
    {
    }


    /**
     * This implements the CFFinishedInterface
     */
    public void handleFinished(String name)
    {
    }


    /**
     * Start the selected configuration on the appropriate network elements.
     * This method should not be called until the following has occurred:
     * <ul>
     * <li>A ConfigurationToolSink implementation has been registered for this
     *     object.
     * <li>The user has been presented with a list of configured features that
     *     can be applied to the network elements.
     * </ul>
     *
     * Each network element will be sized and checked for viability and
     * compatibility before the feature configuration is applied.  This will
     * occur asynchronously, after which the sink is notified.  This method is
     * non-blocking.
     *
     * @param selection the selection of units and ports to apply the
     *                  configuration to.
     * @param configuration the configuration template to apply to the network
     *                      elements.
     */
    public void startConfiguration(Selection selection,
                                   ConfigurationTemplate configuration)
    {
        m_sink.configurationStarted();

        // RequestData holds the iteration state for the whole run and travels with every request
        // through setData.
        RequestData data = new RequestData(selection, configuration);
        // A selection with no node items (type 1) reports configurationStarted and then
        // configurationCompleted, with nothing in between.
        if (data.nextNode())
        {
            DRNodeID nodeID = data.getNode();
            m_sink.startedSizing(nodeID);
            // Only the first node is sized here. Each later node is started from the completion
            // handler of the previous one.
            CancellableRequest req = new DeviceSizingRequest(
                    m_queue, m_db, nodeID);
            req.setData(data);
            req.execute();
            m_outstandingSizingRequests.add(req);
        }
        else
        {
            m_sink.configurationCompleted();
        }
    }


    /**
     * Handle the callback for a complete SizingRequest.
     */
    protected void handleSizingRequestComplete(DeviceSizingRequest req)
    {
        int result = req.getResult();
        DRNodeID nodeID = req.getNodeID();
        NMModel liveModel = req.getLiveModel();
        NMModel dbModel = req.getDbModel();
        RequestData data = (RequestData)req.getData();

        boolean bValidDevice = false;
        DeviceConfigurationError err;
        switch (result)
        {
            case 0:
                // sizing could not be started or the model could not be obtained
                if (isDeleted(nodeID))
                {
                    // A node gone from the database is reported as deleted rather than as an
                    // internal error.
                    err = new DeviceConfigurationError(
                            DeviceConfigurationErrorType.DEVICE_DELETED, null);
                    m_sink.deviceError(nodeID, err);
                }
                else
                {
                    if (s_logger.isEnabledFor(Level.ERROR))
                    {
                        s_logger.log(Level.ERROR,
                            new StringBuffer().append(
                                "Internal error occurred while live sizing ").append(
                                nodeID).toString());
                    }
                    err = new DeviceConfigurationError(
                            DeviceConfigurationErrorType.UNKNOWN, null);
                    m_sink.deviceError(nodeID, err);
                }
            break;

            case 1:
                FeatureTemplate[] features =
                        data.getConfiguration().getFeatureTemplates();
                // The live model is compared with the stored one. A device whose units or ports
                // differ from what is stored is reported as changed and gets no features.
                if (isIntendedTarget(liveModel, dbModel))
                {
                    // 0 means supported, 1 means the software is not supported, and 2 means the
                    // hardware is not supported.
                    int supportLevel = determineSupportLevel(dbModel, features);
                    if (supportLevel == SUPPORTED)
                    {
                        bValidDevice = true;
                    }
                    else if (supportLevel == UNSUPPORTED_SOFTWARE)
                    {
                        // device software does not support feature
                        err = new DeviceConfigurationError(
                                DeviceConfigurationErrorType.UNSUPPORTED_SOFTWARE, null);
                        m_sink.deviceError(nodeID, err);
                    }
                    else if (supportLevel == UNSUPPORTED_HARDWARE)
                    {
                        // device does not support feature
                        err = new DeviceConfigurationError(
                                DeviceConfigurationErrorType.UNSUPPORTED_HARDWARE, null);
                        m_sink.deviceError(nodeID, err);
                    }
                }
                else
                {
                    // device unit/card set has changed
                    err = new DeviceConfigurationError(
                            DeviceConfigurationErrorType.DEVICE_CHANGED, null);
                    m_sink.deviceError(nodeID, err);
                }
            break;

            case 2:
                // model creation timed out
                err = new DeviceConfigurationError(
                        DeviceConfigurationErrorType.SIZING_TIMEOUT, null);
                m_sink.deviceError(nodeID, err);
            break;

            case 3:
                // device is unreachable
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR,
                        new StringBuffer().append(
                            "Error(").append(result).append(
                            ") creating model for device ").append(
                            nodeID).toString());
                }
                err = new DeviceConfigurationError(
                        DeviceConfigurationErrorType.DEVICE_ACCESS, null);
                m_sink.deviceError(nodeID, err);
            break;

            case 4:
                // device type not supported
                err = new DeviceConfigurationError(
                        DeviceConfigurationErrorType.UNSUPPORTED_HARDWARE, null);
                m_sink.deviceError(nodeID, err);
            break;

            case 5:
                // local error
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR,
                        new StringBuffer().append(
                            "Internal error occurred while live sizing ").append(
                            nodeID).toString());
                }
            default:
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR,
                        new StringBuffer().append(
                            "Unrecognised sizing result (").append(result).append(
                            ") for ").append(nodeID).toString());
                }
                throw new Error(
                        new StringBuffer().append("Error(").append(result).append(
                                ") creating model for device ").append(nodeID).toString());
        }
        // Reported for every sizing outcome, including errors, before deciding whether features
        // run.
        m_sink.completedSizing(nodeID);
        m_outstandingSizingRequests.remove(req);

        // Features are applied only when sizing returned 1, the device still matches its stored
        // model, and the support level is 0. Each step is started from the completion handler of
        // the previous one, so a run has one sizing or feature request going at a time, and
        // RequestData's cursors advance in that single sequence.
        if (bValidDevice && data.nextFeature())
        {
            FeatureTemplate nextFeature = data.getFeature();
            Selection nodeSelection = data.getNodeSelection();
            DRItemID[] selectionItems = getAllItemIDs(nodeSelection);

            m_sink.startedFeature(nodeID, nextFeature);
            FeatureConfigurationRequest featureReq =
                    new FeatureConfigurationRequest(
                            m_queue, nodeID, dbModel, nextFeature, selectionItems);
            featureReq.setData(data);
            featureReq.execute();
            m_outstandingFeatureRequests.add(featureReq);
        }
        else
        {
            /*
             * Purge any features for this device since it was skipped.
             */
            while (data.nextFeature())
            {
                FeatureTemplate nextFeature = data.getFeature();
                FeatureConfigurationError nextErr =
                        new FeatureConfigurationError(
                                FeatureConfigurationErrorType.SIZING, null);
                m_sink.startedFeature(nodeID, nextFeature);
                m_sink.featureError(nodeID, nextFeature, nextErr);
                m_sink.completedFeature(nodeID, nextFeature);
            }

            m_sink.completedDevice(nodeID);
            if (data.nextNode()) //there are more devices to be processed
            {
                DRNodeID nextNodeID = data.getNode();
                m_sink.startedSizing(nextNodeID);
                DeviceSizingRequest sizingReq =
                        new DeviceSizingRequest(m_queue, m_db, nextNodeID);
                sizingReq.setData(data);
                sizingReq.execute();
                m_outstandingSizingRequests.add(sizingReq);
            }
            else
            {
                m_sink.configurationCompleted();
            }
        }
    }


    /**
     * Handle an error reported by a FeatureConfigurationRequest.  A fatal
     * error marks the remaining features of the device as not attempted.
     */
    protected void handleFeatureRequestError(
            FeatureConfigurationRequest req,
            FeatureConfigurationError err)
    {
        DRNodeID nodeID = req.getId();
        FeatureTemplate feature = req.getFeature();
        RequestData data = (RequestData)req.getData();

        m_sink.featureError(nodeID, feature, err);

        // A fatal error drains the rest of this device's features as not attempted, naming the
        // failed feature. This method neither reports completedFeature for the failed feature nor
        // moves on. If handleFeatureRequestComplete runs afterwards, it finds no next feature and
        // completes the device. After a non-fatal error the remaining features are left to run.
        if (err.isFatal())
        {
        	String featureName = FeatureSummary.getFeatureSummary(feature).getFeatureName();
            while (data.nextFeature())
            {
                FeatureTemplate nextFeature = data.getFeature();
                FeatureConfigurationError nextErr =
                        new FeatureConfigurationError(
                                FeatureConfigurationErrorType.FEATURE_NOT_ATTEMPTED,
                                new Object[]{featureName});
                m_sink.startedFeature(nodeID, nextFeature);
                m_sink.featureError(nodeID, nextFeature, nextErr);
                m_sink.completedFeature(nodeID, nextFeature);
            }
        }
    }


    /**
     * Handle the callback for a complete FeatureConfigurationRequest and
     * start the next feature or the next device.
     */
    protected void handleFeatureRequestComplete(FeatureConfigurationRequest req)
    {
        DRNodeID nodeID = req.getId();
        NMModel model = req.getModel();
        FeatureTemplate feature = req.getFeature();
        RequestData data = (RequestData)req.getData();
        m_sink.completedFeature(nodeID, feature);

        m_outstandingFeatureRequests.remove(req);
        // Features run in the order of the active feature templates. When they run out, the device
        // is complete and the next node item is sized, or the whole run completes.
        if (data.nextFeature())
        {
            FeatureTemplate nextFeature = data.getFeature();
            Selection nodeSelection = data.getNodeSelection();
            DRItemID[] selectionItems = getAllItemIDs(nodeSelection);

            m_sink.startedFeature(nodeID, nextFeature);
            FeatureConfigurationRequest featureReq =
                    new FeatureConfigurationRequest(
                            m_queue, nodeID, model, nextFeature, selectionItems);
            featureReq.setData(data);
            featureReq.execute();
            m_outstandingFeatureRequests.add(featureReq);
        }
        else
        {
            m_sink.completedDevice(nodeID);
            if (data.nextNode()) //there are more devices to be processed
            {
                DRNodeID nextNodeID = data.getNode();
                m_sink.startedSizing(nextNodeID);
                DeviceSizingRequest sizingReq =
                        new DeviceSizingRequest(m_queue, m_db, nextNodeID);
                sizingReq.setData(data);
                sizingReq.execute();
                m_outstandingSizingRequests.add(sizingReq);
            }
            else
            {
                m_sink.configurationCompleted();
            }
        }
    }


    /**
     * Check if target is the same as intendedTarget.
     * @param target The node model supposedly being re-sized
     * @param intendedTarget The currently stored (database) model for the node
     * @return true if target is the same as the intendedTarget, false if not
     */
    protected boolean isIntendedTarget(NMModel target, NMModel intendedTarget)
    {
        /*
         * Get DRNodeInfo from NMModel
         */
        DRNodeInfo targetNode = (target.getDatabase() != null
                ? target.getNodeInfo()
                : LiveNodeModelRetrieval.buildNodeInfo(target));
        // A model with a database yields its stored node info. Otherwise the node info is built
        // from the model's own contents.
        DRNodeInfo intendedTargetNode = (intendedTarget.getDatabase() != null
                ? intendedTarget.getNodeInfo()
                : LiveNodeModelRetrieval.buildNodeInfo(intendedTarget));

        /*
         * Compare physical IDs.
         */
        boolean retVal = targetNode.getPhysicalID().equals(
                intendedTargetNode.getPhysicalID());

        /*
         * Compare units.
         */
        if (retVal)
        {
            Vector targetUnits = targetNode.getUnits();
            Vector intendedTargetUnits = intendedTargetNode.getUnits();

            if (targetUnits != null && intendedTargetUnits != null)
            {
                /*
                 * Go on if both have the same number of units.
                 */
                retVal = (targetUnits.size() == intendedTargetUnits.size());
                if (retVal)
                {
                    /*
                     * Sort units by index and then loop through comparing
                     * each unit for equality of agent version, and each
                     * port for equality of index/ifindex/trunkid/resilience.
                     */
                    Comparator unitCmp = new Comparator() {
                        public int compare(Object o1, Object o2) {
                            String index1 = ((DRUnitInfo)o1).getIndex();
                            String index2 = ((DRUnitInfo)o2).getIndex();
                            return index1.compareTo(index2);
                        }
                    };
                    // Units are compared pairwise by position, so both Vectors are first sorted in
                    // place by their index string. The order is lexicographic, e.g. "10" sorts
                    // before "2"; what matters is that both sides get the same order. A null index
                    // throws from compareTo.
                    Collections.sort(targetUnits, unitCmp);
                    Collections.sort(intendedTargetUnits, unitCmp);

                    // Stops at the first unit whose version or ports differ.
                    for (int i = 0; i < targetUnits.size() && retVal; i++) {
                        DRUnitInfo targetUnit = (DRUnitInfo) targetUnits.get(i);
                        DRUnitInfo intendedTargetUnit = (DRUnitInfo) intendedTargetUnits.get(i);

                        /*
                         * Compare unit agent versions
                         */
                        String targetVersion = targetUnit.getAgentVersion();
                        String intendedTargetVersion = intendedTargetUnit.getAgentVersion();
                        // Agent versions match when both are null or both are equal. A null on
                        // only one side is a mismatch.
                        if ((targetVersion != null && !targetVersion.equals(
                                intendedTargetVersion)) ||
                            (targetVersion == null && intendedTargetVersion != null)) {
                            retVal = false;
                            break;
                        }

                        Vector targetPorts = targetUnit.getPorts();
                        Vector intendedTargetPorts = intendedTargetUnit.getPorts();

                        if (targetPorts != null && intendedTargetPorts != null)
                        {
                            /*
                             * Go on if both ports have the same number of elements.
                             */
                            retVal = (targetPorts.size() == intendedTargetPorts.size());
                            if (retVal)
                            {
                                /*
                                 * Sort ports by index and then loop through
                                 * comparing each port for equality of
                                 * index/ifindex/trunkid/resilience
                                 */
                                Comparator portCmp = new Comparator() {
                                    public int compare(Object o1, Object o2) {
                                        String index1 = ((DRPortInfo)o1).getIndex();
                                        String index2 = ((DRPortInfo)o2).getIndex();
                                        return index1.compareTo(index2);
                                    }
                                };
                                // Ports are paired by position in the same way, sorted in place by
                                // index string on both sides.
                                Collections.sort(targetPorts, portCmp);
                                Collections.sort(intendedTargetPorts, portCmp);

                                boolean isTargetPortResilient = false;
                                boolean isIntendedTargetPortResilient = false;
                                // The update clause runs after each port and before the loop test,
                                // so the resilience flags of port j are folded into retVal even
                                // for the last port. Only whether the mode is zero counts. Modes 1
                                // and 2 therefore match each other, while 0 against any non-zero
                                // mode ends the match.
                                for (int j = 0; j < targetPorts.size() && retVal;
                                        j++,
                                        retVal = retVal &&
                                            isTargetPortResilient == isIntendedTargetPortResilient) {
                                    DRPortInfo targetPort = (DRPortInfo) targetPorts.get(j);
                                    DRPortInfo intendedTargetPort =
                                        (DRPortInfo) intendedTargetPorts.get(j);

                                    /*
                                     * The following compare index, ifIndex
                                     * and trunkID.  If any of these become
                                     * 'null' strings or -1 increase this
                                     * check to handle that, either with null
                                     * or default values.
                                     */
                                    retVal = retVal && targetPort.getIndex().equals(intendedTargetPort.getIndex());
                                    retVal = retVal && targetPort.getIfIndex() == intendedTargetPort.getIfIndex();
                                    retVal = retVal && targetPort.getTrunkID() == intendedTargetPort.getTrunkID();
                                    // resilience mode 0 means the port is not resilient
                                    isTargetPortResilient =
                                            (targetPort.getResilienceMode() != DRResilienceMode.NOT_ENABLED);
                                    isIntendedTargetPortResilient =
                                            (intendedTargetPort.getResilienceMode() != DRResilienceMode.NOT_ENABLED);
                                }
                            }
                        }
                        else
                        {
                            // When either side has no port Vector, the unit matches only if both
                            // have none.
                            retVal = (targetPorts == null && intendedTargetPorts == null);
                        }
                    }
                }
            }
            else
            {
                // The same rule applies to units: both null counts as a match, one null as a
                // mismatch.
                retVal = (targetUnits == null && intendedTargetUnits == null);
            }
        }

        return retVal;
    }

    /**
     * Check if a node is still in the database.
     * @param nodeID  The ID of the node to be checked.
     * @return        true if node has been deleted from the database.
     */
    protected boolean isDeleted(DRNodeID nodeID)
    {
        // A node counts as deleted when the database returns no map item for its ID.
        return (m_db.getMapItem(nodeID) == null);
    }


    /**
     * Determine the support level for the specified configuration feature.
     * @param model the model to use to determine support level.
     * @param features the feature to be applied to the model.
     * @return the support level: 0 if supported, 1 if the software is not
     *         supported, 2 if the hardware is not supported.
     */
    protected int determineSupportLevel(NMModel model,
                                        FeatureTemplate[] features)
    {
        // Starts at 2 (hardware unsupported) and only ever improves. Any feature whose interface
        // reports the feature supported lifts it to 1, and the first one reporting its agent
        // version supported sets 0 and ends the loop. A later feature never lowers it again. An
        // empty array gives 2.
        int supportLevel = UNSUPPORTED_HARDWARE;
        for (int i = 0; i < features.length; i++)
        {
            FeatureTemplate feature = features[i];
            String ifcName = getFeatureInterfaceName(feature);
            if (ifcName != null)
            {
                ConfigureFeatureInterface cfi =
                        (ConfigureFeatureInterface)model.getInterface(
                                ifcName, "*");
                if (cfi.isFeatureSupported())
                {
                    supportLevel = UNSUPPORTED_SOFTWARE;
                }
                if (cfi.isAgentVersionSupported())
                {
                    supportLevel = SUPPORTED;
                    break;
                }
            }
            else
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR,
                        new StringBuffer().append(
                            "Couldn't get interface to configure feature: ").append(feature).toString());
                }
                // A feature with no mapped interface aborts the whole check with an Error, even
                // when an earlier feature already lifted the level to 1.
                throw new NMInterfaceNotFoundError(feature.getClass().getName());
            }
        }

        return supportLevel;
    }


    /**
     * Get the interface name for the specified configuration feature.
     * @param feature the FeatureTemplate implementation.
     * @return the interface name for the node model.
     */
    protected String getFeatureInterfaceName(FeatureTemplate feature)
    {
        String fqInterfaceName = null;
        String fqClassName = feature.getClass().getName();
        // Example: class com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.Foo gives key "Foo".
        // If the bundle maps it to "Bar", the result is
        // com.calvavex.wsd.tns.server.nodemodel.bulkconfig.Bar. A class outside that package gives
        // null, and one in a subpackage keeps it in the key, e.g. "sub.Foo".
        if (fqClassName.startsWith(FEATURE_PACKAGE + "."))
        {
            String className = fqClassName.substring(FEATURE_PACKAGE.length() + 1);
            // ResourceBundle.getString throws MissingResourceException for a key that is not in
            // the interface map.
            String nmInterfaceName = m_featureInterfaceMap.getString(className);
            if (nmInterfaceName != null)
            {
                fqInterfaceName = new StringBuffer().append(NM_INTERFACE_PACKAGE
                        + ".").append(nmInterfaceName).toString();
            }
        }

        return fqInterfaceName;
    }


    /**
     * For the specified selection, put all SelectionItems into a flat array
     * with their corresponding item IDs and return it.
     */
    private DRItemID[] getAllItemIDs(Selection selection)
    {
        SelectionItem[] allItems = selection.getAllItems();
        DRItemID[] allItemIDs = null;
        // Returns null when the selection gives no items array. Otherwise it returns one ID per
        // item, in the same order; e.g. three items give a length-3 array.
        if (allItems != null)
        {
            allItemIDs = new DRItemID[allItems.length];
            for (int i = 0; i < allItems.length; i++)
            {
                allItemIDs[i] = allItems[i].getItemID();
            }
            return allItemIDs;
        }
        else
        {
            return allItemIDs;
        }
    }


    /**
     * Called from outside this object from another thread to cancel the current
     * configuration.  First, a CancelCommand is dispatched to the queue.  At
     * some time in the future, it will be executed and the requests will be
     * cancelled.  When this has occurred, the callback will come in and
     * configurationCompleted will be reported.
     */
    public void cancel()
    {
        // Cancellation is posted to the same queue as the requests, so handleCancelCallback runs
        // in order with their callbacks rather than on the caller's thread.
        CMCommand cmd = new CancelCommand(m_queue);
        cmd.execute();
    }


    /**
     * This method is called by a CancelCommand, on the queue thread, at a
     * later time.  It does the actual work of going through and stopping all
     * requests.
     */
    protected void handleCancelCallback()
    {
        // When nothing is outstanding, cancel sends no notification at all. Both lists are empty
        // once a run has reported configurationCompleted.
        boolean inProgress = (!m_outstandingSizingRequests.isEmpty() ||
                              !m_outstandingFeatureRequests.isEmpty());
        if (inProgress)
        {
            // configurationCancelled is reported before the requests are stopped, and
            // configurationCompleted after them, so the sink sees one cancelled and then one
            // completed from this path.
            m_sink.configurationCancelled();
            cancelRequests(m_outstandingSizingRequests);
            cancelRequests(m_outstandingFeatureRequests);
            m_sink.configurationCompleted();
        }
    }


    /**
     * Cancel all requests in the collection, removing them from the
     * collection.
     */
    private void cancelRequests(Vector requestList)
    {
        for (Iterator it = requestList.iterator(); it.hasNext(); )
        {
            CancellableRequest req = (CancellableRequest)it.next();
            req.cancel();
        }
        // The list is emptied whatever each request's own cancel does.
        requestList.clear();
    }

    /**
     * This method is called to get the support for applying a configuration
     * to a node.
     *
     * @param target    The ConfigurationToolSupportInterface implementation
     *                  that should be informed when support has been
     *                  determined.
     * @param queue     The CMCommandQueue that target wishes to receive the
     *                  support notification on.
     * @param data      User-defined data that will be returned to the target
     *                  unmodified when the notification occurs.
     * @param node      The DRNodeInfo for the node to size for support.
     * @param db        A DatabaseAccessInterface that will be used to create
     *                  the model for the node, and to determine which sub-
     *                  components are installed on the node.
     * @param features  An array of FeatureTemplate implementations that
     *                  represent the features to determine support for.
     */
    public void getConfigurationSupport(ConfigurationToolSupportInterface target,
                                        CMCommandQueue queue,
                                        Object data,
                                        DRNodeInfo node,
                                        DBDatabaseAccessInterface db,
                                        FeatureTemplate[] features)
    {
        ConfigurationToolSupportEvent supportEvent =
                new ConfigurationToolSupportEvent(target, queue, data, node,
                        features);
        if (shouldRequestModelFromDB(node, db)) {
            // The model is delivered to handleGetNodeModelEvent on this tool's queue, carrying the
            // support event as its data.
            m_nmf.getNodeModel(this, supportEvent, m_queue, db, node, false);
        } else {
            // Provide dummy NMGetNodeModelEvent to be handled like the node
            // model creation failed.
            NMGetNodeModelEvent dummyModelEvent =
                    new NMGetNodeModelEvent(this, supportEvent, m_queue,
                    null, NMModel.ERR_NOT_SUPPORTED);
            dummyModelEvent.execute();
      	}
    }


    /**
     * This is called by the NMNodeModelFactory for the model retrieval of the
     * node for which configuration support is being determined.
     * @param event the NMGetNodeModelEvent with the requested model and other
     *              data.
     */
    public void handleGetNodeModelEvent(NMGetNodeModelEvent event)
    {
        NMModel model = event.getNodeModel();
        int modelState = event.getNodeModelState();

        ConfigurationToolSupportEvent supportEvent =
                (ConfigurationToolSupportEvent)event.getData();
        FeatureTemplate[] features = supportEvent.getFeatures();

        switch (modelState)
        {
            case NMModel.NO_ERROR:
                int supportLevel = determineSupportLevel(model, features);
                supportEvent.setSupport(supportLevel);
                supportEvent.execute();
            break;

            case NMModel.ERR_NOT_SUPPORTED:
                supportEvent.setSupport(UNSUPPORTED_HARDWARE);
                supportEvent.execute();
            break;

            case NMModel.ERR_TIMEOUT:
            case NMModel.ERR_INVALID_NODE_INFO:
            case NMModel.ERR_LOADING_CLASS:
            case NMModel.ERR_NO_SIZING_IF:
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR,
                        new StringBuffer().append(
                            "Internal error occurred while obtaining model for ").append(
                            supportEvent.getNode()).toString());
                }
            default:
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR,
                        new StringBuffer().append(
                            "Unrecognised model state (").append(modelState).append(
                            ") for ").append(supportEvent.getNode()).toString());
                }
                // Every state other than 1 and 4 reaches here, so the target is notified exactly
                // once on every path, with support level 2.
                supportEvent.setSupport(UNSUPPORTED_HARDWARE);
                supportEvent.execute();
        }
    }

    /**
     * we should request the model from the database if
     *    -there is enough information to do it (mgmt info & units cardinality)
     *    -or there is no way to initiate getting a live model (deviceType)
     * @param node the node to check
     * @param db the database used to look up the units on the node
     * @return true if model should be requested from database
     */
    protected boolean shouldRequestModelFromDB(DRNodeInfo node, DBDatabaseAccessInterface db)
    {
        boolean retVal = false;
        // A null node gives false without touching the database or device types.
        if (node != null)
        {
            DRMgmtInfo mgmtInfo = node.getMgmtInfo();
            Vector unitIds = db.getUnitsOnNode((DRNodeID)node.getId());
            DTDeviceTypeInfo dtInfo = m_dt.getDeviceType(node.getSysObjectID());
            // Example: mgmt info present and two units on the node gives true. Without mgmt info
            // or units, the result is true only when the device type's getCreateNodeModel() is 0.
            // Line 872 is not evaluated when unitIds is null, because retVal is already false.
            retVal = mgmtInfo != null;
            retVal = retVal && (unitIds != null);
            retVal = retVal && (unitIds.size() > 0);
            // The || short-circuits, so the device type's flag is consulted only when the
            // stored-information check failed.
            retVal = retVal || (dtInfo.getCreateNodeModel() == 0);
        }
        return retVal;
    }

    /**
     * An NMInterfaceNotFoundError is thrown if the interface for operating on
     * the feature specified in the Error could not be obtained from the node
     * model.
     */
    public static class NMInterfaceNotFoundError extends Error
    {
        /**
         * Construct the error with the specified feature class name.
         * @param featureClassName the name of the FeatureTemplate
         *                         implementation that a node model could not
         *                         be found for.
         */
        public NMInterfaceNotFoundError(String featureClassName)
        {
            // The message is the class name of the feature that had no interface.
            super(featureClassName);
        }
    }

    /**
     * Iteration state for one configuration run. It holds a cursor over the selected node items
     * (type 1) and, for each node, a cursor over the active feature templates.
     */
    private class RequestData
    {
        private Selection m_selection;
        private ConfigurationTemplate m_configuration;
        private SelectionItem m_currentItem;
        private FeatureTemplate m_currentFeature;
        private Iterator m_itemIterator;
        private Iterator m_featureIterator;

        public RequestData(Selection s, ConfigurationTemplate c)
        {
            m_selection = s;
            m_itemIterator = s.getItemsByType(1).iterator();
            m_configuration = c;
            m_featureIterator = Arrays.asList(c.getActiveFeatureTemplates()).iterator();
        }

        public boolean nextNode()
        {
            boolean retVal = false;
            if (m_itemIterator.hasNext())
            {
                // Moving to a node restarts the feature cursor, so every node gets all active
                // features from the first one. The cursor set in the constructor is replaced on
                // the first call.
                m_currentItem = (SelectionItem)m_itemIterator.next();
                List features = Arrays.asList(m_configuration.getActiveFeatureTemplates());
                m_featureIterator = features.iterator();
                retVal = true;
            }
            return retVal;
        }

        public boolean nextFeature()
        {
            boolean retVal = false;
            // At the end this returns false and leaves the previous feature as the current one.
            if (m_featureIterator.hasNext())
            {
                m_currentFeature = (FeatureTemplate)m_featureIterator.next();
                retVal = true;
            }
            return retVal;
        }

        public Selection getNodeSelection()
        {
            // Built from the whole selection and the current node item. Its items become the
            // selected items handed to each feature request.
            return new Selection(m_selection, m_currentItem);
        }

        public DRNodeID getNode()
        {
            return (DRNodeID)m_currentItem.getItemID();
        }

        public FeatureTemplate getFeature()
        {
            return m_currentFeature;
        }

        public ConfigurationTemplate getConfiguration()
        {
            return m_configuration;
        }

    }


    /**
     * A CancellableRequest is a CMCommand extension that implements the
     * final piece of functionality to make a CMCommand cancellable.
     */
    public abstract class CancellableRequest
      extends CMCommand
    {
        /**
         * Set by cancel and tested by the request at each step. The queue itself is not told.
         */
        protected boolean m_bCancelled = false;

        public CancellableRequest(CMCommandQueue q)
        {
            super(q);
        }

        public void cancel()
        {
            m_bCancelled = true;
        }

        public boolean isCancelled() {
            return m_bCancelled;
        }

    }

    public class DeviceSizingRequest
      extends CancellableRequest
      implements NMNodeModelFactoryEventInterface, LiveNodeModelRetrievalListener
    {

        private DBDatabaseAccessInterface m_db;
        private DRNodeID m_nodeID;
        private NMModel m_dbModel;
        private NMModel m_liveModel;
        private int m_result;

        public DeviceSizingRequest(CMCommandQueue q,
                                   DBDatabaseAccessInterface db,
                                   DRNodeID id)
        {
            super(q);
            m_db = db;
            m_nodeID = id;
        }

        /**
         * Main worker method for this command.  Looks up the node in the
         * database and requests its model from the node model factory.
         */
        public void runCommand()
        {
            // A request cancelled before it runs does nothing, not even a completion callback.
            if (!isCancelled()) {
                boolean bSuccess = false;
                if (m_db != null) {
                    DRNodeInfo node = (DRNodeInfo)m_db.getMapItem(m_nodeID);
                    if (node != null) {
                        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
                        NMNodeModelFactoryInterface nmf =
                                (NMNodeModelFactoryInterface)cf.getComponent(
                                        "com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);
                        nmf.getNodeModel(this, null, m_queue, m_db, node, false);
                        bSuccess = true;
                    }
                }
                // A missing database interface or a node no longer in the database completes at
                // once with result 0.
                if (!bSuccess) {
                    m_result = 0;
                    handleSizingRequestComplete(this);
                }
            }
        }
        /**
         * Used by NMNodeModelFactory to signal when it's finished with the model
         */
        public void handleGetNodeModelEvent(NMGetNodeModelEvent event)
        {
            // A model event arriving after cancellation is ignored, so no live retrieval is
            // started.
            if (!isCancelled())
            {
                boolean bSuccess =
                        (event.getNodeModelState() == NMModel.NO_ERROR);

                // The stored model is kept whatever the state. The live model is requested only
                // when the stored one was obtained (state 1), so the two can be compared later.
                m_dbModel = event.getNodeModel();

                if (bSuccess)
                {
                    LiveNodeModelRetrieval modelRetriever = new LiveNodeModelRetrieval();
                    bSuccess = modelRetriever.getLiveNodeModel(m_nodeID, this);
                }
                // A failed stored-model request, or a live retrieval that could not be started,
                // completes with result 0. The tool then reports that as DEVICE_DELETED or
                // UNKNOWN.
                if (!bSuccess) {
                    m_result = 0;
                    handleSizingRequestComplete(this);
                }

            }
        }


        /**
         * Used by LiveNodeModelRetrieval to signal when it's finished with the model
         */
        public void liveNodeModelRetrievalComplete(final int result,
                                                   final DRMapItemID id,
                                                   final NMModel model,
                                                   final Object data)
        {
            // The result is re-posted onto the tool's queue, so handleSizingRequestComplete runs
            // on the queue thread whatever thread calls back. The cancel flag is tested when this
            // command runs, not when the callback arrives.
            new CMCommand(ConfigurationTool.this.m_queue) {
                public void runCommand()
                {
                    // A cancelled sizing request drops its result, so no later step is started for
                    // it.
                    if (!DeviceSizingRequest.this.isCancelled())
                    {
                        m_liveModel = model;
                        // The live retrieval's result code becomes the sizing result switched on
                        // in handleSizingRequestComplete, where 1 means success.
                        m_result = result;
                        handleSizingRequestComplete(DeviceSizingRequest.this);
                    }
                }
            }.execute();
        }

        public DRNodeID getNodeID()
        {
            return m_nodeID;
        }

        public NMModel getDbModel()
        {
            return m_dbModel;
        }

        public NMModel getLiveModel()
        {
            return m_liveModel;
        }

        public int getResult()
        {
            return m_result;
        }
    }


    /**
     * A FeatureConfigurationRequest is an asynchronous request for the
     * ConfigurationTool object to apply a single feature to a single node.
     */
    public class FeatureConfigurationRequest
      extends CancellableRequest
      implements ConfigureFeatureEventInterface
    {

        private DRNodeID m_id;
        private NMModel m_model;
        private FeatureTemplate m_feature;
        private DRItemID[] m_selectedItems;

        public FeatureConfigurationRequest(CMCommandQueue q,
                                           DRNodeID n,
                                           NMModel m,
                                           FeatureTemplate f,
                                           DRItemID[] s)
        {
            super(q);
            m_id = n;
            m_model = m;
            m_feature = f;
            m_selectedItems = s;
        }

        /**
         * Main worker method of this command class.  Obtains the appropriate
         * interface to apply the feature specified to the node, and then
         * applies it, returns immediately.
         */
        public void runCommand()
        {
            if (!isCancelled())
            {
                String ifcName = getFeatureInterfaceName(m_feature);
                if (ifcName != null && s_logger.isDebugEnabled())
                {
                    s_logger.debug(
                        new StringBuffer().append("Starting configuration of ").append(
                            ifcName.substring(ifcName.lastIndexOf('.') + 1)).toString());
                }

                if (ifcName != null)
                {
                    ConfigureFeatureInterface cfi =
                            (ConfigureFeatureInterface)m_model.getInterface(
                                    ifcName, "*");
                    // Selected items are set before the template is applied. They may be null when
                    // the node selection gave no items array.
                    cfi.setSelectedItems(m_selectedItems);
                    cfi.applyFeatureTemplate(m_feature, this, null, m_queue);
                }
                else
                {
                    // Thrown from runCommand. Nothing in this class reports it to the sink as a
                    // feature error.
                    throw new NMInterfaceNotFoundError(
                            m_feature.getClass().getName());
                }
            }
        }

        /**
         * Callback from the ConfigureFeatureInterface implementation that this
         * request executed on.  This indicates that it completed its task.
         * Simply call back and let the owner figure out what the results were.
         */
        public void handleFeatureConfigurationEvent(ConfigureFeatureFinishedEvent event)
        {
            if (!isCancelled())
            {
                handleFeatureRequestComplete(this);
            }
        }


        /**
         * Callback from the ConfigureFeatureInterface implementation that this
         * request executed on.  This indicates that is had an error, and
         * includes a description of the error.  Simply call back out and let
         * the owner figure out what to do about the error.
         */
        public void handleFeatureConfigurationEvent(ConfigureFeatureErrorEvent event)
        {
            if (!isCancelled())
            {
                handleFeatureRequestError(this, event.getError());
            }
        }

        public void cancel()
        {

        }

        public NMModel getModel()
        {
            return m_model;
        }

        public DRNodeID getId() {
            return m_id;
        }

        public FeatureTemplate getFeature() {
            return m_feature;
        }

    }

    /**
     * A CancelCommand is a CMCommand that does one thing: runs the
     * handleCancelCallback method on ConfigurationTool.
     */
    public class CancelCommand
      extends CMCommand
    {
        /**
         * Construct a CancelCommand object, to be dispatched on the queue
         * provided.
         * @param q the CMCommandQueue to run this command on.
         */
        CancelCommand(CMCommandQueue q)
        {
            super(q);
        }

        /**
         * Run the handleCancelCallback method on the outer object.
         */
        public void runCommand()
        {
            // Runs on the queue the command was posted to, in order with the request callbacks.
            handleCancelCallback();
        }
    }

}
