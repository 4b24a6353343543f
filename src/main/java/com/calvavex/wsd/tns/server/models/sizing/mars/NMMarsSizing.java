package com.calvavex.wsd.tns.server.models.sizing.mars;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMResizeEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;

/**
 * Sizing model for Mars components. This is a build once sizing model with a
 * single unit holding a single port.
 */
public class NMMarsSizing extends NMSizingElement {

    protected void buildNodeModel(NWRequest req) {
        // create a stack with one unit and one port
        NMDeviceBuilder node = addStackToNodeModel();
        // Unit and port are fixed at 1; isPortEnabled and isPortLinkPresent answer true only for
        // 1.1, so changing these would leave the port disabled and without a link.
        int unit = 1, port = 1;
        DRUnitInfo unitInfo = createUnitInfo(unit, String.valueOf(unit), req);
        node = addUnitToStack(node, unitInfo);
        // The port label is "unit.port", here "1.1".
        DRPortInfo portInfo = createPortInfo(
                unit, port, new StringBuffer().append("").append(unit).append(".").append(port).toString(), req);
        addPortToUnit(node, portInfo);
    }

    // port 1.1 exists and is enabled
    protected boolean isPortEnabled(int unit, int port, String index, Object data) {
        if ((unit == 1) && (port == 1)) return true;
        return false;
    }

    // port 1.1 exists and has a link
    protected boolean isPortLinkPresent(int unit, int port, String index, Object data) {
        if ((unit == 1) && (port == 1)) return true;
        return false;
    }

    // nothing learnable via polling; rebuilds the fixed model without sending a request
    protected void mainPoll(NMSizingElement.ResizeCBData info) {
        // No request is sent, so the callback always reports DM_OKAY.
        final int result = NMBaseElement.DM_OKAY;
        // The old model is invalidated before the rebuild and purged only after the new one is
        // saved.
        invalidateNodeModel(m_deviceTree);
        // This buildNodeModel never reads its request, so null is accepted.
        buildNodeModel(null);
        saveNodeModelToDb(m_deviceTree, m_db, (DRNodeID) m_nodeInfo.getId());
        purgeNodeModel();
        setMultiSegmentInUse(null);
        set10MbsCascadeInUse(null);
        set100MbsCascadeInUse(null);
        setAddressAgingTimeout(null);
        // The resize event is raised only when a client object was supplied.
        if (info.clientObj != null) {
            NMResizeEvent cbEvent = new NMResizeEvent(
                info.clientObj, info.clientData, info.clientQueue, result);
            cbEvent.execute();
        }
    }

}
