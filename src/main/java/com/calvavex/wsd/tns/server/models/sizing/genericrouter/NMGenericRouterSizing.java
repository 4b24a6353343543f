/*
 * Builds a node model for a generic router from a polled request: one stack and one unit with a
 * port for each interface whose integer ifType belongs to a known family. Nothing is added unless
 * ifAdminStatus has a good value.
 */
package com.calvavex.wsd.tns.server.models.sizing.genericrouter;

import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMGenericSizing;

/**
 * A concrete node model class for Generic Router agent devices.
 */
public class NMGenericRouterSizing extends NMGenericSizing
{
    /**
     * Build node model.
     */
    protected void buildNodeModel(NWRequest pRequest)
    {
        NWValueInfo valInfo = new NWValueInfo();
        // A single good ifAdminStatus value gates the whole build; without one the model stays
        // empty.
        if (pRequest.nextGoodValue("ifAdminStatus", 0, "", valInfo)) {
            // add stack
            NMDeviceBuilder pParent = addStackToNodeModel();
            
            // add unit
            String unitIdStr = Integer.toString(1);
            DRUnitInfo pui = createUnitInfo(1, unitIdStr, pRequest);
            pParent = addUnitToStack(pParent, pui);
            
            // add a port for each interface whose type belongs to a known family
            m_currentIfIndex = "";
            int unitPortIndex = 1;
            // Each call gets the index returned by the previous one, so the walk moves forward
            // until nextGoodValue returns false.
            while (pRequest.nextGoodValue("ifType", 0, m_currentIfIndex, valInfo)) {
                m_currentIfIndex = valInfo.getIndex();
                NWMibVar pValue = valInfo.getRawValue();
                if (pValue != null && pValue instanceof NWInteger) {
                    int ifType = ((NWInteger) pValue).getInt();
                    if (DRIfTypeFamily.isIfTypeInAnyFamily(ifType)) {
                        DRPortInfo ppi = createPortInfo(unitPortIndex, pRequest);
                        addPortToUnit(pParent, ppi);
                        // Port numbers count only accepted interfaces: ifIndex 1, 2, 5 with 2
                        // outside every family gives ports 1 and 2.
                        unitPortIndex++;
                    }
                }
            }
        }
    }
}
