/*
 * Extension step that removes MAC addresses starting with a fixed prefix from the request's MAC
 * list, then reports completion to the requester.
 */
package com.calvavex.wsd.tns.util.bulkrequester.snmptype.extension;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;

import java.util.Vector;

public class BRCB9000L3ModuleSnmpTypeExtension extends BRSnmpTypeExtension {

    final static String NON_UNIQUE_OUI = "0a-00-8f";

    public BRCB9000L3ModuleSnmpTypeExtension() {
        super();
    }

    public void execute() {
        // Remove 0a-00-8f mac addresses, as these are
        // not unique

        removeInvalidMacs(m_request.getMacAddresses());
        respondToClient();
    }

    /**
     * Edits the vector in place and skips a null vector. Example: if the entries at index 1 and 2
     * of four both match, removing 1 shifts the next entry down to 1, and the decrement makes the
     * loop check index 1 again.
     */
    protected void removeInvalidMacs(Vector macAddresses){
        if (macAddresses != null) {
            for (int i = 0; i < macAddresses.size(); i++) {
                DRMacAddressInfo macInfo =
                    (DRMacAddressInfo) macAddresses.elementAt(i);
                DRMacAddress macAddress = macInfo.getMacAddress();
                // The test runs on the address's text form. It matches only when toString writes
                // the address in the same form as the prefix.
                if (macAddress.toString().startsWith(NON_UNIQUE_OUI)) {
                    macAddresses.removeElementAt(i);
                    // use the same index again since we
                    // just removed
                    i--;
                }
            }
        }
    }
}
