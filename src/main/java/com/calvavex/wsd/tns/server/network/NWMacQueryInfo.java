package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;

/**
 * This class is used for querying the MAC address using the TNS SNMP agent.
 *
 */

public class NWMacQueryInfo extends NWGenQueryInfo {
    private DRMacAddress m_macAddress;

/**
 * NWMacQueryInfo class constructor
 */
    NWMacQueryInfo(DRIpAddress _ipAddress,int _timeout) {
        super(_ipAddress, 0, _timeout);
    }

/**
 * This method sets the MAC address
 */
    void setMacAddress(String _macAddress) {
        m_macAddress = new DRMacAddress();
        if (!m_macAddress.setValue(_macAddress)) {
           m_macAddress = null;
        }
    }

/**
 * This method gets the MAC address
 */
    public DRMacAddress getMacAddress() {
        return m_macAddress;
    }

/**
 * This method assembles the parameters to send to the TNS agent for getting the MAC address
 */
    byte[] constructData(int reqID) {

        String strAddr = m_ipAddress.toString();
        byte[] data = new byte[9+strAddr.length()];
        addHeader(data, IP_TO_MAC, reqID);
        for (int i=0; i<strAddr.length(); i++)
            data[i+8] = (byte) strAddr.charAt(i);
        data[data.length-1] = 0;
        return data;
    }

/**
 * This method decodes the response from the TNS SNMP agent for getting the MAC address
 */
    void decodeData(byte[] data,int len) {
        StringBuffer mac = new StringBuffer();
        int pos = 4;
        while ((pos < len) && (data[pos] != 0))  {
            mac.append((char) data[pos]);
            pos++;
        }
        if (mac.length() != 0) {
            m_macAddress = new DRMacAddress();
            if (!m_macAddress.setValue(mac.toString()))
                m_macAddress = null;
        }
    }

}
