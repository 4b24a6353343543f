/*
 * Checks VLANUtilities.getFilteredVLANMembers with the configured-switches-only option. The test
 * builds a fresh map holding a stack linked to a station through one port, and gives the stack two
 * configurations of VLAN 10, only one of which lists that port. The link must stay the VLAN's sole
 * member after filtering.
 */
package com.calvavex.wsd.tns.server.tools.vlan;

import com.calvavex.wsd.tns.server.commands.options.OptionsVlanHandler;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLAN;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;

import java.io.File;
import java.util.Vector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import org.junit.Test;

/**
 * The VLAN members shown with configured switches only: a link stays when a port at either end
 * is configured on the VLAN.
 */
public class VLANUtilitiesTest {

    @Test
    public void aLinkStaysWhenAnyConfigurationOfTheTagHoldsItsPort() throws Exception {
        DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) CFComponentFactory.getComponentFactory()
            .getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
        // newDatabase must succeed on the new temporary file before any map item can be created in
        // it.
        assertTrue(db.newDatabase(File.createTempFile("vlanutilities", ".map").getPath()));
        DRNodeID stack = (DRNodeID) db.createMapItem(new DRNodeInfo());
        DRNodeID station = (DRNodeID) db.createMapItem(new DRNodeInfo());
        DRUnitInfo unitInfo = new DRUnitInfo();
        unitInfo.setIndex("1");
        DRPortInfo portInfo = new DRPortInfo();
        portInfo.setIndex("1");
        DRPortID port = db.createPortOnUnit(portInfo, db.createUnitOnNode(unitInfo, stack));
        // The stack end of the link uses the created port, while the station end has no port.
        DRLinkID link = db.linkItems(stack, port, station, null, false);
        assertNotNull(link);

        // VLAN 10 on each unit of the stack: the first holds the linked port, the second does not.
        DRVLAN vlan = new DRVLAN(10);
        // The VLAN carries the same tag 10 and map id 5 as the configurations built below.
        vlan.setMapId(new DRVLANID(5));
        vlan.addMember(link);
        Vector configured = new Vector();
        for (int unit = 0; unit < 2; unit++) {
            DRVLANConfiguration conf = new DRVLANConfiguration(10);
            conf.setMapVLANID(new DRVLANID(5));
            // Only the first configuration lists the linked port and the second lists none. The
            // expected result therefore fails if any configuration without the port is enough to
            // drop the link.
            conf.setMemberPorts(unit == 0 ? new DRPortID[] {port} : new DRPortID[0]);
            configured.add(conf);
        }
        DRNodeInfo info = db.getNodeInfo(stack);
        // The configurations are attached to the stack's node info, and setMapItem stores that
        // info back in the map.
        info.setConfiguredVLANs(configured);
        db.setMapItem(info);

        OptionsVlanHandler filter = new OptionsVlanHandler();
        filter.m_showConfiguredSwitchesOnly = OptionsVlanHandler.CONFIGURED_SWITCHES_ONLY;
        // Unique-only display is turned off, so the configured-switches rule is the only filter in
        // play.
        filter.m_vlanDisplayUniqueOnly = false;
        // The list of all VLANs holds just this one, and the result must be exactly the link.
        assertArrayEquals(new DRItemID[] {link}, VLANUtilities.getFilteredVLANMembers(vlan, new DRVLAN[] {vlan}, filter));
    }
}
