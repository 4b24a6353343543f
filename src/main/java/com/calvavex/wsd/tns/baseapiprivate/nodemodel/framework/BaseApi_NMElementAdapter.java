/*
 * Wraps an externally supplied node element so the node model can treat it as an NMElement, and
 * passes the node's data to that element. setElement must run before init, because every other
 * method reads the wrapped element. init first gives the element the node model's context items
 * with their base directories. It then initialises the element with the device id, management
 * address, SNMP read and write strings and the retry and timeout values, and finally notifies
 * observers. getInterfaceNames, isDefault, getElement and equals all delegate to or inspect the
 * wrapped element.
 */
package com.calvavex.wsd.tns.baseapiprivate.nodemodel.framework;

import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRItemID;
import com.calvavex.wsd.tns.baseapipublic.nodemodel.framework.BaseApi_NMElementInterface;
import com.calvavex.wsd.tns.baseapipublic.nodemodel.framework.BaseApi_NMFeatureInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.nodemodel.NMContext;
import com.calvavex.wsd.tns.server.nodemodel.NMElement;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class BaseApi_NMElementAdapter
    extends NMElement
    implements BaseApi_NMElementAdapterInterface {

    /**
     * Left unset until setElement is called; init, getInterfaceNames, isDefault and equals all
     * dereference it.
     */
    private BaseApi_NMElementInterface m_element;
    private static Logger s_logger =
        Logger.getLogger(BaseApi_NMElementAdapter.class.getName());

    public void setElement(BaseApi_NMElementInterface element) {
        m_element = element;
    }

    public void init(DRNodeInfo nodeInfo) {

        // The context is set before the element is initialised, and observers are notified only
        // after both steps, so they see a fully prepared element.
        setExternalContext();
        initExternalElement(nodeInfo);
        setChanged();
        notifyObservers(null);
    }

    private void setExternalContext() {
        NMContext               internalContext = getContext();
        Vector                  contextDirs = new Vector();
        Vector                  safeContext = new Vector();
        Enumeration e = internalContext.getItems();
        String                  currContext;
        String                  currDir;

        // Builds two parallel vectors: entry i of contextDirs is the base directory that
        // getBaseDir returns for entry i of safeContext. The element receives them in that paired
        // order.
        while (e.hasMoreElements()) {
            currContext = (String) e.nextElement();
            currDir = getBaseDir(currContext); // NMElement method

            safeContext.addElement(currContext);
            contextDirs.addElement(currDir);
        }

        m_element.setContext(safeContext, contextDirs);

    }

    private void initExternalElement(DRNodeInfo nodeInfo) {

        String         safeIpAddr = null;
        BaseApi_DRItemID  deviceId;
        String         snmpRead = null;
        String         snmpWrite = null;
        int            snmpTimeout = 0;
        int            snmpRetries = 0;
        DRIpAddress    ipAddr;
        DRMgmtInfo     mgmtInfo;
        InheritedRetryTimeoutValue retryTimeout;

        // The device id wraps the node info's own id.
        deviceId = new BaseApi_DRItemID(nodeInfo.getId());
        // The management address comes from the inherited m_mgmtAddress field rather than from
        // nodeInfo. When it is null, the element receives a null address string.
        ipAddr = m_mgmtAddress;
        if (ipAddr != null) {
            safeIpAddr = ipAddr.toString(); // DRIpAddress method
        }

        mgmtInfo = nodeInfo.getMgmtInfo();
        // Without management info, both SNMP strings stay null.
        if (mgmtInfo != null) {
            snmpRead = mgmtInfo.getSnmpRead();                      // DRMgmtInfo method
            snmpWrite = mgmtInfo.getSnmpWrite();                    // DRMgmtInfo method
        }

        // The node id must be a DRNodeID for this cast to succeed.
        retryTimeout = RetryTimeoutValueFactory.getInstance().
            getDeviceRetryTimeoutValue(
                (DRNodeID)nodeInfo.getId(),
                true);

        // When no retry/timeout value is found, the element is initialised with 0 retries and a 0
        // timeout.
        if (retryTimeout != null) {
            snmpRetries = retryTimeout.getSnmpRetries();
            snmpTimeout = retryTimeout.getSnmpTimeout();
        }

        m_element.init(
            deviceId,
            safeIpAddr,
            snmpRead,
            snmpWrite,
            snmpTimeout,
            snmpRetries
        );

    }

    public Vector getInterfaceNames() {
        Class    currInterface;
        Class[]  interfaces;
        Class    currClass;
        Class    featureIfcClass = BaseApi_NMFeatureInterface.class;
        Vector   nameList = new Vector();

        // Walks from the wrapped element's runtime class up through each superclass, collecting
        // the directly declared interfaces that are, or extend, the feature interface. The same
        // interface appears twice if both a class and its superclass declare it. An empty result
        // only logs a warning.
        for (currClass = m_element.getClass();
            currClass != null;
            currClass = currClass.getSuperclass()) {

            interfaces = currClass.getInterfaces();

            if (interfaces != null && interfaces.length > 0) {
                for (int i = 0; i < interfaces.length; i++) {
                    currInterface = interfaces[i];
                    if (featureIfcClass.isAssignableFrom(currInterface)) {
                        nameList.addElement(currInterface.getName());
                    }
                }
            }
        }

        if (nameList.isEmpty() && s_logger.isEnabledFor(Level.WARN)) {
            s_logger.log(Level.WARN, m_element.getClass().getName() +
                " does not implement any feature interfaces");
        }

        return nameList;
    }

    public boolean isDefault() {
        return m_element.isDefault();
    }

    public Object getElement() {
        return (Object)m_element;
    }

    /**
     * Adapters compare equal when their wrapped elements share a runtime class name, whatever the
     * element instances are. An argument of another type throws ClassCastException, which is
     * caught and yields false.
     */
    public boolean equals(Object object) {
        boolean retVal = false;

        try {
            BaseApi_NMElementAdapter otherElem =
                (BaseApi_NMElementAdapter)object;

            String className = getElement().getClass().getName();
            String otherClassName = otherElem.getElement().getClass().getName();

            if (className.equals(otherClassName)) {
                retVal = true;
            }
        } catch (ClassCastException e) {
            retVal = false;
        }

        return retVal;
    }
}
