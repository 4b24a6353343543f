/*
 * Answers a node model factory request on behalf of a client that asked for one named feature
 * interface. It converts the model's state code into the matching element factory state, and on
 * success it looks up the adapter registered under m_ifName and unwraps its element. Each call
 * hands the client exactly one event carrying the element or null, the resulting state, and the
 * callback data from the constructor.
 */
package com.calvavex.wsd.tns.baseapiprivate.nodemodel.framework;

import com.calvavex.wsd.tns.baseapipublic.nodemodel.framework.BaseApi_NMElementFactoryEvent;
import com.calvavex.wsd.tns.baseapipublic.nodemodel.framework.BaseApi_NMElementFactoryEventInterface;
import com.calvavex.wsd.tns.baseapipublic.nodemodel.framework.BaseApi_NMFeatureInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

// Turns node model callbacks into element factory events for the client.
public class BaseApi_NMModelCallbackHandler
    implements NMNodeModelFactoryEventInterface {

    private BaseApi_NMElementFactoryEventInterface m_client;
    /**
     * Passed back unchanged in every event, so the client can match the reply to its request.
     */
    private Object m_cbData;
    private String m_ifName;

    private static Logger s_logger =
        Logger.getLogger(BaseApi_NMModelCallbackHandler.class.getName());

    public BaseApi_NMModelCallbackHandler(
        BaseApi_NMElementFactoryEventInterface client,
        Object cbData,
        String ifName) {
        m_client = client;
        m_cbData = cbData;
        m_ifName = ifName;
    }

    public void handleGetNodeModelEvent(NMGetNodeModelEvent event) {
        BaseApi_NMFeatureInterface featureIf = null;

        NMModel model = event.getNodeModel();
        int modelState = event.getNodeModelState();

        int elementState = 0;

        // map the node model state onto an element factory state
        switch (modelState) {

            case NMModel.NO_ERROR:
                elementState = BaseApi_NMElementFactoryEvent.NO_ERROR;
                break;
            case NMModel.ERR_TIMEOUT:
                elementState = BaseApi_NMElementFactoryEvent.ERR_TIMEOUT;
                break;
            case NMModel.ERR_NOT_SUPPORTED:
                elementState = BaseApi_NMElementFactoryEvent.ERR_NOT_SUPPORTED;
                break;
            // Any state code other than the three handled cases becomes ERR_INTERNAL.
            default:
                elementState = BaseApi_NMElementFactoryEvent.ERR_INTERNAL;
        }

        // if model fine then retreive element and return as Feature Interface
        if (elementState == BaseApi_NMElementFactoryEvent.NO_ERROR) {
            try {
                BaseApi_NMElementAdapterInterface adapter =
                    (BaseApi_NMElementAdapterInterface)
                    model.getInterface(m_ifName, "*", true);
                // A null adapter means the model has no element for this interface name, so the
                // state is downgraded to ERR_NOT_SUPPORTED and featureIf stays null.
                if (adapter != null) {
                    featureIf = (BaseApi_NMFeatureInterface)adapter.getElement();

                } else {
                    elementState = BaseApi_NMElementFactoryEvent.ERR_NOT_SUPPORTED;
                }
            } catch (ClassCastException e) {

                // Either cast can throw here: the lookup result may not be an adapter, or its
                // element may not be a feature interface. In both cases featureIf stays null.
                elementState = BaseApi_NMElementFactoryEvent.ERR_INTERNAL;
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR,
                                 "Error loading element requested through " +
                                 "BaseApi_NMElementFactory (check .eiv entries):" +
                                 m_ifName,
                                 e);
                }
            }
        }

        // The event is built on every path, so the client is still notified on errors, with a null
        // feature interface.
        BaseApi_NMElementFactoryEvent clientEvent =
            new BaseApi_NMElementFactoryEvent(
                   featureIf,
                   elementState,
                   m_cbData);

        m_client.handleElementFactoryEvent(clientEvent);
    }
}
