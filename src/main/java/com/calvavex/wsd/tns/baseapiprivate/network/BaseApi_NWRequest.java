package com.calvavex.wsd.tns.baseapiprivate.network;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWAttribInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWValueInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.network.NWAttribInfo;
import com.calvavex.wsd.tns.server.network.NWMibList;
import com.calvavex.wsd.tns.server.network.NWMibTree;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

//=============================================================================
// BaseApi_NWRequest
//=============================================================================
/**
 * Wrapper object which represent an SNMP request. The BaseApi's NWNetworkAccess
 * uses one of these instances to perform SNMP GET and SET requests on behalf
 * of the modules.
 */
//=============================================================================
public class BaseApi_NWRequest extends NWRequest implements BaseApi_NWRequestInterface {
    //=============================================================================
    // createMibList
    //=============================================================================
    public static Vector createMibList(String mibPathNames[]) {
        // This method is static because it runs inside the constructor's super() call, before the
        // instance exists. It returns null when the network access component is unavailable.
        // Otherwise the vector holds only the trees that resolved, in input order, so it can be
        // shorter than mibPathNames or empty. Null names are skipped, and a null array throws
        // NullPointerException.
        Vector list = null;
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        NWNetworkAccessInterface nwAccess = (NWNetworkAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
        if (nwAccess != null) {
            NWMibList mibList = nwAccess.getMibList();
            final String suffix = ".pcm";
            // Add each of the MIB trees to a vector for the NWRequest.
            list = new Vector();
            for (int i = 0; i < mibPathNames.length; i++) {
                NWMibTree specificMib = null;
                if (mibPathNames[i] != null) {
                    String mibFile = null;
                    // The suffix is added only when absent, so "abc" and "abc.pcm" both resolve to
                    // "abc.pcm".
                    if (mibPathNames[i].endsWith(suffix)) {
                        mibFile = mibPathNames[i];
                    } else {
                        mibFile = mibPathNames[i] + suffix;
                    }
                    // The lookup uses the suffixed name, which is the same key passed to loadMib
                    // below. A loaded tree is found by the second lookup and by later calls.
                    specificMib = mibList.getMibTree(mibFile);
                    if (specificMib == null) {
                        // The MIB hasn't been loaded yet. We'll load it here.
                        InputStream stream = mibList.getClass().getResourceAsStream(mibFile);
                        // A missing resource or a failed load leaves specificMib null, and the
                        // name is skipped without an error.
                        try {
                            if ((stream != null) && (mibList.loadMib(stream, mibFile))) {
                                specificMib = mibList.getMibTree(mibFile);
                            }
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException ex) {
                                }
                            }
                        }
                    }
                    if (specificMib != null) {
                        list.addElement(specificMib);
                    }
                }
            }
        }
        return list;
    }

    //=============================================================================
    // createNodeInfo
    //=============================================================================
    // Create the NodeInfo object.
    private static DRNodeInfo createNodeInfo(String ipAddress, String read, String write) throws InstantiationException {
        // Get the IP Address.
        DRIpAddress ip = new DRIpAddress();
        // This method is static for the same reason as createMibList. An invalid address makes the
        // whole constructor fail with InstantiationException.
        if (!ip.setValue(ipAddress)) {
            throw new InstantiationException("Bad IP Address");
        }
        DRIpAddressInfo ipInf = new DRIpAddressInfo();
        ipInf.setIpAddress(ip);

        // Look up the device's retry/timeout values, falling back to the discovery values.
        InheritedRetryTimeoutValueForDevices deviceTimeoutRetry = (InheritedRetryTimeoutValueForDevices) RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(ip);
        if (deviceTimeoutRetry == null) {
            deviceTimeoutRetry = RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValuesForDiscovery(ip);
        }

        // Set the Mgmt Info's necessary attributes.
        DRMgmtInfo mgmt = new DRMgmtInfo();
        mgmt.setSnmpRead(read);
        mgmt.setSnmpWrite(write);
        // These retry and timeout values are stored on the node's management info. getTimeout and
        // getRetries do not read them back.
        mgmt.setRetryTimeoutValues(deviceTimeoutRetry);

        // Set the IP address and the Mgmt info.
        DRNodeInfo node = new DRNodeInfo();
        node.setIpAddress(ipInf);
        node.setMgmtInfo(mgmt);

        return node;
    }

    //=============================================================================
    // Constructor
    //=============================================================================
    public BaseApi_NWRequest(String[] mibPathNames, String ipAddress, String read,
                             String write) throws InstantiationException {
        // Create the base NWRequest.
        super(createMibList(mibPathNames), createNodeInfo(ipAddress, read, write));
    }

    //=============================================================================
    // getIpAddress
    //=============================================================================

    /**
     * Get the IP address for this request. The address is returned as a string in
     * dotted quad notation.
     */
    public String getIpAddress() {
        // Index 0 is the only address createNodeInfo sets on the node.
        return getNodeInfo().getIpAddressAt(0).toString();
    }

    //=============================================================================
    // getReadCommunity
    //=============================================================================

    /**
     * Get the SNMP read community string for this request.
     */
    public String getReadCommunity() {
        return getNodeInfo().getMgmtInfo().getSnmpRead();
    }

    //=============================================================================
    // getWriteCommunity
    //=============================================================================

    /**
     * Get the SNMP write community string for this request.
     */
    public String getWriteCommunity() {
        return getNodeInfo().getMgmtInfo().getSnmpWrite();
    }

    //=============================================================================
    // getTimeout
    //=============================================================================

    /**
     * Get the SNMP timeout value for this request.
     */
    public int getTimeout() {
        // The factory is queried again on every call using the request's address. The result is
        // not taken from the values stored when the request was built.
        return RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(getNodeInfo().getIpAddressAt(0), true).getSnmpTimeout();
    }

    //=============================================================================
    // getRetries
    //=============================================================================

    /**
     * Get the retries value for this request. This value is the number of times to
     * re-attempt the SNMP operation before aborting.
     */
    public int getRetries() {
        // The value is looked up the same way as getTimeout, on every call.
        return RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(getNodeInfo().getIpAddressAt(0), true).getSnmpRetries();
    }

    //=============================================================================
    // getAttribute
    //=============================================================================
    /**
     * Get the first attribute which matches the name and scope passed in.
     *
     * @param attribute  the attribute to get.
     * @param scope      the scope to look for the attribute.
     * @param attrInfo   a <code>BaseApi_NWAttribInfo</code> object where information
     *                   about this attribute will be returned.
     * @return <b>true</b> if the attribute was found, <b>false</b> if the attribute
     * was not found or <code>attrInfo</code> is of the wrong type.
     */
    public boolean getAttribute(String attribute, int scope, BaseApi_NWAttribInterface attrInfo) {
        boolean ok = true;
        NWAttribInfo att;
        try {
            // A wrong type returns false instead of throwing. A null attrInfo passes the cast and
            // is handed on as null.
            att = (NWAttribInfo) attrInfo;
        } catch (Exception ex) {
            ok = false;
            att = null;
        }
        if (ok) {
            // att is declared as NWAttribInfo, so this calls the inherited NWRequest method, not
            // this one, and does not recurse.
            ok = getAttribute(attribute, scope, att);
        }
        return ok;
    }

    //=============================================================================
    // nextAttribute
    //=============================================================================

    /**
     * Get the next attribute which matches the name and scope passed in.
     *
     * @param attribute the attribute to get.
     * @param scope     the scope to look for the attribute.
     * @param attrInfo  a <code>BaseApi_NWAttribInfo</code> object where information
     *                  about this attribute will be returned.
     * @return <b>true</b> if the attribute was found, <b>false</b> if the attribute
     * was not found or <code>attrInfo</code> is of the wrong type.
     */
    public boolean nextAttribute(String attribute, int scope,
                                 BaseApi_NWAttribInterface attrInfo) {
        boolean ok = true;
        NWAttribInfo att;
        try {
            att = (NWAttribInfo) attrInfo;
        } catch (Exception ex) {
            ok = false;
            att = null;
        }
        if (ok) {
            // att is declared as NWAttribInfo, so this calls the inherited method and does not
            // recurse.
            ok = nextAttribute(attribute, scope, att);
        }
        return ok;
    }

    //=============================================================================
    // getValue
    //=============================================================================
    /**
     * Get the attribute information and value for the attribute and instance specified.
     *
     * @param attribute  A string representation of the matching attribute name.
     * @param scope      the scope to look for the attribute.
     * @param index      the instance index; a null index is treated as "".
     * @param valueInfo  a <code>BaseApi_NWValueInfo</code> object where information
     *                   about this value will be returned.
     * @return <b>true</b> if the value was found, <b>false</b> if the value was not
     * found or <code>valueInfo</code> is of the wrong type.
     */
    public boolean getValue(String attribute, int scope, String index,
                            BaseApi_NWValueInterface valueInfo) {
        boolean ok = true;
        NWValueInfo val;
        try {
            val = (NWValueInfo) valueInfo;
        } catch (Exception ex) {
            ok = false;
            val = null;
        }
        if (ok) {
            // The inherited lookup always receives a non-null index; null is sent as "".
            if (index == null) {
                index = "";
            }
            // val is declared as NWValueInfo, so this resolves to the inherited NWRequest method
            // and does not recurse.
            ok = getValue(attribute, scope, index, val);
        }
        return ok;
    }

    //=============================================================================
    // nextValue
    //=============================================================================
    /**
     * Get the attribute information and value following the one specified by the
     * index parameter.
     *
     * @param attribute  A string representation of the matching attribute name.
     * @param scope      the scope to look for the attribute.
     * @param index      the instance index; a null index is treated as "".
     * @param valueInfo  a <code>BaseApi_NWValueInfo</code> object where information
     *                   about this value will be returned.
     * @return <b>true</b> if the attribute was found, <b>false</b> if the attribute
     * was not found or <code>valueInfo</code> is of the wrong type.
     */
    public boolean nextValue(String attribute, int scope, String index,
                             BaseApi_NWValueInterface valueInfo) {
        boolean ok = true;
        NWValueInfo val;
        try {
            val = (NWValueInfo) valueInfo;
        } catch (Exception ex) {
            ok = false;
            val = null;
        }
        if (ok) {
            if (index == null) {
                index = "";
            }
            // val is declared as NWValueInfo, so this calls the inherited method and does not
            // recurse.
            ok = nextValue(attribute, scope, index, val);
        }
        return ok;
    }

    //=============================================================================
    // nextGoodValue
    //=============================================================================
    /**
     * Get the next good value for the attribute/instance supplied.
     *
     * @param attribute  A string representation of the attribute name.
     * @param scope      the scope to look for the attribute.
     * @param index      the instance index; a null index is treated as "".
     * @param valueInfo  a <code>BaseApi_NWValueInfo</code> object where information
     *                   about this value will be returned.
     * @return <b>true</b> if the attribute was found, <b>false</b> if the attribute
     * was not found or <code>valueInfo</code> is of the wrong type.
     */
    public boolean nextGoodValue(String attribute, int scope, String index,
                                 BaseApi_NWValueInterface valueInfo) {
        boolean ok = true;
        NWValueInfo val;
        try {
            val = (NWValueInfo) valueInfo;
        } catch (Exception ex) {
            ok = false;
            val = null;
        }
        if (ok) {
            if (index == null) {
                index = "";
            }
            // val is declared as NWValueInfo, so this calls the inherited method and does not
            // recurse.
            ok = nextGoodValue(attribute, scope, index, val);
        }
        return ok;
    }

}
